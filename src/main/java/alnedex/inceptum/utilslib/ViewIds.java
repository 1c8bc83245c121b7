package alnedex.inceptum.utilslib;

/**
 * Wrapper for the View id resources.
 */
public final class ViewIds {
	/**
	 * Passed to findViewById as view ids, so they must match the app's generated ids.
	 */
	public static final int close = 2131230720;
	public static final int adlayout = 2131230721;
	public static final int titleLayout = 2131230722;
	public static final int titleText = 2131230723;
	public static final int frame = 2131230724;
	public static final int text = 2131230725;
	public static final int checkbox = 2131230726;
}
