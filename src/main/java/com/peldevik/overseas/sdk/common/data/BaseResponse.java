package com.peldevik.overseas.sdk.common.data;

/** The code and message that every server answer carries; 0 is success. */
public class BaseResponse {
	/**
	 * Starts at -1, so an answer that carries no code counts as a failure.
	 */
	public int code = -1;
	public String message;
}
