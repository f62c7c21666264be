/*
 * Holds a numeric code and a description; SdkInitializer returns code 0 with INIT_SUCCEEDED_DESC
 * on success.
 */
package com.peldevik.overseas.sdk;

/** The result of SDK initialization. */
public class InitResult {
	public static final int INIT_SUCCEEDED = 0;
	public static final String INIT_SUCCEEDED_DESC = "INIT_SUCCEEDED";

	public int code;
	public String desc;

	public InitResult(int code, String desc) {
		this.code = code;
		this.desc = desc;
	}
}
