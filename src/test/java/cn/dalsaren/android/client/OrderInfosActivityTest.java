/*
 * Robolectric tests for the order details screen. The open helper starts it for an order id and
 * state and waits for the price panel, so each check runs on loaded details. The panels helper
 * condenses five panel visibilities into one string, which lets each state's layout be checked
 * with a single assert. The static get helper reads a server URL in full and is also used by the
 * orders tab test to set up server data.
 */
package cn.dalsaren.android.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.dalsaren.android.client.activity.OrderInfosActivity;
import cn.dalsaren.android.client.fragment.OrderFragment;
import cn.dalsaren.android.client.utils.Contracts;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;

import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderInfosActivityTest {

	@Before
	public void setUp() {
		Harness.server();
		Harness.login(RuntimeEnvironment.getApplication());
	}

	static OrderInfosActivity open(long id, int state) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderInfosActivity.class).putExtra("orderid", id).putExtra("orderstate", state);
		OrderInfosActivity a = Robolectric.buildActivity(OrderInfosActivity.class, i).setup().get();
		// The price panel is shown only once the details have arrived.
		Harness.await(() -> a.findViewById(R.id.rl_orderPrice_drId).isShown());
		return a;
	}

	static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The digits are, in order, cancel button, state label bar, driver state panel, order state
	 * panel and map; 1 means visible. For example, 10111 is everything but the label bar.
	 */
	private static String panels(OrderInfosActivity a) {
		String s = "";
		for (int id : new int[] { R.id.btn_cancle_order_drId, R.id.ll_orderStateLanId, R.id.rl_dirverStateId, R.id.ll_orderStateId, R.id.fl_baiduMapId })
			s += a.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		return s;
	}

	static String get(String url) throws Exception {
		try (Scanner s = new Scanner(new URL(url).openStream(), "UTF-8")) {
			// A delimiter of \A (start of input) makes next return the whole response body as one
			// token.
			return s.useDelimiter("\\A").next();
		}
	}

	/** A state-2 order shows its panels, price, driver, map on the driver; call the driver; back opens the orders tab. */
	@Test
	public void details() {
		OrderInfosActivity a = open(1003, 2);
		// The map target is on the driver's position rather than on any address of the order.
		assertEquals("10111", panels(a));
		assertEquals("所选车型：小货车", text(a, R.id.tv_carType_drId));
		assertEquals("336", text(a, R.id.tv_order_Price_drId));
		assertEquals("张师傅", text(a, R.id.tv_driverNameId));
		assertEquals("司机正在赶来", text(a, R.id.tv_orderStateChId));
		LatLng t = ((MapView) a.findViewById(R.id.bmapView_orderId)).getMap().getMapStatus().target;
		assertEquals(39.935, t.latitude, 1e-9);
		assertEquals(116.423, t.longitude, 1e-9);
		a.findViewById(R.id.ib_driverPhoneId).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900139002", call.getDataString());
		a.findViewById(R.id.btn_back_orderinfos_drId).performClick();
		// Back starts MainActivity, and building it from that intent must land on the orders tab.
		MainActivity m = Robolectric.buildActivity(MainActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertTrue(m.getSupportFragmentManager().findFragmentById(R.id.fl_mainId) instanceof OrderFragment);
	}

	/** An order shown as taken whose details name no driver calls no one. */
	@Test
	public void noDriverCallsNoOne() {
		// State 1 is passed in the intent, but the server's details for 1004 have no driver, so
		// the call is refused with a toast.
		OrderInfosActivity a = open(1004, 1);
		a.findViewById(R.id.ib_driverPhoneId).performClick();
		assertEquals("暂无司机信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** The panels of states 0, 6 and 100, and the requirement and remark shown only when the order has them. */
	@Test
	public void statePanelsAndRequirements() {
		OrderInfosActivity a = open(1004, 0);
		assertEquals("11000", panels(a));
		assertEquals("待派单", text(a, R.id.tv_orderStateLanId));
		assertFalse(a.findViewById(R.id.rl_requireNeed_infos_drId).isShown());
		assertFalse(a.findViewById(R.id.tv_user_Remarks_drId).isShown());
		a = open(1001, 6);
		assertEquals("00100", panels(a));
		assertTrue(a.findViewById(R.id.rl_requireNeed_infos_drId).isShown() && a.findViewById(R.id.tv_user_Remarks_drId).isShown());
		assertEquals("搬运", text(a, R.id.tv_special_need_infos_drId));
		assertEquals("用户备注：东西不多", text(a, R.id.tv_user_Remarks_drId));
		// A cancelled order, state 100, shows only the state label bar.
		assertEquals("01000", panels(open(1002, 100)));
	}

	/** Cancel is done in state 0 (label 已取消, button gone) and refused with the server's message in state 2. */
	@Test
	public void cancel() {
		OrderInfosActivity a = open(1004, 0);
		a.findViewById(R.id.btn_cancle_order_drId).performClick();
		Harness.await(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast()));
		// A successful cancel updates the label and hides the button in place, without reopening
		// the screen.
		assertEquals("已取消", text(a, R.id.tv_orderStateLanId));
		assertFalse(a.findViewById(R.id.btn_cancle_order_drId).isShown());
		// State 2 is refused, and the toast carries the server's message.
		open(1003, 2).findViewById(R.id.btn_cancle_order_drId).performClick();
		Harness.await(() -> "订单当前状态不能取消".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Save as route asks a name (commas dropped) and stores the order's addresses as a saved route. */
	@Test
	public void saveAsRoute() throws Exception {
		open(1003, 2).findViewById(R.id.btn_save_CommonRouteId).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_routeNameId)).setText("去,机场");
		d.findViewById(R.id.btn_save_oId).performClick();
		Harness.await(() -> "路线添加成功".equals(ShadowToast.getTextOfLatestToast()));
		String list = get(Contracts.OBTAIN_ROUTE + "userid=10001");
		// T3航站楼 is one of order 1003's addresses, so finding it shows the order's addresses were
		// stored with the route.
		assertTrue(list, list.contains("\"name\":\"去机场\"") && list.contains("T3航站楼"));
	}
}
