/*
 * Robolectric tests for the order confirmation screen and the order state screen it opens. The
 * confirm helper builds the confirmation screen from an intent shaped like the one the order form
 * sends, then hands Harness.await the condition that the price panel is visible, so every check
 * runs on a screen whose quote has arrived. The tests check the quote and the panels, then submit
 * the order. After a submit they read the stored order back over HTTP, follow the state screen to
 * the order details, and check that repeated, refused and abandoned flows start nothing extra.
 */
package cn.dalsaren.android.client;

import static cn.dalsaren.android.client.OrderFormTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import cn.dalsaren.android.client.activity.OrderConfirmActivity;
import cn.dalsaren.android.client.activity.OrderInfosActivity;
import cn.dalsaren.android.client.activity.OrderStateActivity;
import cn.dalsaren.android.client.bean.AddressInfosEntity;
import cn.dalsaren.android.client.utils.Contracts;
import cn.dalsaren.android.client.utils.SPUtils;

import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Harness.server();
		Harness.login(app);
		SPUtils.saveInfos(app, "cityid", "1");
	}

	/**
	 * A null carry leaves out both the carry and rcId extras, which is how the order form sends a
	 * booking with no requirement ticked; couponsId 0 is the no-coupon case.
	 */
	private OrderConfirmActivity confirm(String carry, String words, long couponsId) {
		ArrayList<AddressInfosEntity> addrs = new ArrayList<>();
		// The list order is route order: the first entry is the pick-up and the last is the
		// drop-off.
		addrs.add(new AddressInfosEntity("天安门广场", "东城区", "北京市", 1, 116.3975, 39.9087, "东侧", "王先生", "13800138000", Integer.MIN_VALUE));
		addrs.add(new AddressInfosEntity("北京西站", "丰台区", "北京市", 1, 116.3214, 39.8949, "", "赵女士", "13700137000", Integer.MAX_VALUE));
		Intent i = new Intent(app, OrderConfirmActivity.class).putExtra("words", words).putExtra("carid", 1).putExtra("couponsId", couponsId)
				.putExtra("addrs", addrs).putExtra("timeStr", "202608011230").putExtra("timeFlag", 0);
		if (carry != null)
			i.putExtra("carry", carry).putExtra("rcId", 2);
		OrderConfirmActivity a = Robolectric.buildActivity(OrderConfirmActivity.class, i).setup().get();
		// The price panel is made visible only after the quote is shown, so waiting on it keeps
		// the price asserts from reading empty views.
		Harness.await(() -> a.findViewById(R.id.rl_orderPriceId).getVisibility() == View.VISIBLE);
		return a;
	}

	/** The price panel, the service time and the requirement and remarks panels. */
	@Test
	public void showsPriceTimeAndRequests() {
		// With coupon 303 the price is 28, and without any coupon it is 48: start 40 plus distance
		// fee 8 is 48, and the ￥20 coupon brings it to 28.
		OrderConfirmActivity a = confirm("搬运", "小心", 303);
		assertEquals("28", text(a, R.id.tv_order_PriceId));
		assertEquals("所选车型：小面包车", text(a, R.id.tv_carTypeId));
		assertEquals("总里程： 6.7km", text(a, R.id.tv_distanceId));
		assertEquals("起步价： ￥40.0", text(a, R.id.tv_startPriceId));
		assertEquals("续程费： ￥8.0", text(a, R.id.tv_kmPriceId));
		assertEquals("优惠券： ￥20.0", text(a, R.id.tv_coupon_discountId));
		assertEquals("北京地区每单赠送货物运输险，最高赔付2000元", text(a, R.id.tv_insuranceId));
		// The timeStr extra in yyyyMMddHHmm form is shown here rewritten with year, month, day,
		// hour and minute markers.
		assertEquals("2026年08月01日  12时30分", text(a, R.id.tv_order_timeId));
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_requireNeedId).getVisibility());
		assertEquals("搬运", text(a, R.id.tv_special_needId));
		assertEquals("用户备注：小心", text(a, R.id.tv_user_RemarksId));
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv_user_RemarksId).getVisibility());

		// A blank remark and no carry extra must hide both the requirement panel and the remark
		// line, not show them empty.
		a = confirm(null, "", 0);
		assertEquals("48", text(a, R.id.tv_order_PriceId));
		assertEquals(View.GONE, a.findViewById(R.id.rl_requireNeedId).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.tv_user_RemarksId).getVisibility());
	}

	/** Submit stores the order and opens its state screen, whose button or countdown opens the order details. */
	@Test
	public void submitsAndOpensTheOrder() throws Exception {
		OrderConfirmActivity a = confirm("搬运", "小心", 303);
		a.findViewById(R.id.btn_order_ConfirmId).performClick();
		Harness.await(a::isFinishing);
		Intent s = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderStateActivity.class.getName(), s.getComponent().getClassName());
		long id = s.getLongExtra("orderid", 0);
		// The order id from the state screen's intent is used to fetch the stored order, so this
		// checks what the server saved and not just what the screen displayed.
		try (Scanner in = new Scanner(new URL(Contracts.ORDER_DETAIL + "?userid=10001&orderid=" + id).openStream(), "UTF-8")) {
			JSONObject o = new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("value");
			// The expected string reads: requirement code 2 (the rcId extra), the remark, coupon
			// 303, two stored addresses, and the drop-off stored second.
			assertEquals("2 小心 303 2 北京西站", o.getString("requirecodeid") + " " + o.getString("remarks") + " " + o.getLong("couponsid") + " "
					+ o.getJSONArray("addrvos").length() + " " + o.getJSONArray("addrvos").getJSONObject(1).getString("name"));
		}

		// The same state intent is used twice: on the first pass (tap 1) the button is clicked,
		// and on the second (tap 0) nothing is clicked, so the countdown alone must open the
		// details.
		for (int tap = 1; tap >= 0; tap--) {
			OrderStateActivity st = Robolectric.buildActivity(OrderStateActivity.class, s).setup().get();
			if (tap == 1)
				st.findViewById(R.id.btn_stateId).performClick();
			Harness.await(st::isFinishing);
			Intent d = shadowOf(st).getNextStartedActivity();
			assertEquals(OrderInfosActivity.class.getName(), d.getComponent().getClassName());
			assertEquals(id, d.getLongExtra("orderid", 0));
		}
	}

	/** A second tap while the order is being submitted submits nothing more. */
	@Test
	public void secondTapSubmitsOnce() {
		OrderConfirmActivity a = confirm(null, "", 0);
		a.findViewById(R.id.btn_order_ConfirmId).performClick();
		a.findViewById(R.id.btn_order_ConfirmId).performClick();
		// Both clicks happen before any response, so a second request, if one were sent, would
		// already be in flight at this point.
		Harness.await(a::isFinishing);
		// Draining outstanding requests and then idling the main looper lets any late response
		// start its screen before the count below is taken.
		Harness.awaitRequests();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(a).getNextStartedActivity());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** A submit the server refuses says so, and the next tap submits again. */
	@Test
	public void refusedSubmitSaysSoAndCanBeRetried() {
		// This user and phone make the server refuse the order, as the test's own comment states.
		SPUtils.saveInfos(app, "userid", "1");
		SPUtils.saveInfos(app, "userPhone", "13000000000");
		OrderConfirmActivity a = confirm(null, "", 0);
		for (int tap = 0; tap < 2; tap++) {
			// The toast is reset before each tap so that the second wait cannot pass on the first
			// tap's toast.
			ShadowToast.reset();
			a.findViewById(R.id.btn_order_ConfirmId).performClick();
			Harness.await(() -> "订单提交失败".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	/** The state screen left during its countdown opens nothing afterwards. */
	@Test
	public void leftCountdownOpensNothing() throws Exception {
		ActivityController<OrderStateActivity> c = Robolectric.buildActivity(OrderStateActivity.class,
				new Intent(app, OrderStateActivity.class).putExtra("orderid", 1004L)).setup();
		// The screen is left with back and then taken through pause, stop and destroy while its
		// countdown is still running.
		c.get().onBackPressed();
		c.pause().stop().destroy();
		// The sleep is in real time, so a countdown still pending would come due; idling the main
		// looper afterwards runs anything it posted.
		Thread.sleep(4500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}
}
