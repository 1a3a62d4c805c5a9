package com.zalsalor.nfc_network;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Android refuses an implicit service intent only to an app that targets API 21 or later, as the
 * manifest's target decides; Robolectric refuses it to every app.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowTargetSdkContextImpl extends ShadowContextImpl {
	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
			super.validateServiceIntent(service);
	}
}
