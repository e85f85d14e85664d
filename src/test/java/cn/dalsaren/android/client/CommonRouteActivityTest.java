/*
 * Robolectric tests for the saved-route list and the form for a new route, run against the test
 * server with a logged-in user. The list is opened in choose mode or from the mine tab, and each
 * test waits until the async load fills it. Screens launched from the form are answered with
 * reply, which checks the launched class and returns RESULT_OK data as if the user had picked a
 * place. The last test hands the form's result back to the list and checks the saved route's name
 * and address order.
 */
package cn.dalsaren.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalsaren.android.client.activity.CommonRouteActivity;
import cn.dalsaren.android.client.activity.DestinationActivity;
import cn.dalsaren.android.client.activity.NewAddCommonRouteActivity;
import cn.dalsaren.android.client.activity.OriginationActivity;
import cn.dalsaren.android.client.activity.PassDestinationActivity;
import cn.dalsaren.android.client.bean.AddressInfosEntity;
import cn.dalsaren.android.client.bean.UserRouteEntity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommonRouteActivityTest {

	@Before
	public void setUp() {
		Harness.server();
		Harness.login(RuntimeEnvironment.getApplication());
	}

	private static CommonRouteActivity start(int flag, ListView[] lv) {
		// Both extras get the same value: 1 opens the list for choosing, 0 opens it as from the
		// mine tab.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), CommonRouteActivity.class).putExtra("routeFlag", flag).putExtra("couponsFlag", flag);
		CommonRouteActivity a = Robolectric.buildActivity(CommonRouteActivity.class, i).setup().get();
		lv[0] = a.findViewById(R.id.lv_commonRouteId);
		// The list loads asynchronously; the server starts with one route.
		Harness.await(() -> lv[0].getCount() == 1);
		return a;
	}

	/**
	 * Appends each name followed by a semicolon, so an empty list gives an empty string.
	 */
	private static String names(List<AddressInfosEntity> l) {
		String s = "";
		for (AddressInfosEntity e : l)
			s += e.getName() + ";";
		return s;
	}

	/**
	 * Fails if the screen launched last is not class c; otherwise it delivers data to the caller
	 * as that screen's RESULT_OK result.
	 */
	private static void reply(Activity a, Class<?> c, Intent data) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		shadowOf(a).receiveResult(i, Activity.RESULT_OK, data);
	}

	/** The list; opened to choose (routeFlag 1) a row returns the route's wayaddrs as routeData. */
	@Test
	@SuppressWarnings("unchecked")
	public void listAndChoose() {
		ListView[] lv = new ListView[1];
		CommonRouteActivity a = start(1, lv);
		// Row 0 shows the route name followed by its address-count text.
		assertEquals("公司到车站2个地址", EBActivityTest.text(lv[0], 0, R.id.tv_routeNameId) + EBActivityTest.text(lv[0], 0, R.id.tv_destinationCountId));
		// 401 is passed as the row id of the single route.
		lv[0].performItemClick(null, 0, 401);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The result carries the route's addresses in order.
		assertEquals("中关村;北京西站;", names((List<AddressInfosEntity>) shadowOf(a).getResultIntent().getSerializableExtra("routeData")));
	}

	/** From the mine tab a row returns nothing; long click, 确定 → /user/route/delete → removed; deleting it again fails. */
	@Test
	public void delete() {
		ListView[] lv = new ListView[1];
		CommonRouteActivity a = start(0, lv);
		// Outside choose mode a tap returns nothing and the screen stays open.
		lv[0].performItemClick(null, 0, 401);
		assertFalse(a.isFinishing());
		AlertDialog[] d = new AlertDialog[2];
		// Two long clicks open two dialogs for the same route before either is confirmed, so the
		// second can try deleting a route already gone.
		for (int i = 0; i < 2; i++) {
			lv[0].getOnItemLongClickListener().onItemLongClick(lv[0], null, 0, 401);
			d[i] = ShadowAlertDialog.getLatestAlertDialog();
		}
		assertEquals("确定要删除常用路线吗", shadowOf(d[0]).getMessage().toString());
		d[0].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Harness.await(() -> lv[0].getCount() == 0);
		assertEquals("数据删除成功", ShadowToast.getTextOfLatestToast());
		// The second confirm sends a delete for a route that was already removed, and the server
		// answers with failure.
		d[1].getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Harness.await(() -> "数据删除失败。。。".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The new-route form: start, via and end from their forms, each chosen again replacing the former, also beside a blank via row; 保存 needs start and end, adds the route and, once added, the list shows it. */
	@Test
	public void newRoute() {
		ListView[] lv = new ListView[1];
		CommonRouteActivity list = start(0, lv);
		list.findViewById(R.id.btn_add_CommonRouteId).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		NewAddCommonRouteActivity f = Robolectric.buildActivity(NewAddCommonRouteActivity.class, add).setup().get();
		((TextView) f.findViewById(R.id.et_routeNameId)).setText("家到机场");
		// Saving with only a name is refused because the start is missing.
		f.findViewById(R.id.btn_saveId).performClick();
		assertEquals("请输入始发地", ShadowToast.getTextOfLatestToast());
		f.findViewById(R.id.rl_startDestinationId).performClick();
		reply(f, OriginationActivity.class, new Intent().putExtra("sAdd", "东城区天安门广场").putExtra("name", "天安门广场").putExtra("lat", 39.9087).putExtra("lng", 116.3975));
		f.findViewById(R.id.btn_saveId).performClick();
		assertEquals("请输入目的地", ShadowToast.getTextOfLatestToast());
		f.findViewById(R.id.rl_end_DestinationId).performClick();
		// The end is chosen without coordinates; it is replaced later.
		reply(f, DestinationActivity.class, new Intent().putExtra("takeAdd", "海淀区中关村").putExtra("name", "中关村"));
		// The start is chosen twice more and each reply replaces the former one, ending back on
		// the first place with coordinates.
		f.findViewById(R.id.rl_startDestinationId).performClick();
		reply(f, OriginationActivity.class, new Intent().putExtra("sAdd", "西城区北京西站").putExtra("name", "北京西站"));
		f.findViewById(R.id.rl_startDestinationId).performClick();
		reply(f, OriginationActivity.class, new Intent().putExtra("sAdd", "东城区天安门广场").putExtra("name", "天安门广场").putExtra("lat", 39.9087).putExtra("lng", 116.3975));
		f.findViewById(R.id.rl_end_DestinationId).performClick();
		reply(f, DestinationActivity.class, new Intent().putExtra("takeAdd", "顺义区首都机场T3航站楼").putExtra("name", "首都机场T3航站楼").putExtra("lat", 40.0535).putExtra("lng", 116.613));
		// Adds a via row and fills it by tapping row 0.
		f.findViewById(R.id.btn_addDestinationId).performClick();
		ListView pass = f.findViewById(R.id.lv_passRouteId);
		pass.performItemClick(null, 0, 0);
		reply(f, PassDestinationActivity.class, new Intent().putExtra("name", "西单").putExtra("district", "西城区"));
		// A second via row is added, and row 0 is chosen again to replace 西单. The saved route
		// lists only one via, so the blank row is not stored.
		f.findViewById(R.id.btn_addDestinationId).performClick();
		pass.performItemClick(null, 0, 0);
		reply(f, PassDestinationActivity.class, new Intent().putExtra("name", "北京南站").putExtra("district", "丰台区").putExtra("lat", 39.8652).putExtra("lng", 116.3786));
		// Via rows show the district followed by the name.
		assertTrue(EBActivityTest.text(pass, 0, R.id.tv_passAddressId).endsWith("丰台区北京南站"));
		// The start and end labels show the last chosen addresses as district followed by name.
		assertEquals("东城区天安门广场顺义区首都机场T3航站楼", ((TextView) f.findViewById(R.id.tv_addStartAddresId)).getText().toString() + ((TextView) f.findViewById(R.id.tv_addDesId)).getText());
		f.findViewById(R.id.btn_saveId).performClick();
		Harness.await(() -> "路线添加成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(f.isFinishing());
		// Hands the form's result back to the list, which reloads and must then show two routes.
		shadowOf(list).receiveResult(add, shadowOf(f).getResultCode(), shadowOf(f).getResultIntent());
		Harness.await(() -> lv[0].getCount() == 2);
		UserRouteEntity r = (UserRouteEntity) lv[0].getItemAtPosition(1);
		// The new route is stored in the order start, via, end.
		assertEquals("家到机场:天安门广场;北京南站;首都机场T3航站楼;", r.getName() + ":" + names(r.getWayaddrs()));
	}
}
