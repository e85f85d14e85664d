/*
 * Runs the place picker end to end under Robolectric. A click on the origination form's start
 * address yields an intent, and that intent builds SelectLocationActivity. The test searches, taps
 * a row and confirms in the picker, then hands the result intent back to the form. The expected
 * names and coordinates are whatever Harness.server() answers for the query.
 */
package cn.dalsaren.android.client;

import static cn.dalsaren.android.client.OrderFormTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import cn.dalsaren.android.client.activity.OriginationActivity;
import cn.dalsaren.android.client.activity.SelectLocationActivity;
import cn.dalsaren.android.client.utils.SPUtils;

import com.baidu.mapapi.map.MapView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SelectLocationActivityTest {

	/** Typing lists the places of the saved city first; the tapped row goes back to the address form. */
	@Test
	public void searchesAndReturnsTheChosenPlace() {
		Harness.server();
		SPUtils.saveInfos(RuntimeEnvironment.getApplication(), "city", "上海市");
		OriginationActivity f = Robolectric.buildActivity(OriginationActivity.class).setup().get();
		f.findViewById(R.id.tv_startAddressId).performClick();
		// The intent the click produced is reused to build the picker, so the same intent can
		// carry the result back to the form at the end.
		Intent in = OrderFormTest.started(f, SelectLocationActivity.class, 100);
		SelectLocationActivity s = Robolectric.buildActivity(SelectLocationActivity.class, in).setup().get();
		// Confirming before any row is chosen must only show a toast and leave the activity open.
		s.findViewById(R.id.btn_confirm_orderId).performClick();
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
		assertFalse(s.isFinishing());

		((EditText) s.findViewById(R.id.et_baidu_searchId)).setText("站");
		ListView lv = s.findViewById(R.id.lv_baiduRouteId);
		// Waits for all five suggestions and for at least two laid-out rows, because getChildAt
		// only sees rows the ListView has created and the tap below needs row 1.
		Harness.await(() -> lv.getCount() == 5 && lv.getChildCount() > 1);
		assertEquals("上海火车站", text(lv.getChildAt(0), R.id.tv_bdui_nameId));
		assertEquals("上海市静安区", text(lv.getChildAt(0), R.id.tv_bdui_AddressId));
		// Taps the second row rather than the first, so the returned extras prove that the tapped
		// row is used and not the top suggestion.
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		// Runs the main looper's queued work so the click's effects are visible before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(lv.getChildAt(1).findViewById(R.id.tv_markerId).isSelected());
		// The map must now be centred on the tapped place's latitude.
		assertEquals(31.1942, ((MapView) s.findViewById(R.id.bmapViewId)).getMap().getMapStatus().target.latitude, 1e-9);

		s.findViewById(R.id.btn_confirm_orderId).performClick();
		assertTrue(s.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
		Intent r = shadowOf(s).getResultIntent();
		// Joins all six extras into one string, so a single failure shows every field; lng and lat
		// are read as doubles and print as 121.3207 and 31.1942.
		assertEquals("上海市闵行区 上海虹桥站 闵行区 上海市 121.3207 31.1942", r.getStringExtra("address") + " " + r.getStringExtra("name") + " "
				+ r.getStringExtra("district") + " " + r.getStringExtra("city") + " " + r.getDoubleExtra("lng", 0) + " " + r.getDoubleExtra("lat", 0));
		// Robolectric matches the reused intent to the request it started, so the form receives
		// this result for that request.
		shadowOf(f).receiveResult(in, Activity.RESULT_OK, r);
		// The form joins the address and the name with no space between them.
		assertEquals("上海市闵行区上海虹桥站", text(f, R.id.tv_startAddressId));
	}
}
