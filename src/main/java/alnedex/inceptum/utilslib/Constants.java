package alnedex.inceptum.utilslib;

/**
 * Shared constants of the support library.
 */
public final class Constants {
	/**
	 * The device's hosts file. Not final, so a test may point it at a file of its own.
	 */
	public static String HOSTS_PATH = "/system/etc/hosts";
	public static final String NEW_LINE = System.getProperty("line.separator");
}
