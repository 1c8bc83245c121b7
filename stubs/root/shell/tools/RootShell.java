package root.shell.tools;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the root shell library: a rooted device is not rebuilt here. Each command runs in a
 * real shell process of this machine, with the rights this process has.
 */
public class RootShell {

    private static RootShell instance = null;

    public static synchronized RootShell getInstance() {
        if (instance == null) {
            instance = new RootShell();
        }
        return instance;
    }

    /**
     * Runs the command with sh -c and returns its exit code.
     */
    public int run(String command) throws IOException {
        Process process = new ProcessBuilder("sh", "-c", command).redirectErrorStream(true).start();
        InputStream out = process.getInputStream();
        while (out.read() != -1) {
            // drained so the process cannot block on a full pipe
        }
        try {
            return process.waitFor();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }
}
