package com.weibo.sdk.android;

import android.os.Bundle;

/**
 * STAND-IN for the Weibo SDK's authorisation listener.
 */
public interface g {

	/** Authorised: access_token and expires_in. */
	void a(Bundle values);

	/** The request failed. */
	void a(l e);

	/** The answer could not be read. */
	void a(k e);

	/** The user cancelled. */
	void a();
}
