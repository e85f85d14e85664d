package cn.dalsaren.android.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalsaren.android.client.activity.CitySwitchActivity;
import cn.dalsaren.android.client.utils.Contracts;
import cn.dalsaren.android.client.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CitySwitchTest {
	private MainActivity a;
	private ListView vans;

	@Before
	public void setUp() {
		Harness.server();
		// Located in 上海市 before the activity starts, so the van tab begins with cityid 2 and its
		// service phone.
		Harness.locate((MyApplication) RuntimeEnvironment.getApplication(), 31.2304, 121.4737, "上海市", "黄浦区");
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		vans = a.findViewById(R.id.lv_zcId);
		// The located city has two vans; the city chosen later shows three.
		Harness.await(() -> vans.getCount() == 2);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the city list from the given label, picks the row (below 0: the current city) once the list has both cities, and hands the choice back. */
	private void choose(int label, int row) {
		a.findViewById(label).performClick();
		// The label click must start CitySwitchActivity. Its intent is reused to build that screen
		// and to return the result.
		Intent in = shadowOf(a).getNextStartedActivity();
		CitySwitchActivity s = Robolectric.buildActivity(CitySwitchActivity.class, in).setup().get();
		ListView list = s.findViewById(R.id.lv_city_listId);
		// Both cities must be listed before a row can be picked.
		Harness.await(() -> list.getCount() == 2);
		if (row < 0)
			s.findViewById(R.id.tv_city_NameId).performClick();
		else
			list.performItemClick(null, row, row);
		assertTrue(s.isFinishing());
		ShadowActivity ss = shadowOf(s);
		// Delivers the result to the first activity by hand, because the two activities are built
		// separately.
		shadowOf(a).receiveResult(in, ss.getResultCode(), ss.getResultIntent());
	}

	/** The start shows the located city; from the van tab the list is handed in; the chosen city reloads the vans and holds when the tab is opened again. */
	@Test
	public void fromVanTab() {
		assertEquals("上海市 2 4006001002", text(R.id.tv_cityzcId) + " " + SPUtils.getInfos(a, "cityid") + " " + SPUtils.getInfos(a, "servicephone"));
		choose(R.id.tv_cityzcId, 0);
		assertEquals("北京市 北京市", text(R.id.tv_cityzcId) + " " + SPUtils.getInfos(a, "cityname"));
		// The reload is asynchronous, so the wait covers both the new van count and the saved
		// cityid 1.
		Harness.await(() -> vans.getCount() == 3 && "1".equals(SPUtils.getInfos(a, "cityid")));
		// Leaving the van tab and coming back must keep the chosen city, not revert to the located
		// one.
		a.findViewById(R.id.tv_fwbz).performClick();
		a.findViewById(R.id.tv_zc).performClick();
		ListView again = a.findViewById(R.id.lv_zcId);
		Harness.await(() -> again.getCount() == 3);
		assertEquals("北京市", text(R.id.tv_cityzcId));
	}

	/** The service tab shows the saved city and its standard page; the list is loaded from the server and the choice, or the current city, reloads the page. */
	@Test
	public void fromServiceTab() {
		a.findViewById(R.id.tv_fwbz).performClick();
		// Runs the tab's queued work so the page has loaded before the WebView is read.
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = a.findViewById(R.id.webViewId);
		assertEquals("上海市", text(R.id.tv_cityfwbzId));
		// SERVICE_STANDARD is formatted with cityid 2, the located city.
		assertEquals(String.format(Contracts.SERVICE_STANDARD, 2), shadowOf(web).getLastLoadedUrl());
		choose(R.id.tv_cityfwbzId, 0);
		assertEquals("北京市", text(R.id.tv_cityfwbzId));
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("?cityid=1"));
		// A negative row taps the current-city label, which restores 上海市 and cityid=2.
		choose(R.id.tv_cityfwbzId, -1);
		assertEquals("上海市", text(R.id.tv_cityfwbzId));
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("?cityid=2"));
	}

	/** Opened with no list and no flag (no network), a tap on the current city leaves the screen open. */
	@Test
	public void noList() {
		// Started without extras, so there is no list, and tapping the current city must not
		// finish.
		CitySwitchActivity s = Robolectric.setupActivity(CitySwitchActivity.class);
		s.findViewById(R.id.tv_city_NameId).performClick();
		assertFalse(s.isFinishing());
	}
}
