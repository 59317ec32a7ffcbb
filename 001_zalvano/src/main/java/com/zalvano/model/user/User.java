package com.zalvano.model.user;

/**
 * An account with its password, as entered for a proxy or a login.
 */
public class User {

	private String account;
	private String password;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPassword(char[] password) {
		this.password = password == null ? null : new String(password);
	}
}
