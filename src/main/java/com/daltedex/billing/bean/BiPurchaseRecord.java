/*
 * Purchase record enriched with price, currency, product and SKU type, plus a retry counter and an
 * update time. copyFrom fills the price fields from a SkuDetailsBean, and buildJsonStr serializes
 * the whole object with Gson. isValid rejects the record once tryTimes reaches the SDK's
 * configured maximum.
 */
package com.daltedex.billing.bean;

import android.text.TextUtils;

import com.daltedex.billing.BillingSdk;
import com.daltedex.billing.c.JsonUtils;

import java.io.IOException;
import java.math.BigDecimal;

public class BiPurchaseRecord extends BiPurchase
{

	private String price;
	private long priceAmountMicros;
	private String priceCurrencyCode;
	private String productName;
	private String skuType;
	private int tryTimes;
	private long updateTimeMills;

	public BiPurchaseRecord()
	{
		tryTimes = 0;
	}

	public String buildJsonStr()
		throws IOException
	{
		return JsonUtils.toJson(this);
	}

	/**
	 * productName receives the SKU id, not a display name.
	 */
	public void copyFrom(SkuDetailsBean skudetailsbean)
	{
		price = skudetailsbean.getPrice();
		priceAmountMicros = skudetailsbean.getPriceAmountMicros();
		priceCurrencyCode = skudetailsbean.getPriceCurrencyCode();
		skuType = skudetailsbean.getType();
		productName = skudetailsbean.getSku();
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

	public String getPriceValue()
	{
		// Micros become units rounded half up to two places (mode 4). For example, 1234567 gives
		// "1.23", and 2000000 gives "2.0" because the double is printed as is.
		return (new StringBuilder()).append(new BigDecimal((double)priceAmountMicros / 1000000D).setScale(2, 4).doubleValue()).append("").toString();
	}

	public String getProductName()
	{
		return productName;
	}

	public String getSkuType()
	{
		return skuType;
	}

	public int getTryTimes()
	{
		return tryTimes;
	}

	public long getUpdateTimeMills()
	{
		return updateTimeMills;
	}

	public void increaseTryTimes()
	{
		tryTimes = 1 + tryTimes;
	}

	@Override
	public boolean isValid()
	{
		// With a maximum of 3, the record stays valid after two increaseTryTimes calls and becomes
		// invalid after the third.
		return super.isValid() && tryTimes < BillingSdk.getInstance().getConfig().getMaxTryTimes();
	}

	public boolean isSubscribed()
	{
		// Only the exact lowercase type "subs" counts as a subscription.
		return TextUtils.equals(skuType, "subs");
	}

	public void setPrice(String s)
	{
		price = s;
	}

	public void setPriceAmountMicros(long l)
	{
		priceAmountMicros = l;
	}

	public void setPriceCurrencyCode(String s)
	{
		priceCurrencyCode = s;
	}

	public void setProductName(String s)
	{
		productName = s;
	}

	public void setSkuType(String s)
	{
		skuType = s;
	}

	public void setTryTimes(int i)
	{
		tryTimes = i;
	}

	public void setUpdateTimeMills(long l)
	{
		updateTimeMills = l;
	}
}
