/*
 * Billing Purchase subclass that reads purchaseState straight from the raw JSON, parsing it on
 * first use and caching the JSONObject.
 */
package com.daltedex.billing.bean;

import com.android.billingclient.api.Purchase;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseRecord extends Purchase
{
	private JSONObject originalJsonObject;

	public PurchaseRecord(String s, String s1)
		throws JSONException
	{
		super(s, s1);
	}

	/**
	 * Returns -1 if the JSON fails to parse or lacks the field. A failed parse is retried on the
	 * next call, because the cache stays null.
	 */
	public int getPurchaseState()
	{
		int i = -1;
		if (originalJsonObject == null)
		{
			try
			{
				originalJsonObject = new JSONObject(getOriginalJson());
			}
			catch (JSONException jsonexception)
			{
				ThrowableExtension.printStackTrace(jsonexception);
			}
		}
		if (originalJsonObject != null)
		{
			i = originalJsonObject.optInt("purchaseState", -1);
		}
		return i;
	}
}
