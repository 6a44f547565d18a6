/*
 * Registers one controller with the bbase registry and forwards each setting into RateDialog's
 * static fields. Those settings then hold for every later showRateDialog call until replaced.
 */
package com.daltedex.business.func.rate;

import android.content.Context;
import android.content.DialogInterface;

import com.daltedex.business.R;
import com.daltedex.business.bbase;

import java.util.Locale;

public class RateDialogController implements RateDialogApi{

	private static RateDialogController sInstance = null;
	public static final Object sLock = new Object();

	public static void register() {
		if (sInstance == null) {
			synchronized (sLock) {
				if (sInstance == null) {
					sInstance = new RateDialogController();
				}
			}
		}
		// Runs on every call, not only when the instance is first built.
		bbase.registry.registerRateDialogController(sInstance);
	}

	public void showRateDialog(Context context, String email) {
		RateDialog.show(context, email);
	}

	/**
	 * Formats the rate_feature_dlg_title string with arg under the default locale and stores the
	 * result as the dialog title.
	 */
	public void setTitleArgument(String arg) {
		String format = bbase.getContext().getResources().getString(R.string.rate_feature_dlg_title);
		RateDialog.title = String.format(Locale.getDefault(), format, arg);
	}

	public void setOnRateActionListener(OnRateActionListener lisn) {
		RateDialog.rateActionListener = lisn;
	}

	@Override
	public void setOnStarClickListener(OnStarClickListener listener) {
		RateDialog.starClickListener = listener;
	}

	@Override
	public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
		RateDialog.cancelListener = cancelListener;
	}
}
