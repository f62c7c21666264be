/*
 * Exposes an order answer's order id, order number, pay URL and product data through getters; this
 * class has no way to set them.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

/** The server's answer to an order: ids, the pay URL of a web payment, product data for Google Play. */
public class OrderInfo {
	private String orderId;
	private String orderNo;
	private String payUrl;
	private String productData;

	public String getOrderId() {
		return orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getPayUrl() {
		return payUrl;
	}

	public String getProductData() {
		return productData;
	}
}
