package com.zalsalor.nfc_network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareDataTest {
	private Activity activity;
	private ShareData data;

	/** A fresh ShareData, which reads the "Settings" preferences anew. */
	private ShareData reread() throws Exception {
		Field instance = ShareData.class.getDeclaredField("mData");
		instance.setAccessible(true);
		instance.set(null, null);
		return ShareData.newInstance(activity);
	}

	private static ShareData.LoginInfoData login(int idx, String id) {
		ShareData.LoginInfoData login = new ShareData.LoginInfoData();
		login.idx = idx;
		login.id = id;
		login.token = "token-" + id;
		return login;
	}

	private void setSettings(boolean autoLogin, boolean rememberId, boolean gps) {
		ShareData.Settings settings = data.getSettings();
		settings.auto_login = autoLogin;
		settings.auto_login_id_remember = rememberId;
		settings.GPS = gps;
		settings.app_pwd = "1234";
		data.setSettings(settings);
	}

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		data = reread();
		ShareData.setLoginInfo(null);
	}

	@Test
	public void settingsAndLastLoginArePersisted() throws Exception {
		setSettings(true, false, true);
		data.saveLastLoginToken("kim", "7", "token", "mdc", "mds", "1");

		ShareData again = reread();
		ShareData.Settings settings = again.getSettings();
		assertTrue(settings.auto_login && settings.GPS);
		assertEquals("1234", settings.app_pwd);
		assertEquals("kim", again.getLastID());
		assertEquals("7", again.getLastIDX());
		assertEquals("token", again.getLastLoginToken());
		assertEquals("mdc", again.getLastLoginMDC());
		assertEquals("mds", again.getLastLoginMDS());
		assertEquals("1", again.getLastLoginUserType());
	}

	@Test
	public void lastIdxOnlyWithAutoLoginOrIdRemembering() {
		data.saveLastLoginToken("kim", "7", "token", "mdc", "mds", "1");
		setSettings(false, false, false);
		assertEquals("", data.getLastIDX());
		setSettings(false, true, false);
		assertEquals("7", data.getLastIDX());
	}

	@Test
	public void gpsTimeIsStoredOnlyWhileGpsIsOn() {
		SharedPreferences preferences = activity.getSharedPreferences("Settings", Activity.MODE_PRIVATE);
		setSettings(false, false, false);
		data.saveLastGPSUpdateTime(1000);
		assertEquals(0, preferences.getLong("lastGPSUpdate", 0));
		setSettings(false, false, true);
		data.saveLastGPSUpdateTime(2000);
		assertEquals(2000, preferences.getLong("lastGPSUpdate", 0));
	}

	@Test
	public void loginInfoIsHandedOutAsACopyAndClearedByNull() throws Exception {
		ShareData.setLoginInfo(login(3, "kim"));
		ShareData.getLoginInfo().id = "changed";
		assertEquals("kim", ShareData.getLoginInfo().id);

		data.saveLastLoginToken("kim", "3", "token", "mdc", "mds", "1");
		ShareData.setLoginInfo(null);
		assertEquals(-1, ShareData.getLoginInfo().idx);
		assertEquals("", ShareData.getLoginInfo().token);
		assertEquals("", reread().getLastLoginToken());
	}

	@Test
	public void instanceStateCarriesTheLogin() {
		ShareData.setLoginInfo(login(3, "kim"));
		Bundle state = new Bundle();
		ShareData.saveInstanceState(state);
		ShareData.setLoginInfo(login(4, "lee"));
		ShareData.restoreInstanceState(state);
		assertEquals("kim", ShareData.getLoginInfo().id);
		assertEquals("token-kim", ShareData.getLoginInfo().token);

		ShareData.restoreInstanceState(new Bundle());
		assertEquals(3, ShareData.getLoginInfo().idx);
	}

	@Test
	public void timeText() {
		long now = System.currentTimeMillis() / 1000 * 1000;
		assertEquals(now, ShareData.getTimeAt(ShareData.getTimeFormatString(now)));
		assertEquals(ShareData.getTimeFormatString(now).substring(0, 10), ShareData.getDateFormatString(now));
		assertEquals(-1, ShareData.getTimeAt("2026-12-16"));
	}
}
