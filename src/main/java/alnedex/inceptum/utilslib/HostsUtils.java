package alnedex.inceptum.utilslib;

import android.content.Context;

import java.io.IOException;

import root.shell.tools.RootShell;

public final class HostsUtils {

	/**
	 * Copies the app's private "hosts" file over target through the root shell. A failed copy
	 * throws, so the caller keeps its ad-blocking flag.
	 */
	public static void copyHostsFile(Context context, String target, RootShell rootShell)
			throws IOException {
		String source = context.getFileStreamPath("hosts").getAbsolutePath();
		if (rootShell.run("cp '" + source + "' '" + target + "' && chmod 644 '" + target + "'") != 0)
			throw new IOException("Copying the hosts file to " + target + " failed");
	}
}
