/*
 * Receives purchase results from the billing client and turns them into PurchaseCallback calls on
 * BillingManager. Updates are handled only while a purchase is in progress or the manager is in
 * STATE_PURCHASING. Both outcomes end by clearing pendingSku and purchaseStartTime.
 */
package com.daltedex.billing.a;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.daltedex.billing.b.EventLogger;

import java.util.List;

class PurchasesUpdatedHandler implements PurchasesUpdatedListener
{

	private BillingManager manager;

	PurchasesUpdatedHandler(BillingManager billingmanager)
	{
		manager = billingmanager;
	}

	@Override
	public void onPurchasesUpdated(int i, List<Purchase> list)
	{
		// Updates arriving outside a purchase are dropped without touching any shared state.
		if (manager.isPurchaseInProgress() || manager.state == BillingManager.STATE_PURCHASING)
		{
			if (i == 0)
			{
				String s = "";
				if (list != null && !list.isEmpty())
				{
					// Only the first purchase is handled and logged, though the whole list is
					// converted for the callback.
					Purchase purchase = list.get(0);
					s = purchase.getSku();
					manager.handlePurchase(purchase);
					EventLogger.getInstance().logEventWithValue("Purchase_Success", s);
				}
				if (manager.purchaseCallback != null)
				{
					// When the list is empty, or the purchase has no SKU, the pending SKU stands
					// in.
					if (TextUtils.isEmpty(s))
					{
						s = manager.pendingSku;
					}
					manager.purchaseCallback.onSuccess(s, PurchaseConverter.toPurchaseRecords(list, manager.skuDetails, false));
				}
			}
			else
			{
				EventLogger eventlogger = EventLogger.getInstance();
				String s1 = "Purchase_Failed";
				String s2;
				if (manager.pendingSku == null)
				{
					s2 = "";
				} else
				{
					s2 = manager.pendingSku;
				}
				eventlogger.logEventWithValue(s1, s2);
				if (manager.purchaseCallback != null)
				{
					boolean flag;
					// The flag is true when no start time was recorded or more than 300 ms have
					// passed. For example, launched at 1000 and failed at 1200 gives 200 ms, so
					// the flag is false.
					if (manager.purchaseStartTime == 0L || System.currentTimeMillis() - manager.purchaseStartTime > 300L)
					{
						flag = true;
					} else
					{
						flag = false;
					}
					manager.purchaseCallback.onFailure(i, manager.pendingSku, flag);
				}
			}
			manager.pendingSku = "";
			manager.purchaseStartTime = 0L;
		}
	}
}
