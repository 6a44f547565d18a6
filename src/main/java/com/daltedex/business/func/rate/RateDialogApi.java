/*
 * Contract for showing the rate dialog and setting its title and listeners; the callbacks report
 * the chosen action and the star number.
 */
package com.daltedex.business.func.rate;

import android.content.Context;
import android.content.DialogInterface;

public interface RateDialogApi {

	public interface OnRateActionListener{
		/**
		 * RateDialog passes 0 for rate and 1 for later.
		 */
		public void onRateAction(int actionId);
	}

	public interface OnStarClickListener{
		/**
		 * RateDialog passes star numbers 1 to 5.
		 */
		public void onStarClicked(int no);
	}

	void showRateDialog(Context context, String mail);
	void setTitleArgument(String titleArgument);
	void setOnRateActionListener(RateDialogApi.OnRateActionListener list);
	void setOnCancelListener(DialogInterface.OnCancelListener cancelListener);
	void setOnStarClickListener(RateDialogApi.OnStarClickListener listener);
}
