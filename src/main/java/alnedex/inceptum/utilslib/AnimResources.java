package alnedex.inceptum.utilslib;

/**
 * Wrapper for the Animation resources.
 */
public final class AnimResources {
	/**
	 * Passed to loadAnimation as resource ids, so they must match the app's generated ids.
	 */
	public static final int slide_down = 2130968576;
	public static final int slide_up = 2130968577;
}
