/*
 * Robolectric tests for the orders tab opened from MainActivity. The open helper switches to the
 * tab, waits for the pull-to-refresh list, and unwraps its header adapter so that row indexes
 * count orders only. The tests check ordering, paging through the library's refresh listeners
 * (reached by reflection), the per-state row label and button, reuse of row views, and the empty
 * panel.
 */
package cn.dalsaren.android.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalsaren.android.client.activity.OrderCommentActivity;
import cn.dalsaren.android.client.activity.OrderInfosActivity;
import cn.dalsaren.android.client.bean.OrderListEntity;
import cn.dalsaren.android.client.utils.Contracts;
import cn.dalsaren.android.client.utils.SPUtils;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {
	private MainActivity m;
	private PullToRefreshListView ptr;
	private ListView lv;
	private Adapter ad;

	@Before
	public void setUp() {
		Harness.server();
		Harness.login(RuntimeEnvironment.getApplication());
	}

	private void open() {
		m = Robolectric.buildActivity(MainActivity.class).setup().get();
		m.findViewById(R.id.tv_dd).performClick();
		// The list exists only once the tab's fragment is shown, so the field is assigned inside
		// the wait condition.
		Harness.await(() -> (ptr = (PullToRefreshListView) m.findViewById(R.id.ptr_ListViewId)) != null);
		lv = ptr.getRefreshableView();
		// The list view's adapter wraps the data adapter with header rows, and the unwrapped one
		// indexes orders from 0.
		ad = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	private long id(int row) {
		return ((OrderListEntity) ad.getItem(row)).getOrderid();
	}

	/** The tab lists the user's orders newest first, reloads on pull-down, loads the next page of 5 on pull-up, and a row opens its details. */
	@Test
	public void pagesRefreshAndOpen() throws Exception {
		open();
		// The logged-in user starts with four orders, with 1004 at row 0, so the newest comes
		// first.
		Harness.await(() -> ad.getCount() == 4);
		assertEquals(1004, id(0));
		// List position 2 is data row 1, order 1003, because the list's positions count a header
		// row ahead of the data.
		lv.performItemClick(null, 2, 0);
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(OrderInfosActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1003, i.getLongExtra("orderid", 0));
		assertEquals(2, i.getIntExtra("orderstate", -1));
		// Two orders are submitted directly to the server, making six. A reload shows the first
		// page of 5, and a pull-up adds the sixth.
		for (int k = 0; k < 2; k++)
			OrderInfosActivityTest.get(Contracts.SUBMIT_ORDER + "?userid=10001&cartypeid=1&addrs=" + URLEncoder.encode("[{\"name\":\"a\"},{\"name\":\"b\"}]", "UTF-8"));
		// The refreshing flag is cleared so that the wait below can tell when the triggered reload
		// has finished.
		ptr.setRefreshing(false);
		PullToRefreshBase.OnRefreshListener2<ListView> pull = ReflectionHelpers.getField(ptr, "mOnRefreshListener2");
		pull.onPullDownToRefresh(ptr);
		Harness.await(() -> ad.getCount() == 5 && !ptr.isRefreshing());
		// Reporting six visible of six total rows from position 0 tells the list its end is
		// visible, which the pull-up load needs.
		ReflectionHelpers.<AbsListView.OnScrollListener>getField(ptr, "mOnScrollListener").onScroll(lv, 0, 6, 6);
		pull.onPullUpToRefresh(ptr);
		Harness.await(() -> ad.getCount() == 6);
		// The oldest order, 1001, comes last on the second page.
		assertEquals(1001, id(5));
	}

	/** Each state's label, button and the screen the button opens (details for 0 to 5, comment for 6, none for 100). */
	@Test
	public void rowsPerState() {
		open();
		Harness.await(() -> ad.getCount() == 4);
		String[] want = { "待派单查看", "司机正在赶来跟踪", "已取消", "已完成评价" };
		View[] rows = new View[4];
		for (int k = 0; k < 4; k++) {
			rows[k] = ad.getView(k, null, lv);
			TextView b = rows[k].findViewById(R.id.btn_orderCommentId);
			// Each expected string is the state label followed by the button text only when the
			// button is visible, so row 2 (state 100, cancelled) has no button text.
			assertEquals(want[k], ((TextView) rows[k].findViewById(R.id.tv_orderStateId)).getText() + (b.getVisibility() == View.VISIBLE ? b.getText().toString() : ""));
		}
		rows[1].findViewById(R.id.btn_orderCommentId).performClick();
		Intent i = shadowOf(m).getNextStartedActivity();
		assertEquals(OrderInfosActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1003, i.getLongExtra("orderid", 0));
		assertEquals(2, i.getIntExtra("orderstate", -1));
		// A completed order's button opens the comment screen with the order's driver id, not the
		// details.
		rows[3].findViewById(R.id.btn_orderCommentId).performClick();
		i = shadowOf(m).getNextStartedActivity();
		assertEquals(OrderCommentActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(1001, i.getLongExtra("orderid", 0));
		assertEquals(201, i.getLongExtra("driverid", 0));
	}

	/** A rated order's row, reused for a waiting order, shows that order's button as a new row does, and enabled. */
	@Test
	public void reusedRatedRow() throws Exception {
		// Rating order 1001 first makes row 3 a rated row, whose view is then reused for row 0.
		OrderInfosActivityTest.get(Contracts.ORDER_COMMENT + "?userid=10001&orderid=1001&score=5");
		open();
		Harness.await(() -> ad.getCount() == 4);
		View rated = ad.getView(3, null, lv);
		assertEquals("已评价", ((TextView) rated.findViewById(R.id.btn_orderCommentId)).getText().toString());
		TextView fresh = ad.getView(0, null, lv).findViewById(R.id.btn_orderCommentId);
		// Passing the rated view as convertView makes the adapter reuse it; enabled state, text
		// colours and background resource must all be reset to match a fresh row.
		TextView reused = ad.getView(0, rated, lv).findViewById(R.id.btn_orderCommentId);
		assertTrue(reused.isEnabled());
		assertEquals(fresh.getTextColors(), reused.getTextColors());
		assertEquals(shadowOf(fresh.getBackground()).getCreatedFromResId(), shadowOf(reused.getBackground()).getCreatedFromResId());
	}

	/** A 110 answer shows the empty panel instead of the list. */
	@Test
	public void emptyPanel() {
		// User 10002 is one for whom the server answers with code 110.
		SPUtils.saveInfos(RuntimeEnvironment.getApplication(), "userid", "10002");
		SPUtils.saveInfos(RuntimeEnvironment.getApplication(), "userPhone", "13900000000");
		open();
		Harness.await(() -> m.findViewById(R.id.ll_noOrderId).isShown());
		assertFalse(ptr.isShown());
	}
}
