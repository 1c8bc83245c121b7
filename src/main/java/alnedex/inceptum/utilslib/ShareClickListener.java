package alnedex.inceptum.utilslib;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Listener for the success dialog's Share button. It shares the app's store link as the main
 * menu's Share does.
 */
class ShareClickListener implements DialogInterface.OnClickListener {

	final DialogHelper helper;

	ShareClickListener(DialogHelper helper) {
		this.helper = helper;
	}

	public void onClick(final DialogInterface dialog, final int id) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_TEXT, "I found a great app called "
				+ helper.getString(ResourceIds.app_name) + ", check it out:\n"
				+ "https://play.google.com/store/apps/details?id=" + helper.getPackageName());
		shareIntent.setType("text/plain");
		helper.startActivity(Intent.createChooser(shareIntent, "Share"));
		helper.finish();
	}
}
