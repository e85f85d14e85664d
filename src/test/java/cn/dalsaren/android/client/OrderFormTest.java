/*
 * Robolectric tests for the order form (PerfectOrderInfosActivity) and the address, route, coupon
 * and driver-words screens it starts for results. Each sub-screen is either driven for real or
 * replaced by a hand-made result passed to receiveResult with the request intent the form started.
 * The booking buttons then start OrderConfirmActivity, and the confirm helper checks that intent's
 * extras. btn_userCarId books now (timeFlag 1), and btn_orderCarId books for a time picked in a
 * dialog (timeFlag 0). The static text and started helpers are also used by the confirmation and
 * details tests.
 */
package cn.dalsaren.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import cn.dalsaren.android.client.activity.*;
import cn.dalsaren.android.client.bean.AddressInfosEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class OrderFormTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Harness.server();
		Harness.login(app);
	}

	/**
	 * The form is ready once its private ltData field is set and both the coupon and requirement
	 * panels are visible; ltData is read by reflection because nothing else shows that it has
	 * loaded.
	 */
	private PerfectOrderInfosActivity form(int carId) {
		PerfectOrderInfosActivity a = Robolectric.buildActivity(PerfectOrderInfosActivity.class,
				new Intent(app, PerfectOrderInfosActivity.class).putExtra("carId", carId)).setup().get();
		Harness.await(() -> ReflectionHelpers.getField(a, "ltData") != null
				&& a.findViewById(R.id.rl_couponsId).getVisibility() == View.VISIBLE
				&& a.findViewById(R.id.ll_requriceId).getVisibility() == View.VISIBLE);
		return a;
	}

	/**
	 * Accepts either an Activity or a View, so it can read both screen fields and adapter rows;
	 * any other object fails the cast.
	 */
	static String text(Object v, int id) {
		return ((TextView) (v instanceof Activity ? ((Activity) v).findViewById(id) : ((View) v).findViewById(id))).getText().toString();
	}

	/**
	 * Takes the next screen started for a result off the shadow's queue, so each call consumes one
	 * start. The request codes seen here are 100 for pick-up and for location pick, 101 drop-off,
	 * 102 saved route, 103 via, 104 coupon and 105 driver words.
	 */
	static Intent started(Activity from, Class<?> cls, int req) {
		ShadowActivity.IntentForResult r = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(cls.getName(), r.intent.getComponent().getClassName());
		assertEquals(req, r.requestCode);
		return r.intent;
	}

	private static String names(Intent confirm) {
		return ((List<AddressInfosEntity>) confirm.getSerializableExtra("addrs")).stream().map(AddressInfosEntity::getName).collect(Collectors.toList()).toString();
	}

	/**
	 * Every test that books uses car type 1, so carid is always expected to be 1.
	 */
	private static Intent confirm(Activity a, int timeFlag) {
		Intent c = shadowOf(a).getNextStartedActivity();
		assertEquals(OrderConfirmActivity.class.getName(), c.getComponent().getClassName());
		assertEquals(timeFlag, c.getIntExtra("timeFlag", -1));
		assertEquals(1, c.getIntExtra("carid", 0));
		return c;
	}

	/** Runs an address form from the intent it was started with: a place picked, confirmed, its result handed back. */
	private void address(Activity from, Intent in, Class<? extends Activity> cls, int addr, int ok, String name, String district, double lat) {
		Activity f = Robolectric.buildActivity(cls, in).setup().get();
		// Tapping the address field starts the location picker with code 100, and its result is
		// faked with a place in 北京市.
		f.findViewById(addr).performClick();
		shadowOf(f).receiveResult(started(f, SelectLocationActivity.class, 100), Activity.RESULT_OK, new Intent().putExtra("address", "北京市" + district)
				.putExtra("name", name).putExtra("district", district).putExtra("city", "北京市").putExtra("lat", lat).putExtra("lng", 116.4));
		// The field shows the address followed by the name, for example 北京市东城区 then 天安门广场.
		assertEquals("北京市" + district + name, text(f, addr));
		f.findViewById(ok).performClick();
		assertTrue(f.isFinishing());
		// The finished form's own result code and intent are passed back to the order form, so
		// this goes through the form's real result handling.
		shadowOf(from).receiveResult(in, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
	}

	/** Hands the form a saved route of "name/district" places, as the saved-routes screen does. */
	private static void route(Activity a, String... places) {
		// routeFlag 1 is expected on the saved-routes request, and the returned routeData list is
		// built place by place.
		a.findViewById(R.id.tv_commonRouteId).performClick();
		Intent in = started(a, CommonRouteActivity.class, 102);
		assertEquals(1, in.getIntExtra("routeFlag", 0));
		ArrayList<AddressInfosEntity> route = new ArrayList<>();
		for (String place : places) {
			// Each place is given as name/district; every entry shares the same city, coordinates
			// and contact.
			String[] p = place.split("/");
			route.add(new AddressInfosEntity(p[0], p[1], "北京市", 1, 116.4, 39.9, "", "王先生", "13800138000", 0));
		}
		shadowOf(a).receiveResult(in, Activity.RESULT_OK, new Intent().putExtra("routeData", route));
	}

	/**
	 * In the coupon result, isUse 2 is shown as no coupon; isUse 1 is shown from its price, for
	 * example price 8 as 8元优惠券.
	 */
	private void coupon(Activity a, Intent result, String shown) {
		a.findViewById(R.id.tv_coupon_changeId).performClick();
		Intent in = started(a, CouponActivity.class, 104);
		assertEquals(1, in.getIntExtra("couponsFlag", 0));
		shadowOf(a).receiveResult(in, Activity.RESULT_OK, result);
		assertEquals(shown, text(a, R.id.tv_couponId));
	}

	/** The van type's requirements and the best coupon are shown. */
	@Test
	public void showsRequirementsAndBestCoupon() {
		// Car type 3 is the one whose requirements include a described first option and a second
		// option with its description hidden.
		PerfectOrderInfosActivity a = form(3);
		assertEquals("搬运", text(a, R.id.btn_light_carryId));
		assertEquals("司机负责全程搬运上下楼", text(a, R.id.tv_light_carry_contentId));
		assertEquals("拆装", text(a, R.id.btn_carryId));
		assertEquals(View.GONE, a.findViewById(R.id.tv_carryContentId).getVisibility());
		assertEquals("二十元优惠券", text(a, R.id.tv_couponId));
	}

	/** Checks, pick-up, drop-off and via forms, driver words and a requirement, then book now. */
	@Test
	public void booksNow() throws Exception {
		PerfectOrderInfosActivity a = form(1);
		a.findViewById(R.id.btn_userCarId).performClick();
		// Booking without a pick-up is refused with a toast before anything is started.
		assertEquals("请输入发货地址", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.tv_startGoodsId).performClick();
		address(a, started(a, OriginationActivity.class, 100), OriginationActivity.class, R.id.tv_startAddressId, R.id.btn_confirmId, "天安门广场", "东城区", 39.9087);
		assertEquals("北京市东城区天安门广场", text(a, R.id.tv_start_orderId));
		a.findViewById(R.id.btn_userCarId).performClick();
		assertEquals("请输入收货地址", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.tv_endGoodsId).performClick();
		address(a, started(a, DestinationActivity.class, 101), DestinationActivity.class, R.id.tv_Destination_AddressId, R.id.btn_confirm_takeId, "北京西站", "丰台区", 39.8949);
		assertEquals("北京市丰台区北京西站", text(a, R.id.tv_obtain_orderId));
		// Adding a via point first adds one blank row; clicking row 0 then opens the via form with
		// code 103.
		a.findViewById(R.id.rl_add_Pass_desId).performClick();
		ListView lv = a.findViewById(R.id.lv_orderRouteId);
		assertEquals(1, lv.getCount());
		lv.performItemClick(null, 0, 0);
		address(a, started(a, PassDestinationActivity.class, 103), PassDestinationActivity.class, R.id.tv_Pass_AddressId, R.id.btn_confirm_passId, "中关村", "海淀区", 39.9834);
		assertEquals("北京市海淀区中关村", text(lv.getAdapter().getView(0, null, lv), R.id.tv_passAddressId));

		a.findViewById(R.id.tv_diverWordsId).performClick();
		Intent in = started(a, DriverWordsActivity.class, 105);
		DriverWordsActivity d = Robolectric.buildActivity(DriverWordsActivity.class, in).setup().get();
		// The driver-words screen loads its phrases, so the wait is for the third phrase before
		// any are tapped.
		Harness.await(() -> text(d, R.id.tv_driver3Id).equals("需要帮忙搬上楼"));
		d.findViewById(R.id.tv_driverId).performClick();
		d.findViewById(R.id.tv_driver2Id).performClick();
		d.findViewById(R.id.btn_confirmWordsId).performClick();
		shadowOf(a).receiveResult(in, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
		// The two tapped phrases come back joined with no separator.
		String words = "请提前打电话联系货物易碎，请小心搬运";
		assertEquals(words, text(a, R.id.tv_wordsId));

		// The first requirement button sends carry 轻装 with rcId 1, while the second sends 搬运 with
		// rcId 2.
		a.findViewById(R.id.btn_light_carryId).performClick();
		a.findViewById(R.id.btn_userCarId).performClick();
		Intent c = confirm(a, 1);
		long t = new SimpleDateFormat("yyyyMMddHHmm").parse(c.getStringExtra("timeStr")).getTime();
		// Booking now stamps the current time, so the parsed timeStr must lie within 120000 ms
		// (two minutes) of the test's clock.
		assertTrue(Math.abs(System.currentTimeMillis() - t) < 120000);
		// The pick-up comes first, the via point in the middle, and the drop-off last, whatever
		// order they were entered in.
		assertEquals("[天安门广场, 中关村, 北京西站]", names(c));
		AddressInfosEntity via = ((List<AddressInfosEntity>) c.getSerializableExtra("addrs")).get(1);
		assertEquals(39.9834, via.getLat(), 1e-9);
		// The via point carries this contact phone even though address passed no phone extra for
		// it.
		assertEquals("13800138000", via.getPhone());
		// Coupon 303 is the best coupon the form picked by itself (shown as 二十元优惠券), since no
		// coupon was chosen here.
		assertEquals(303L, c.getLongExtra("couponsId", 0));
		assertEquals(words, c.getStringExtra("words"));
		assertEquals("轻装", c.getStringExtra("carry"));
		assertEquals(1, c.getIntExtra("rcId", 0));
	}

	/** A saved route fills start, via and end; coupon choice; booking for a time picked in the dialog. */
	@Test
	public void booksForATimeOnASavedRoute() {
		PerfectOrderInfosActivity a = form(1);
		// Without a pick-up no time dialog may open; the null check relies on no dialog having
		// been made yet in this test.
		a.findViewById(R.id.btn_orderCarId).performClick();
		assertEquals("请输入发货地址", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		// Three places become start, one via row, and end: the first place is the pick-up, the
		// last is the drop-off, and those between are vias.
		route(a, "中关村/海淀区", "望京SOHO/朝阳区", "北京西站/丰台区");
		assertEquals("北京市海淀区中关村", text(a, R.id.tv_start_orderId));
		assertEquals("北京市丰台区北京西站", text(a, R.id.tv_obtain_orderId));
		ListView lv = a.findViewById(R.id.lv_orderRouteId);
		assertEquals(1, lv.getCount());
		assertEquals("北京市朝阳区望京SOHO", text(lv.getAdapter().getView(0, null, lv), R.id.tv_passAddressId));

		coupon(a, new Intent().putExtra("isUse", 2), "不使用优惠券");
		// Choosing no coupon and then coupon 302 checks that the later choice replaces the earlier
		// one in what is sent.
		coupon(a, new Intent().putExtra("isUse", 1).putExtra("price", 8).putExtra("couponsid", 302L), "8元优惠券");

		a.findViewById(R.id.btn_carryId).performClick();
		a.findViewById(R.id.btn_orderCarId).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Saving with nothing moved takes each picker's first row: today's date plus the first
		// hour and minute shown.
		String time = new SimpleDateFormat("yyyyMMdd").format(new Date())
				+ ((NumberPicker) d.findViewById(R.id.np_hour)).getDisplayedValues()[0]
				+ ((NumberPicker) d.findViewById(R.id.np_minute)).getDisplayedValues()[0];
		assertEquals("今天", ((NumberPicker) d.findViewById(R.id.np_date)).getDisplayedValues()[0]);
		d.findViewById(R.id.btn_saveTimeId).performClick();
		assertFalse(d.isShowing());
		Intent c = confirm(a, 0);
		assertEquals(time, c.getStringExtra("timeStr"));
		assertEquals("[中关村, 望京SOHO, 北京西站]", names(c));
		assertEquals(302L, c.getLongExtra("couponsId", 0));
		assertEquals("搬运", c.getStringExtra("carry"));
		assertEquals(2, c.getIntExtra("rcId", 0));
	}

	/** A deleted via point, or a deleted blank via row, leaves the others and the drop-off last in what is booked. */
	@Test
	public void deletedViaIsNotSent() {
		PerfectOrderInfosActivity a = form(1);
		// Four places give two via rows, 天安门广场 at row 0 and 中关村 at row 1, and the add click then
		// appends a blank row 2.
		route(a, "北京南站/丰台区", "天安门广场/东城区", "中关村/海淀区", "望京SOHO/朝阳区");
		a.findViewById(R.id.rl_add_Pass_desId).performClick();
		ListView lv = a.findViewById(R.id.lv_orderRouteId);
		// Rows are deleted from the highest index down, so removing row 2 (the blank one) does not
		// shift row 1 before it too is removed.
		for (int row : new int[] { 2, 1 })
			lv.getAdapter().getView(row, null, lv).findViewById(R.id.btn_delDestinationId).performClick();
		assertEquals(1, lv.getCount());
		a.findViewById(R.id.btn_userCarId).performClick();
		assertEquals("[北京南站, 天安门广场, 望京SOHO]", names(confirm(a, 1)));
	}

	/** A requirement ticked for one booking and unticked for the next is not sent again. */
	@Test
	public void untickedRequirementIsNotSent() {
		PerfectOrderInfosActivity a = form(1);
		route(a, "北京南站/丰台区", "望京SOHO/朝阳区");
		// The requirement button toggles, so the second click on it below unticks it.
		a.findViewById(R.id.btn_carryId).performClick();
		a.findViewById(R.id.btn_userCarId).performClick();
		assertEquals("搬运", confirm(a, 1).getStringExtra("carry"));
		a.findViewById(R.id.btn_carryId).performClick();
		a.findViewById(R.id.btn_userCarId).performClick();
		Intent c = confirm(a, 1);
		// An untick must drop both extras; a leftover rcId without carry would fail this too.
		assertFalse(c.hasExtra("carry") || c.hasExtra("rcId"));
	}

	/** When the times could not be loaded, booking now or for a time asks to wait and opens nothing. */
	@Test
	public void bookingWithoutTimesAsksToWait() {
		// The server is stopped before the form is built, so its times request fails.
		Harness.server().stop();
		PerfectOrderInfosActivity a = Robolectric.buildActivity(PerfectOrderInfosActivity.class,
				new Intent(app, PerfectOrderInfosActivity.class).putExtra("carId", 1)).setup().get();
		Harness.awaitRequests();
		a.findViewById(R.id.btn_userCarId).performClick();
		assertEquals("时间加载失败，请稍后", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		route(a, "北京南站/丰台区", "望京SOHO/朝阳区");
		a.findViewById(R.id.btn_orderCarId).performClick();
		assertEquals("时间加载失败，请稍后", ShadowToast.getTextOfLatestToast());
		// The call on the latest dialog needs some dialog to exist; the check is only that it is
		// not showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** 明天 picked on the last day of a month is the first of the next month. */
	@Test
	public void tomorrowOnAMonthsLastDay() {
		TimeZone zone = TimeZone.getDefault();
		try {
			// a device zone in which today is the last day of the month nearest to now
			Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			long now = c.getTimeInMillis();
			if (c.get(Calendar.DAY_OF_MONTH) > 15)
				c.add(Calendar.MONTH, 1);
			c.set(Calendar.DAY_OF_MONTH, 1);
			c.add(Calendar.DATE, -1);
			c.set(Calendar.HOUR_OF_DAY, 12);
			// The offset is target noon minus now in UTC, so local time in the new zone is noon on
			// that last day. The gap is at most about 16 days, roughly 1.4e9 ms, which fits the
			// int cast below 2^31.
			TimeZone.setDefault(new SimpleTimeZone((int) (c.getTimeInMillis() - now), "month end"));
			c = Calendar.getInstance();
			c.add(Calendar.DATE, 1);
			// This checks the setup itself: one day after now in the new zone is the 1st.
			assertEquals(1, c.get(Calendar.DAY_OF_MONTH));

			PerfectOrderInfosActivity a = form(1);
			route(a, "北京南站/丰台区", "望京SOHO/朝阳区");
			a.findViewById(R.id.btn_orderCarId).performClick();
			Dialog d = ShadowDialog.getLatestDialog();
			NumberPicker date = d.findViewById(R.id.np_date);
			assertEquals("明天", date.getDisplayedValues()[1]);
			// as a swipe to the next row does
			ReflectionHelpers.callInstanceMethod(date, "setValueInternal", ClassParameter.from(int.class, 1), ClassParameter.from(boolean.class, true));
			d.findViewById(R.id.btn_saveTimeId).performClick();
			// Only the yyyyMMdd part is compared, and it must equal the 1st of the next month, not
			// the 32nd or the 1st of the same month.
			assertEquals(new SimpleDateFormat("yyyyMMdd").format(c.getTime()), confirm(a, 0).getStringExtra("timeStr").substring(0, 8));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** A via point changed before the pick-up is set, with a blank via row open, changes that via point only. */
	@Test
	public void viaChangedBeforePickUp() {
		PerfectOrderInfosActivity a = form(1);
		a.findViewById(R.id.tv_endGoodsId).performClick();
		shadowOf(a).receiveResult(started(a, DestinationActivity.class, 101), Activity.RESULT_OK, place("takeAdd", "北京西站"));
		ListView lv = a.findViewById(R.id.lv_orderRouteId);
		// The first pass fills the blank row 0 with 中关村; the second adds another blank row but
		// again picks row 0, replacing it with 望京SOHO, so the new row stays blank.
		for (String via : new String[] { "中关村", "望京SOHO" }) {
			a.findViewById(R.id.rl_add_Pass_desId).performClick();
			lv.performItemClick(null, 0, 0);
			shadowOf(a).receiveResult(started(a, PassDestinationActivity.class, 103), Activity.RESULT_OK, place("pInfos", via));
		}
		a.findViewById(R.id.tv_startGoodsId).performClick();
		shadowOf(a).receiveResult(started(a, OriginationActivity.class, 100), Activity.RESULT_OK, place("sAdd", "天安门广场"));
		a.findViewById(R.id.btn_userCarId).performClick();
		// Only the changed via point is sent, and the blank row adds nothing.
		assertEquals("[天安门广场, 望京SOHO, 北京西站]", names(confirm(a, 1)));
	}

	/** What an address form hands back for a place in 北京市. */
	private static Intent place(String key, String name) {
		// Result keys differ per form: sAdd for pick-up, takeAdd for drop-off and pInfos for via.
		return new Intent().putExtra(key, "北京市" + name).putExtra("name", name).putExtra("city", "北京市");
	}

	/** Each address form refuses an empty address and leaves only through the back dialog's confirm. */
	@Test
	public void addressFormsRefuseEmptyAddressAndAskBeforeLeaving() {
		leave(OriginationActivity.class, R.id.btn_confirmId, "请输入始发地地址", R.id.btn_backgoodsinfosId);
		leave(DestinationActivity.class, R.id.btn_confirm_takeId, "请输入目的地地址", R.id.btn_back_deliverygoodsinfosId);
		leave(PassDestinationActivity.class, R.id.btn_confirm_passId, "请输入途径地址", R.id.btn_back_deliverypassinfosId);
	}

	/**
	 * The form is started with no intent, and a confirm with an empty address must show the given
	 * toast.
	 */
	private void leave(Class<? extends Activity> cls, int ok, String msg, int back) {
		Activity f = Robolectric.buildActivity(cls).setup().get();
		f.findViewById(ok).performClick();
		assertEquals(msg, ShadowToast.getTextOfLatestToast());
		f.findViewById(back).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Cancel in the back dialog must close the dialog and keep the form open.
		d.findViewById(R.id.btn_calcel_dId).performClick();
		assertFalse(d.isShowing() || f.isFinishing());
		f.findViewById(back).performClick();
		// Only the dialog's confirm button finishes the form.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_save_dId).performClick();
		assertTrue(f.isFinishing());
	}
}
