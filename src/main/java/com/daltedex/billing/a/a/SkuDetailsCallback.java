/*
 * Delivers an integer result code with a list of billing SkuDetails.
 */
package com.daltedex.billing.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.List;

public interface SkuDetailsCallback
{

	void onSkuDetails(int i, List<SkuDetails> list);
}
