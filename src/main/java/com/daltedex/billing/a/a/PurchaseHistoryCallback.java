/*
 * Delivers an integer result code with a list of purchase records.
 */
package com.daltedex.billing.a.a;

import com.daltedex.billing.bean.PurchaseRecord;

import java.util.List;

public interface PurchaseHistoryCallback
{

	void onResult(int i, List<PurchaseRecord> list);
}
