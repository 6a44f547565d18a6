/*
 * Starts a billing purchase flow for one SKU on behalf of BillingManager, reading and writing its
 * shared fields directly. launch stamps purchaseStartTime, queues a purchase query when
 * SkuStateStore does not yet hold the SKU, and then calls launchBillingFlow. A nonzero response
 * clears pendingSku and the start time and reports the failure, while onLaunchFailed reports a
 * fixed code 3 instead.
 */
package com.daltedex.billing.a;

import android.app.Activity;

import com.android.billingclient.api.BillingFlowParams;
import com.daltedex.billing.c.Logger;

import java.util.ArrayList;

class PurchaseFlowLauncher implements PurchaseLaunchCallback
{

	private Activity activity;
	private BillingManager manager;
	private ArrayList oldSkus;
	private String sku;
	private String skuType;

	PurchaseFlowLauncher(BillingManager billingmanager, String s, String s1, ArrayList arraylist, Activity activity1)
	{
		manager = billingmanager;
		sku = s;
		skuType = s1;
		oldSkus = arraylist;
		activity = activity1;
	}

	@Override
	public final void launch()
	{
		// The stamp lets PurchasesUpdatedHandler measure how soon a failing update arrives after
		// the launch.
		manager.purchaseStartTime = System.currentTimeMillis();
		if (!SkuStateStore.getInstance().hasSku(sku))
		{
			ArrayList arraylist = new ArrayList();
			arraylist.add(sku);
			manager.queryPurchasesAsync(skuType, arraylist, null, true, false);
		}
		Logger.logDebug(BillingManager.TAG, (new StringBuilder("Launching in-app purchase flow. Replace old SKU? ")).append(oldSkus != null).toString());
		int i = manager.billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku(sku).setType(skuType).setOldSkus(oldSkus).build());
		Logger.logDebug(BillingManager.TAG, (new StringBuilder("initiatePurchaseFlow run: code ")).append(i).toString());
		// Zero is the billing library's OK code. Any other code resets the shared purchase state
		// here, even when no callback is set to hear the failure.
		if (i != 0)
		{
			manager.pendingSku = "";
			manager.purchaseStartTime = 0L;
			if (manager.purchaseCallback != null)
			{
				manager.purchaseCallback.onFailure(i, sku, false);
				return;
			}
		}
	}

	@Override
	public final void onLaunchFailed(int i)
	{
		manager.pendingSku = "";
		if (manager.purchaseCallback != null)
		{
			manager.purchaseCallback.onFailure(3, sku, false);
		}
	}
}
