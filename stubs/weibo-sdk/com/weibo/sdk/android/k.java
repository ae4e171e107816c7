package com.weibo.sdk.android;

/**
 * STAND-IN for the Weibo SDK's authorisation dialog error.
 */
public class k extends Throwable {

	public k(String message) {
		super(message);
	}
}
