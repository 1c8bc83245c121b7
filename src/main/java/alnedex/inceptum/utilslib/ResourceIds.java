package alnedex.inceptum.utilslib;

/**
 * Wrapper for the String resources.
 */
public final class ResourceIds {
	/**
	 * Passed to getString as string ids, so they must match the app's generated ids.
	 */
	public static final int app_name = 2131099648;
	public static final int ads_close_dialog_text = 2131099649;
	public static final int ads_close_title_text = 2131099650;
	public static final int enter_code_main_title = 2131099651;
	public static final int enter_code_main_text = 2131099652;
	public static final int enter_code_success_title = 2131099653;
	public static final int enter_code_success_text = 2131099654;
	public static final int enter_code_fail_title = 2131099655;
	public static final int enter_code_fail_text = 2131099656;
	public static final int donation_text = 2131099657;
	public static final int support_text = 2131099658;
}
