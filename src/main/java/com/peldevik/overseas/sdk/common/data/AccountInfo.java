/*
 * Mutable holder for one saved account; LoginActivity.start passes its loginType to AutoLoginView.
 */
package com.peldevik.overseas.sdk.common.data;

/** A saved account: name, password (or token), id and login type. */
public class AccountInfo {
	public String account;
	public String password;
	public int id;
	public int loginType;

	public AccountInfo(String account, String password, int id, int loginType) {
		this.account = account;
		this.password = password;
		this.id = id;
		this.loginType = loginType;
	}
}
