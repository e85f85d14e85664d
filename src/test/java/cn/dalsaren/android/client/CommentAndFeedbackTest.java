/*
 * Robolectric tests for rating an order and sending feedback, run against the test server with a
 * logged-in user. Each step clicks a button and waits until the latest toast equals the expected
 * text, because the answer may come from an async server reply. The rating test also reads the
 * order back from the server to check what was stored. The limit test types one character past
 * each input's cap.
 */
package cn.dalsaren.android.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;

import cn.dalsaren.android.client.activity.OrderCommentActivity;
import cn.dalsaren.android.client.activity.SuggestionActivity;
import cn.dalsaren.android.client.utils.Contracts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommentAndFeedbackTest {

	@Before
	public void setUp() {
		Harness.server();
		// The server and login are set up before every test, since both screens send their input
		// to the server.
		Harness.login(RuntimeEnvironment.getApplication());
	}

	private static OrderCommentActivity open() {
		// Order 1001 and driver 201 are passed as long extras; the order detail check below uses
		// the same order id.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), OrderCommentActivity.class).putExtra("orderid", 1001L).putExtra("driverid", 201L);
		return Robolectric.buildActivity(OrderCommentActivity.class, i).setup().get();
	}

	private static void click(Activity a, int id, String toast) {
		a.findViewById(id).performClick();
		// Polls instead of asserting at once, because the expected toast may only appear after the
		// server answers.
		Harness.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** No stars is refused; stars and text go to the server, which marks the order rated and refuses a second rating. */
	@Test
	public void rate() throws Exception {
		OrderCommentActivity a = open();
		click(a, R.id.btn_confirm_order_commId, "您还没有评价订单哟。。。");
		((RatingBar) a.findViewById(R.id.ratingBar_commentId)).setRating(4);
		// Four stars set the label to 满意 as soon as the rating changes, before anything is
		// submitted.
		assertEquals("满意", OrderInfosActivityTest.text(a, R.id.tv_commentId));
		((EditText) a.findViewById(R.id.et_input_commentId)).setText("准时细心");
		click(a, R.id.btn_confirm_order_commId, "评价成功");
		// After a successful rating the next started screen gets orderCommentFlag 1; the feedback
		// test expects 2.
		assertEquals(1, shadowOf(a).getNextStartedActivity().getIntExtra("orderCommentFlag", 0));
		// Reads order 1001 back for user 10001 to check that the flag, score 4 and text were
		// stored.
		String d = OrderInfosActivityTest.get(Contracts.ORDER_DETAIL + "?userid=10001&orderid=1001");
		assertTrue(d, d.contains("\"iscomment\":1") && d.contains("\"score\":4") && d.contains("准时细心"));
		// Submitting the same order a second time is refused, giving 评价失败.
		click(a, R.id.btn_confirm_order_commId, "评价失败");
	}

	/** Empty feedback is refused; the text goes to the server, its thanks are shown and the mine tab opens. */
	@Test
	public void feedback() {
		SuggestionActivity a = Robolectric.setupActivity(SuggestionActivity.class);
		click(a, R.id.btn_submit_mineId, "输入不能为空");
		((EditText) a.findViewById(R.id.et_input_mineId)).setText("希望增加夜间服务");
		click(a, R.id.btn_submit_mineId, "感谢您的反馈，我们会尽快处理");
		assertEquals(2, shadowOf(a).getNextStartedActivity().getIntExtra("orderCommentFlag", 0));
	}

	/** Typing one character past the limit (50 for a comment, 200 for feedback) is cut with a warning. */
	@Test
	public void characterLimits() {
		OrderCommentActivity c = open();
		type(c, R.id.et_input_commentId, 50);
		// The counter reads 50/50 because the extra character was cut.
		assertEquals("50/50", OrderInfosActivityTest.text(c, R.id.tv_input_commentId));
		SuggestionActivity s = Robolectric.setupActivity(SuggestionActivity.class);
		type(s, R.id.et_input_mineId, 200);
		assertEquals("还可以输入0字", OrderInfosActivityTest.text(s, R.id.tv_input_mineId));
	}

	private static void type(Activity a, int id, int max) {
		EditText e = a.findViewById(id);
		// Builds max copies of one character by replacing the NUL chars of a fresh array.
		e.setText(new String(new char[max]).replace('\0', '好'));
		e.setSelection(max);
		// One character over the limit; the screen must cut it back, toast the warning and keep
		// the length at max.
		e.append("好");
		assertEquals("您输入的字数已经超过了限制！", ShadowToast.getTextOfLatestToast());
		assertEquals(max, e.length());
	}
}
