/*
 * Int ids of layout resources, used to inflate the ad overlay and the ads close dialog.
 */
package alnedex.inceptum.utilslib;

/**
 * Wrapper for the Layout resources.
 */
public final class LayoutResources {
	public static final int ads_close_dialog = 2130903040;
	public static final int ads_layout = 2130903041;
	public static final int layout_appinfo = 2130903044;
	public static final int select_app = 2130903045;
}
