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
		SPUtils.saveInfos(RuntimeEnvironment.getApplication(), "cityname", "上海");
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		vans = a.findViewById(R.id.lv_zcId);
		Harness.await(() -> vans.getCount() == 2);
	}

	private String text(int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Opens the city list from the given label, picks the row once the list has both cities, and hands the choice back. */
	private void choose(int label, int row) {
		a.findViewById(label).performClick();
		Intent in = shadowOf(a).getNextStartedActivity();
		CitySwitchActivity s = Robolectric.buildActivity(CitySwitchActivity.class, in).setup().get();
		ListView list = s.findViewById(R.id.lv_city_listId);
		Harness.await(() -> list.getCount() == 2);
		list.performItemClick(null, row, row);
		assertTrue(s.isFinishing());
		ShadowActivity ss = shadowOf(s);
		shadowOf(a).receiveResult(in, ss.getResultCode(), ss.getResultIntent());
	}

	/** Job 4: from the van tab the list is handed in; choosing a city saves it and reloads the vans for it. */
	@Test
	public void fromVanTab() {
		choose(R.id.tv_cityzcId, 0);
		assertEquals("北京 北京", text(R.id.tv_cityzcId) + " " + SPUtils.getInfos(a, "cityname"));
		Harness.await(() -> vans.getCount() == 3 && "1".equals(SPUtils.getInfos(a, "cityid")));
	}

	/** Jobs 12 and 4: the service tab shows the saved city and its standard page; the list is loaded from the server and the choice reloads the page. */
	@Test
	public void fromServiceTab() {
		a.findViewById(R.id.tv_fwbz).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		WebView web = a.findViewById(R.id.webViewId);
		assertEquals("上海", text(R.id.tv_cityfwbzId));
		assertEquals(String.format(Contracts.SERVICE_STANDARD, 2), shadowOf(web).getLastLoadedUrl());
		choose(R.id.tv_cityfwbzId, 0);
		assertEquals("北京", text(R.id.tv_cityfwbzId));
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("?cityid=1"));
	}
}
