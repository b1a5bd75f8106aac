/*
 * Holds one purchase's order id, product, token, payload, currency and price as final fields that
 * are set once in the constructor and only read through getters.
 */
package com.sellevio.utils.data.modle;

/**
 * A purchase to verify; price in micros.
 */
public class AdjustPurchaseData {
	private final String orderId;
	private final String itemSku;
	private final String itemToken;
	private final String developerPayload;
	private final String priceCurrencyCode;
	/**
	 * In micros: 990000 stands for 0.99 in priceCurrencyCode.
	 */
	private final long price;

	public AdjustPurchaseData(String orderId, String itemSku, String itemToken, String developerPayload,
			String priceCurrencyCode, long price) {
		this.orderId = orderId;
		this.itemSku = itemSku;
		this.itemToken = itemToken;
		this.developerPayload = developerPayload;
		this.priceCurrencyCode = priceCurrencyCode;
		this.price = price;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getItemSku() {
		return itemSku;
	}

	public String getItemToken() {
		return itemToken;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public String getPriceCurrencyCode() {
		return priceCurrencyCode;
	}

	public long getPrice() {
		return price;
	}
}
