package com.weibo.sdk.android;

/**
 * STAND-IN for the Weibo SDK's exception: a request that failed or was refused.
 */
public class l extends Exception {

	public l(String message) {
		super(message);
	}
}
