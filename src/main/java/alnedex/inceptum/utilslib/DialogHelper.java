/*
 * Activity that shows one support dialog, chosen by the action of its launch intent. onCreate
 * loads the dialog texts from resources into fields. It then opens the nag, enter-code, donate or
 * ads close dialog; any other action finishes the activity at once. Each show method builds an
 * AlertDialog on this activity, wires button listeners that hold this helper, and attaches
 * CancelFinishListener after calling show().
 */
package alnedex.inceptum.utilslib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class DialogHelper extends Activity {

	String codeMainTitle;
	String codeMainText;
	String codeSuccessTitle;
	String codeSuccessText;
	String codeFailTitle;
	String codeFailText;
	String donationText;
	String supportText;
	/**
	 * Same object as this, set in onCreate; every dialog builder here uses it as its context.
	 */
	Activity activity;

	/**
	 * Offers Close, Rate and Share buttons, each built with this helper so it can finish the
	 * activity.
	 */
	final void showCodeSuccessDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(codeSuccessTitle)
				.setMessage(codeSuccessText)
				.setCancelable(true)
				.setNegativeButton("Close", new OkDismissClickListener(this))
				.setPositiveButton("Rate", new RateClickListener(this))
				.setNeutralButton("Share", new ShareClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
		alert.setOnCancelListener(new CancelFinishListener(this));
	}

	final void showCodeFailDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(codeFailTitle)
				.setMessage(codeFailText)
				.setCancelable(true)
				.setPositiveButton(android.R.string.ok, new OkDismissClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
		alert.setOnCancelListener(new CancelFinishListener(this));
	}

	/**
	 * Numeric entry box for a code. OK hands the typed text to CodeEntryClickListener, and the
	 * keyboard's editor action goes to DismissOnEditorActionListener together with the alert.
	 */
	public void showEnterCodeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(codeMainTitle);
		final EditText inputText = new EditText(activity);
		inputText.setInputType(InputType.TYPE_CLASS_NUMBER);
		builder.setView(inputText);
		builder.setMessage(codeMainText)
				.setCancelable(true)
				.setPositiveButton(android.R.string.ok,
						new CodeEntryClickListener(this, inputText))
				.setNeutralButton(android.R.string.cancel, new OkDismissClickListener(this))
				.setCancelable(true);
		AlertDialog alert = builder.create();
		alert.show();
		// The editor listener needs the built alert, so it can only be attached after create().
		inputText.setOnEditorActionListener(new DismissOnEditorActionListener(this, alert));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		int codeSaved = prefs.getInt("code", 0);
		// Trace: a stored 1234 fills the box with "1234"; a stored 0 (the default when unset) or 1
		// leaves it blank.
		if (codeSaved > 1)
			inputText.setText(codeSaved + "");
		// Asks for the soft keyboard to show with the dialog window, so the number field can be
		// typed into at once.
		alert.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		alert.setOnCancelListener(new CancelFinishListener(this));
	}

	/**
	 * Nag dialog that cannot be cancelled, whose two buttons start disabled. Two runnables posted
	 * after 2000 and 6000 ms are handed the alert; their names point to enabling the positive and
	 * then the negative button.
	 */
	public void showAdBlockNagDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		String application = activity.getResources().getString(ResourceIds.app_name);
		builder.setTitle(application);
		builder.setMessage(
				"It seems there is ad-blocking installed on this device.\n\n"
						+ "If you enjoy using "
						+ application
						+ " - please consider suporting the development!")
				.setCancelable(false)
				.setPositiveButton("Sure!", new DismissAndContinueClickListener(this))
				.setNegativeButton("Maybe later", new OkDismissClickListener(this))
				.setCancelable(false);
		AlertDialog alert = builder.create();
		alert.show();
		alert.setOnCancelListener(new CancelFinishListener(this));
		Handler handler = new Handler();
		handler.postDelayed(new EnablePositiveButtonRunnable(this, alert), 2000);
		handler.postDelayed(new EnableNegativeButtonRunnable(this, alert), 6000);
		// getButton only returns the buttons once the dialog is shown, so the disabling comes
		// after show(). It still runs before the posted runnables, because those are delayed.
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setClickable(false);
		alert.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).setClickable(false);
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).setEnabled(false);
	}

	/**
	 * Donate dialog with Bitcoin, Litecoin and PayPal buttons, reusing the code-success title.
	 */
	public void showDonateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(codeSuccessTitle)
				.setMessage(donationText)
				.setCancelable(true)
				.setNegativeButton("Bitcoin", new BitcoinDonateClickListener(this))
				.setNeutralButton("Litecoin", new LitecoinDonateClickListener(this))
				.setPositiveButton("PayPal", new PaypalDonateClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
		alert.setOnCancelListener(new CancelFinishListener(this));
	}

	/**
	 * Makes the user pick Pop-up ads or Donate; setCancelable(false) keeps the back key from
	 * dismissing it.
	 */
	public void showPopUpAdsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(codeSuccessTitle)
				.setMessage(supportText).setCancelable(false)
				.setNegativeButton("Pop-up ads", new SupportAppClickListener(this))
				.setPositiveButton("Donate", new DonateClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
		alert.setOnCancelListener(new CancelFinishListener(this));
	}

	public void showAdsCloseDialog() {
		LayoutInflater inflater = activity.getLayoutInflater();
		View view = inflater.inflate(LayoutResources.ads_close_dialog, null, false);
		TextView textView = (TextView) view.findViewById(ViewIds.text);
		textView.setText(String.format(activity.getString(ResourceIds.ads_close_dialog_text),
				activity.getString(ResourceIds.app_name)));
		CheckBox checkBox = (CheckBox) view.findViewById(ViewIds.checkbox);
		checkBox.setOnCheckedChangeListener(new NoAdsCloseCheckListener(this));
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(activity.getString(ResourceIds.ads_close_title_text)).setView(view)
				.setCancelable(true)
				.setNegativeButton("No, it's OK", new OkDismissClickListener(this))
				.setPositiveButton("Yes, I do", new ActionClickListener(this));
		AlertDialog alert = builder.create();
		alert.show();
		alert.setOnCancelListener(new CancelFinishListener(this));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		codeMainTitle = getResources().getString(ResourceIds.enter_code_main_title);
		codeMainText = getResources().getString(ResourceIds.enter_code_main_text);
		codeSuccessTitle = getResources().getString(ResourceIds.enter_code_success_title);
		codeSuccessText = getResources().getString(ResourceIds.enter_code_success_text);
		codeFailTitle = getResources().getString(ResourceIds.enter_code_fail_title);
		codeFailText = getResources().getString(ResourceIds.enter_code_fail_text);
		donationText = getResources().getString(ResourceIds.donation_text);
		supportText = getResources().getString(ResourceIds.support_text);
		// These action strings match those sent from elsewhere; for example, AdCloseClickListener
		// passes "n.i.adsclose" to SupportUtils.showDialog.
		final String action = getIntent().getAction();
		if (action.equals("n.i.nag"))
			showAdBlockNagDialog();
		else if (action.equals("n.i.ec"))
			showEnterCodeDialog();
		else if (action.equals("n.i.don"))
			showDonateDialog();
		else if (action.equals("n.i.adsclose"))
			showAdsCloseDialog();
		else
			finish();
	}

}
