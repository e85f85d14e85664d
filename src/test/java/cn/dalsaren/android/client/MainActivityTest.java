/*
 * Tests the main activity's bottom tabs: the saved location, which fragment each tab shows and
 * which tab is highlighted, the login detour for orders, and exiting by pressing back twice.
 * `start` keeps the controller, so a test can replay lifecycle steps later. `click` idles the main
 * looper after each tap so that the fragment transaction commits before the container is read.
 * `colors` renders the four tab text colors as one string.
 */
package cn.dalsaren.android.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalsaren.android.client.activity.LoginActivity;
import cn.dalsaren.android.client.fragment.*;
import cn.dalsaren.android.client.utils.SPUtils;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private ActivityController<MainActivity> c;
	private MainActivity a;

	@Before
	public void setUp() {
		Harness.server();
	}

	private void start() {
		c = Robolectric.buildActivity(MainActivity.class).setup();
		a = c.get();
	}

	private Fragment click(int id) {
		a.findViewById(id).performClick();
		// Fragment transactions are posted, so without this idle `shown()` would still return the
		// previous fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return shown();
	}

	private Fragment shown() {
		return a.getSupportFragmentManager().findFragmentById(R.id.fl_mainId);
	}

	/**
	 * The tabs are read in the order zc, dd, fwbz, wd. Masking with `0xFFFFFF` drops the alpha,
	 * and each color becomes six hex digits followed by a space, e.g. "FF8A00 4A453D 4A453D
	 * 4A453D" when the first tab is highlighted.
	 */
	private String colors() {
		String s = "";
		for (int id : new int[] { R.id.tv_zc, R.id.tv_dd, R.id.tv_fwbz, R.id.tv_wd })
			s += String.format("%06X ", ((TextView) a.findViewById(id)).getCurrentTextColor() & 0xFFFFFF);
		return s.trim();
	}

	/** The application saves the device's position; the start shows the van tab with its vans. */
	@Test
	public void startSavesLocationAndShowsVans() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		Harness.locate(app, 39.9087, 116.3975, "北京市", "东城区");
		// As the assertion shows, "x" holds the longitude and "y" holds the latitude.
		assertEquals("116.3975 39.9087 东城区", SPUtils.getInfos(app, "x") + " " + SPUtils.getInfos(app, "y") + " " + SPUtils.getInfos(app, "district"));
		start();
		ListView vans = a.findViewById(R.id.lv_zcId);
		Harness.await(() -> vans.getCount() == 3);
		assertTrue(shown() instanceof LookCarFragment);
		assertEquals("FF8A00 4A453D 4A453D 4A453D", colors());
	}

	/** Each tab shows its page and highlight; orders ask to log in first; the bar is restored when the login screen returns. */
	@Test
	public void tabs() {
		start();
		assertTrue(click(R.id.tv_fwbz) instanceof ServiceStandardFragment);
		assertEquals("4A453D 4A453D FF8A00 4A453D", colors());
		assertTrue(click(R.id.tv_wd) instanceof MineFragment);
		assertEquals("4A453D 4A453D 4A453D FF8A00", colors());
		// Logged out, the orders tab leaves `MineFragment` showing but moves the highlight, and
		// starts the login screen for a result.
		assertTrue(click(R.id.tv_dd) instanceof MineFragment);
		assertEquals("4A453D FF8A00 4A453D 4A453D", colors());
		IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		// Joining the class name and the request code compares both in one assertion; the code
		// must be 100.
		assertEquals(LoginActivity.class.getName() + 100, login.intent.getComponent().getClassName() + login.requestCode);
		// This only checks that the login screen can be built from that intent; it is not linked
		// to `a`.
		Robolectric.buildActivity(LoginActivity.class, login.intent).setup();
		// Coming back to the foreground resets the highlight to the tab whose fragment is showing
		// ("wd").
		c.pause().stop().restart().resume();
		assertEquals("4A453D 4A453D 4A453D FF8A00", colors());
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, new Intent().putExtra("phone", "13800138000"));
		// The first 13 characters cover the first two colors (6 + 1 + 6): after an OK result, the
		// van tab is highlighted again.
		assertEquals("FF8A00 4A453D", colors().substring(0, 13));
		// The login must be saved before the tap, so that the orders tab shows `OrderFragment`
		// rather than asking to log in.
		Harness.login(a);
		assertTrue(click(R.id.tv_dd) instanceof OrderFragment);
		assertTrue(click(R.id.tv_zc) instanceof LookCarFragment);
		assertEquals("FF8A00 4A453D 4A453D 4A453D", colors());
	}

	/** The first back press warns; a second within two seconds finishes the activities and exits. */
	@Test
	public void backTwiceExits() {
		start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		a.dispatchKeyEvent(back);
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		// Turns `System.exit` into an exception that carries its status. The empty
		// `checkPermission` allows everything else, including the reset in `finally`.
		System.setSecurityManager(new SecurityManager() {
			public void checkPermission(Permission p) {
			}

			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// Sent straight after the first press, so it falls within the two-second window.
			a.dispatchKeyEvent(back);
			fail();
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Always removed, so that the rest of the test run does not keep the exit trap.
			System.setSecurityManager(null);
		}
		// The activity has to be finishing already when the exit is reached.
		assertTrue(a.isFinishing());
	}
}
