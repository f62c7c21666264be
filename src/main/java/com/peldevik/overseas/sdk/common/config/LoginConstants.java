/*
 * Holds the login type numbers and mutable static settings that last for the process;
 * SdkInitializer fills the ad and vk values.
 */
package com.peldevik.overseas.sdk.common.config;

/** Login types (0 means none saved) and the settings the init answer sets. */
public class LoginConstants {
	public static final int LOGIN_TYPE_EMAIL = 1;
	public static final int LOGIN_TYPE_GUEST = 2;
	public static final int LOGIN_TYPE_VK = 3;

	public static String adUrl = "";
	public static String adText = "";
	public static String vkAppId = "";
	/**
	 * LoginActivity sets it to true on a code-0 login, and no shown code sets it back to false.
	 */
	public static boolean loggedIn = false;
}
