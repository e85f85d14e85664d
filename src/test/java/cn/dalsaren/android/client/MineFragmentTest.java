/*
 * Tests the "mine" tab while logged out and logged in, and the log-out flow. `mine` optionally
 * saves a login, locates the device in Beijing, and waits until the van tab has loaded its list
 * before switching tabs, so no van request is still pending. `click` idles the looper after each
 * tap so that posted work and dialogs are in place before they are checked.
 */
package cn.dalsaren.android.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalsaren.android.client.activity.*;
import cn.dalsaren.android.client.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
	/**
	 * The order must match the `screens` array in `loggedIn` index by index.
	 */
	private static final int[] ENTRIES = { R.id.tv_ebmineId, R.id.tv_yhjmineId, R.id.tv_cylxmineId, R.id.tv_sharemineId,
			R.id.tv_usermineId, R.id.tv_suggestionmineId, R.id.tv_aboutmineId };
	private MainActivity a;

	@Before
	public void setUp() {
		Harness.server();
	}

	private void mine(boolean login) {
		// The login is saved before the activity is built, so the tab reads it on creation.
		if (login)
			Harness.login(RuntimeEnvironment.getApplication());
		Harness.locate((MyApplication) RuntimeEnvironment.getApplication(), 39.9087, 116.3975, "北京市", "东城区");
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView vans = a.findViewById(R.id.lv_zcId);
		Harness.await(() -> vans.getCount() > 0);
		click(a.findViewById(R.id.tv_wd));
	}

	private void click(View v) {
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent next() {
		return shadowOf(a).getNextStartedActivity();
	}

	private String phone() {
		return ((TextView) a.findViewById(R.id.tv_phonemineId)).getText().toString();
	}

	/** Logged out there is no phone or log-out button, and every entry and the contact item open the login screen. */
	@Test
	public void loggedOut() {
		mine(false);
		assertEquals("", phone());
		assertEquals(View.GONE, a.findViewById(R.id.btn_unLoginmineId).getVisibility());
		for (int id : ENTRIES) {
			click(a.findViewById(id));
			// Each `next()` call removes the intent it returns, so every click is checked on its
			// own.
			assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		}
		click(a.findViewById(R.id.tv_contactmineId));
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	/** Logged in the phone and log-out button show, each entry opens its screen, and the contact dialog calls the service phone. */
	@Test
	public void loggedIn() {
		mine(true);
		assertEquals("13800138000", phone());
		assertEquals(View.VISIBLE, a.findViewById(R.id.btn_unLoginmineId).getVisibility());
		Class<?>[] screens = { EBActivity.class, CouponActivity.class, CommonRouteActivity.class, ShareFriendsActivity.class,
				UserProtocolActivity.class, SuggestionActivity.class, AboutMineActivity.class };
		for (int i = 0; i < ENTRIES.length; i++) {
			click(a.findViewById(ENTRIES[i]));
			assertEquals(screens[i].getName(), next().getComponent().getClassName());
		}
		click(a.findViewById(R.id.tv_contactmineId));
		Dialog d = ShadowDialog.getLatestDialog();
		// The text holds two spaces between the label and the number.
		assertEquals("呼叫  4006001001", ((TextView) d.findViewById(R.id.tv_phonenumber_mineId)).getText().toString());
		click(d.findViewById(R.id.call_mineId));
		// Tapping call closes the dialog as well as starting the call.
		assertFalse(d.isShowing());
		Intent call = next();
		assertEquals(Intent.ACTION_CALL + " tel:4006001001", call.getAction() + " " + call.getDataString());
	}

	/** A confirmed log-out clears the login and opens the login screen, whose returned phone is shown. */
	@Test
	public void logOut() {
		mine(true);
		click(a.findViewById(R.id.btn_unLoginmineId));
		click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		// The concatenation is empty only if both `userPhone` and `isLogin` were cleared; `userid`
		// is not checked.
		assertEquals("", SPUtils.getInfos(a, "userPhone") + SPUtils.getInfos(a, "isLogin"));
		Intent login = next();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Acts as the login screen returning a different phone, which the tab then shows.
		shadowOf(a).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("phone", "13912345678"));
		assertEquals("13912345678", phone());
	}
}
