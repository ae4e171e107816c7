package com.weibo.sdk.android;

/**
 * STAND-IN for the Weibo SDK's access token: the token and the time it expires.
 */
public class a_2 {

	private final String token;
	private long expiresTime;

	public a_2(String token, String expiresIn) {
		this.token = token;
		try {
			expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
		} catch (NumberFormatException e) {
			expiresTime = 0;
		}
	}

	/** Whether the token is set and not yet expired. */
	public boolean a() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}

	/** The token. */
	public String b() {
		return token;
	}

	/** When the token expires, in milliseconds since the epoch. */
	public long d() {
		return expiresTime;
	}
}
