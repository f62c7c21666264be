package com.peldevik.overseas.sdk.common.data;

/** The answer to an auto-login by session. */
public class AutoLoginResult extends BaseResponse {
}
