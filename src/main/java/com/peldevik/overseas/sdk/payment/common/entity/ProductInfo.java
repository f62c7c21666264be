/*
 * Holds a product's billing public key and SKU id behind two read-only getters.
 */
package com.peldevik.overseas.sdk.payment.common.entity;

/** A Google Play product: the billing public key and the SKU. */
public class ProductInfo {
	private String publicKey;
	private String skuId;

	public String getPublicKey() {
		return publicKey;
	}

	public String getSkuId() {
		return skuId;
	}
}
