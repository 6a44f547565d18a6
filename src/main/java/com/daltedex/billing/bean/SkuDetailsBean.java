/*
 * Snapshot of a billing SkuDetails whose fields carry the SKU JSON names for Gson, plus a
 * timestamp that isCacheExpired checks. Copying from SkuDetails never sets that timestamp, so a
 * fresh bean counts as expired until setUpdateTimeMills is called.
 */
package com.daltedex.billing.bean;

import com.android.billingclient.api.SkuDetails;
import com.google.gson.annotations.SerializedName;

public class SkuDetailsBean
{

	@SerializedName("productId")
	private String sku;
	@SerializedName("type")
	private String type;
	@SerializedName("price")
	private String price;
	@SerializedName("price_amount_micros")
	private long priceAmountMicros;
	@SerializedName("price_currency_code")
	private String priceCurrencyCode;
	@SerializedName("subscriptionPeriod")
	private String subscriptionPeriod;
	private long updateTimeMills;

	public SkuDetailsBean()
	{
	}

	public SkuDetailsBean(SkuDetails skudetails)
	{
		updateFromSkuDetails(skudetails);
	}

	public String getPrice()
	{
		return price;
	}

	public long getPriceAmountMicros()
	{
		return priceAmountMicros;
	}

	public String getPriceCurrencyCode()
	{
		return priceCurrencyCode;
	}

	public String getSku()
	{
		return sku;
	}

	public String getType()
	{
		return type;
	}

	public boolean isCacheExpired()
	{
		long l = System.currentTimeMillis();
		// The cache is expired if it was never stamped, was stamped in the future, or is older
		// than 600000 ms (ten minutes). Stamped at t, it is still fresh at t+600000 and expired at
		// t+600001.
		return updateTimeMills == 0L || updateTimeMills > l || l - updateTimeMills > 600000L;
	}

	public void setUpdateTimeMills(long l)
	{
		updateTimeMills = l;
	}

	public void updateFromSkuDetails(SkuDetails skudetails)
	{
		sku = skudetails.getSku();
		type = skudetails.getType();
		price = skudetails.getPrice();
		priceAmountMicros = skudetails.getPriceAmountMicros();
		priceCurrencyCode = skudetails.getPriceCurrencyCode();
		subscriptionPeriod = skudetails.getSubscriptionPeriod();
	}
}
