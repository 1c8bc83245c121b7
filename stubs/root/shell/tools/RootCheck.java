package root.shell.tools;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Stand-in for the root shell library's root check: it reports root when this machine's shell
 * runs as user id 0.
 */
public class RootCheck {

    public static boolean isRootAvailable() {
        try {
            Process process = new ProcessBuilder("id", "-u").start();
            String uid = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            return process.waitFor() == 0 && "0".equals(uid);
        } catch (Exception e) {
            return false;
        }
    }
}
