package cn.dalsaren.android.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalsaren.android.client.activity.*;

import java.util.Collections;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LookCarFragmentTest {
	private MainActivity a;
	private ListView vans;

	@Before
	public void setUp() {
		Harness.server();
	}

	/**
	 * Waits for an exact count, so a start that loaded another city's list times out here.
	 */
	private void start(int count) {
		a = Robolectric.buildActivity(MainActivity.class).setup().get();
		vans = a.findViewById(R.id.lv_zcId);
		Harness.await(() -> vans.getCount() == count);
	}

	private Intent next() {
		return shadowOf(a).getNextStartedActivity();
	}

	/** With no located city the server refuses it (102) and the tab falls back to 北京's vans and service count. */
	@Test
	public void firstStartFallsBackToBeijing() {
		start(3);
		TextView count = a.findViewById(R.id.tv_serverCountzcId);
		assertEquals("4", count.getText().toString());
		assertEquals(View.VISIBLE, count.getVisibility());
	}

	/** The phone calls the located city's service; a van opens the order form when logged in, else the login screen. */
	@Test
	public void servicePhoneAndVanTap() {
		Harness.locate((MyApplication) RuntimeEnvironment.getApplication(), 31.2304, 121.4737, "上海市", "黄浦区");
		// 上海 has 2 vans. The same tap below goes to login first and to the order form once logged
		// in.
		start(2);
		a.findViewById(R.id.img_PhoneId).performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL + " tel:4006001002", call.getAction() + " " + call.getDataString());
		vans.performItemClick(null, 1, 1);
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		Harness.login(a);
		vans.performItemClick(null, 1, 1);
		Intent form = next();
		assertEquals(PerfectOrderInfosActivity.class.getName(), form.getComponent().getClassName());
		// carId 5 is the id of the van at position 1.
		assertEquals(5, form.getIntExtra("carId", 0));
	}

	/** The advert carousel has a page and a dot per advert; a type-1 advert opens its page, which loads the url. */
	@Test
	public void adverts() {
		start(3);
		ViewPager pager = a.findViewById(R.id.viewPager_zcId);
		LinearLayout dots = a.findViewById(R.id.navLayout_zcId);
		// One page per advert: there are 2 adverts, so 2 pages and 2 dots.
		assertEquals(2, pager.getChildCount());
		assertEquals(2, dots.getChildCount());
		dots.getChildAt(1).performClick();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.lunbo1, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());
		// Both pages are clicked but only one screen starts, so exactly one advert is type 1.
		for (int i = 0; i < 2; i++)
			pager.getChildAt(i).performClick();
		Intent ad = next();
		assertNull(next());
		assertEquals("http://m.sample-host.example/ad/newuser.html", ad.getStringExtra("adurl"));
		ADInfosActivity page = Robolectric.buildActivity(ADInfosActivity.class, ad).setup().get();
		assertEquals(ad.getStringExtra("adurl"), shadowOf((WebView) page.findViewById(R.id.webView_adId)).getLastLoadedUrl());
	}

	/** The advert carousel threads now alive that are not in old. */
	private static Set<Thread> carousels(Set<Thread> old) {
		// A carousel thread is recognised as an instance of a class declared inside a method named
		// loopImgs. old leaves out threads from earlier tests, and renaming that method breaks
		// this count.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> !old.contains(t) && t.getClass().getEnclosingMethod() != null
				&& t.getClass().getEnclosingMethod().getName().equals("loopImgs")).collect(Collectors.toSet());
	}

	/** After a reload one carousel turns the adverts; leaving the tab stops it. */
	@Test
	public void oneCarouselUntilTheTabIsLeft() {
		Set<Thread> old = carousels(Collections.emptySet());
		start(3);
		ViewPager pager = a.findViewById(R.id.viewPager_zcId);
		PagerAdapter first = pager.getAdapter();
		a.findViewById(R.id.ll_noNetId).performClick();
		// A new adapter means the reload has finished, and page 1 means the carousel has turned
		// once.
		Harness.await(() -> pager.getAdapter() != first && pager.getCurrentItem() == 1);
		// Exactly one: a reload must not leave the earlier carousel running beside the new one.
		Harness.await(() -> carousels(old).size() == 1);
		a.findViewById(R.id.tv_fwbz).performClick();
		Harness.await(() -> carousels(old).isEmpty());
	}

	/** When the answer to a reload comes after the tab was left, its loading dialog still goes away. */
	@Test
	public void loadingEndsWhenTheTabIsLeftFirst() {
		Harness.locate((MyApplication) RuntimeEnvironment.getApplication(), 31.2304, 121.4737, "上海市", "黄浦区");
		start(2);
		a.findViewById(R.id.ll_noNetId).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		a.findViewById(R.id.tv_fwbz).performClick();
		// Applies the tab switch now, before the reload's answer arrives.
		a.getSupportFragmentManager().executePendingTransactions();
		Harness.await(() -> !loading.isShowing());
	}

	/** Without a network the no-network panel replaces the van panel; tapping it with the network back reloads. */
	@Test
	public void noNetwork() {
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// Kept so the network can be restored once the offline start has been checked.
		NetworkInfo on = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		start(3);
		View noNet = a.findViewById(R.id.ll_noNetId), panel = a.findViewById(R.id.ll_zcId);
		assertEquals(View.VISIBLE + " " + View.GONE, noNet.getVisibility() + " " + panel.getVisibility());
		shadowOf(cm).setActiveNetworkInfo(on);
		noNet.performClick();
		// Tapping the panel swaps the panels synchronously, so no await is needed.
		assertEquals(View.GONE + " " + View.VISIBLE, noNet.getVisibility() + " " + panel.getVisibility());
	}
}
