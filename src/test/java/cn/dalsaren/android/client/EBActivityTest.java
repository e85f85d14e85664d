/*
 * Robolectric tests for the e-coin screens: the balance and its record list, the receipt exchange
 * form, and the exchange records. Each test runs against a freshly restarted stub server with the
 * seeded user's login saved in shared preferences. The activities read that login when they are
 * created. `start` drives an activity through its full lifecycle from a caller-supplied intent.
 * `text` reads one cell of a list row.
 */
package cn.dalsaren.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.dalsaren.android.client.activity.EBActivity;
import cn.dalsaren.android.client.activity.ReceiptExchangeActivity;
import cn.dalsaren.android.client.activity.RecodeExchangeActivity;
import cn.dalsaren.android.client.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EBActivityTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// The server must be restarted before any activity is built, because `Harness.server` sets
		// the proxy system properties that the activities' requests go through.
		Harness.server();
		Harness.login(app);
	}

	/**
	 * `setClass` changes the intent the caller passed, so the caller's extras (such as `ebCount`)
	 * survive and the two flag extras are added to them; `setup()` runs create, start and resume.
	 */
	private <T extends Activity> T start(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i.setClass(app, c).putExtra("routeFlag", 0).putExtra("couponsFlag", 0)).setup().get();
	}

	/**
	 * Asking the adapter for a fresh row with a null convertView reads position `pos` whether or
	 * not the `ListView` has laid that row out on screen.
	 */
	static String text(ListView lv, int pos, int id) {
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	/** Total and records from /e/list; the buttons open the receipt form with ebCount and the records. */
	@Test
	public void ecoins() {
		EBActivity a = start(EBActivity.class, new Intent());
		ListView lv = a.findViewById(R.id.lv_ebId);
		// The seed holds three records; the wait spans the asynchronous `/e/list` answer, which
		// also fills the total and the size text checked next.
		Harness.await(() -> lv.getCount() == 3);
		assertEquals("600", ((TextView) a.findViewById(R.id.tv_eb_totalCountId)).getText().toString());
		assertEquals("共3条记录", ((TextView) a.findViewById(R.id.tv_ebSizeId)).getText().toString());
		assertEquals("完成订单", text(lv, 0, R.id.tv_ebSourceId));
		assertEquals("100", text(lv, 0, R.id.tv_ebCountId));
		a.findViewById(R.id.btn_receipt_exchangeId).performClick();
		// `getNextStartedActivity` removes the intent it returns, so the check after the second
		// click sees only that click's intent.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(ReceiptExchangeActivity.class.getName(), i.getComponent().getClassName());
		// `ebCount` carries the same total of 600 that the balance text shows.
		assertEquals(600, i.getIntExtra("ebCount", 0));
		a.findViewById(R.id.btn_record_exchangeId).performClick();
		assertEquals(RecodeExchangeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	/** The maxreceipt shown; each missing field's message in order; the postage choice, none when the chosen one is tapped again; over maxreceipt refused with the server's message; a valid form is exchanged; a failed request is told. */
	@Test
	public void receipt() {
		// With 499 coins, the button for paying postage by e-coin starts disabled.
		ReceiptExchangeActivity poor = start(ReceiptExchangeActivity.class, new Intent().putExtra("ebCount", 499));
		assertFalse(poor.findViewById(R.id.btn_payEBId).isEnabled());
		ReceiptExchangeActivity a = start(ReceiptExchangeActivity.class, new Intent().putExtra("ebCount", 600));
		TextView max = a.findViewById(R.id.tv_write_receiptId);
		// The maximum text is empty until the server's answer arrives.
		Harness.await(() -> max.length() > 0);
		assertEquals("最大可开发票28元", max.getText().toString());
		// There are six messages but only five fields. Each pass submits, checks the toast, then
		// fills the field that toast asked for. For example, pass 0 gets the amount message and
		// sets "29", and pass 1 gets the type message and taps the radio button (a null value
		// means tap). Pass 5 finds nothing left to fill, because only the postage choice is
		// missing.
		String[] msgs = { "请输入发票金额。。。", "请选择发票类型。。。", "请输入发票抬头。。。", "请输入邮寄地址。。。", "请输入联系电话。。。", "请选择支付邮费方式。。。" };
		int[] ids = { R.id.et_receipt_priceId, R.id.rb_serviceId, R.id.et_rerceipt_headId, R.id.et_post_addressId, R.id.et_receipt_phoneId };
		// "29" is one above the maximum of 28 on purpose, so the later submit reaches the server
		// and is refused there.
		String[] vals = { "29", null, "公司", "北京市海淀区", "13800138000" };
		Button submit = a.findViewById(R.id.btn_submit_receiptId);
		for (int i = 0; i < msgs.length; i++) {
			submit.performClick();
			assertEquals(msgs[i], ShadowToast.getTextOfLatestToast());
			if (i < ids.length) {
				TextView v = a.findViewById(ids[i]);
				if (vals[i] == null)
					v.performClick();
				else
					v.setText(vals[i]);
			}
		}
		Button eb = a.findViewById(R.id.btn_payEBId), arrive = a.findViewById(R.id.btn_payArriveId);
		arrive.performClick();
		assertTrue(arrive.isSelected());
		// Tapping the chosen button a second time clears the choice, so the submit at 96 still
		// asks for a postage method.
		arrive.performClick();
		submit.performClick();
		assertEquals(msgs[5], ShadowToast.getTextOfLatestToast());
		arrive.performClick();
		// Re-choosing "arrive" and then tapping "eb" moves the choice to "eb" and clears "arrive",
		// which shows the two buttons exclude each other.
		eb.performClick();
		assertTrue(eb.isSelected() && !arrive.isSelected());
		submit.performClick();
		// The refusal starts no activity, so there is nothing visible to wait for. Instead the
		// test waits for the request threads to end, then idles the looper to run the posted
		// answer.
		Harness.awaitRequests();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("发票金额需在1到28元之间", ShadowToast.getTextOfLatestToast());
		((TextView) a.findViewById(R.id.et_receipt_priceId)).setText("28");
		submit.performClick();
		Harness.await(() -> "发票兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(RecodeExchangeActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// With the server stopped, the same valid form is resubmitted, and the request fails.
		Harness.server().stop();
		submit.performClick();
		Harness.await(() -> "发票兑换失败".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Records from /record/list by userid or by userPhone; the no-records panel when the server answers 110. */
	@Test
	public void records() {
		// Each row is a `{userid, userPhone}` pair: an id only, a phone only, and then the unknown
		// id "9". `known` below is false only for that third row.
		for (String[] u : new String[][] { { "10001", "" }, { "", "13800138000" }, { "9", "13000000000" } }) {
			SPUtils.saveInfos(app, "userid", u[0]);
			SPUtils.saveInfos(app, "userPhone", u[1]);
			RecodeExchangeActivity a = start(RecodeExchangeActivity.class, new Intent());
			View none = a.findViewById(R.id.ll_recodeId);
			ListView lv = a.findViewById(R.id.lv_recodeId);
			// The wait ends on either outcome, because the unknown user gets the empty panel and
			// never any rows.
			Harness.await(() -> none.getVisibility() == View.VISIBLE || lv.getCount() > 0);
			boolean known = !u[0].equals("9");
			assertEquals(known ? View.GONE : View.VISIBLE, none.getVisibility());
			assertEquals(known ? View.VISIBLE : View.GONE, lv.getVisibility());
			if (known)
				assertEquals("个人20元", text(lv, 0, R.id.tv_recode_TitleId) + text(lv, 0, R.id.tv_ebPriceId));
		}
	}
}
