/*
 * Reports a purchase's failure with code, SKU and flag, or its success with records.
 */
package com.daltedex.billing.a.a;

import com.daltedex.billing.bean.PurchaseRecord;

import java.util.List;

public interface PurchaseCallback
{

	void onFailure(int i, String s, boolean flag);

	void onSuccess(String s, List<PurchaseRecord> list);
}
