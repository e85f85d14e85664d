/*
 * Robolectric tests for the coupon list, run against the test server with a logged-in user. One
 * test covers browsing and redeeming codes from the mine tab. The other opens the list in choose
 * mode and checks the result extras for a chosen coupon and for going without one. Server answers
 * are awaited through list counts or the latest toast.
 */
package cn.dalsaren.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalsaren.android.client.activity.CouponActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CouponActivityTest {

	@Before
	public void setUp() {
		Harness.server();
		Harness.login(RuntimeEnvironment.getApplication());
	}

	private static CouponActivity start(int flag, ListView[] lv) {
		// Both flags get the same value: 1 opens the list for choosing, 0 as from the mine tab.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CouponActivity.class).putExtra("routeFlag", flag).putExtra("couponsFlag", flag);
		CouponActivity a = Robolectric.buildActivity(CouponActivity.class, i).setup().get();
		lv[0] = a.findViewById(R.id.lv_couponId);
		// The server starts with two coupons; the test waits for the async load.
		Harness.await(() -> lv[0].getCount() == 2);
		return a;
	}

	/** The list; VAN2026 adds a coupon; a used or unknown code shows the server's message; from the mine tab a row returns nothing. */
	@Test
	public void listAndExchange() {
		ListView[] lv = new ListView[1];
		CouponActivity a = start(0, lv);
		assertEquals("八元优惠券", EBActivityTest.text(lv[0], 0, R.id.tv_coupon_titleId));
		// The no-coupon button is hidden outside choose mode.
		assertEquals(View.GONE, a.findViewById(R.id.btn_ubUseCouponsId).getVisibility());
		TextView code = a.findViewById(R.id.et_exchange_codeId);
		View add = a.findViewById(R.id.btn_add_couponId);
		code.setText("VAN2026");
		add.performClick();
		// A valid code adds a third row once the server answers.
		Harness.await(() -> lv[0].getCount() == 3);
		assertEquals("优惠券添加成功", ShadowToast.getTextOfLatestToast());
		// Row 2 shows the price 15 followed by the new coupon's title.
		assertEquals("15新用户专享券", EBActivityTest.text(lv[0], 2, R.id.tv_price_couponId) + EBActivityTest.text(lv[0], 2, R.id.tv_coupon_titleId));
		// Each code is sent in turn and the test waits for the server's message: VAN2026 is now
		// used and VAN2025 is unknown.
		for (String[] c : new String[][] { { "VAN2026", "兑换码已被使用" }, { "VAN2025", "兑换码无效" } }) {
			code.setText(c[0]);
			add.performClick();
			Harness.await(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
		}
		lv[0].performItemClick(null, 0, 302);
		assertFalse(a.isFinishing());
	}

	/** Opened to choose (couponsFlag 1) a row returns its price and id; 不使用优惠券 returns isUse 2. */
	@Test
	public void choose() {
		ListView[] lv = new ListView[1];
		CouponActivity a = start(1, lv);
		// Picking row 1 with id 303 must return isUse 1, price 20 and that id.
		lv[0].performItemClick(null, 1, 303);
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		Intent r = shadowOf(a).getResultIntent();
		assertEquals(1, r.getIntExtra("isUse", 0));
		assertEquals(20, r.getIntExtra("price", 0));
		assertEquals(303L, r.getLongExtra("couponsid", 0));
		// A fresh activity is started to test the no-coupon button.
		a = start(1, lv);
		a.findViewById(R.id.btn_ubUseCouponsId).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// isUse 2 marks that no coupon is used.
		assertEquals(2, shadowOf(a).getResultIntent().getIntExtra("isUse", 0));
	}
}
