/*
 * Tests the login screen: the code request, a login with the issued code, and the refusals. Each
 * test gets a new stub server, which records the last code sent to each phone, and a new activity.
 * `click` overwrites both fields before tapping, so an empty string clears earlier input.
 * `awaitToast` polls for the toast, because server answers arrive asynchronously.
 */
package cn.dalsaren.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import cn.dalsaren.android.client.activity.LoginActivity;
import cn.dalsaren.android.client.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * Kept so that the test can read back, through `lastCode`, the code the server issued.
	 */
	private StubServer server;
	private LoginActivity a;

	@Before
	public void setUp() {
		server = Harness.server();
		a = Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private void click(String phone, String code, int id) {
		((EditText) a.findViewById(R.id.et_phoneloginId)).setText(phone);
		((EditText) a.findViewById(R.id.et_codeloginId)).setText(code);
		a.findViewById(id).performClick();
	}

	private void awaitToast(String text) {
		Harness.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** A code asked for and given back logs the user in, saves them and returns the phone. */
	@Test
	public void logsInWithTheCode() {
		click("13800138000", "", R.id.btn_codeId);
		awaitToast("验证码已发送");
		// The code is read from the server rather than fixed, so the test does not depend on how
		// codes are generated.
		click("13800138000", server.lastCode("13800138000"), R.id.btn_loginId);
		// The activity finishing marks the end of a successful login; the saved preferences and
		// the result are checked only after it.
		Harness.await(a::isFinishing);
		assertEquals("10001", SPUtils.getInfos(a, "userid"));
		assertEquals("13800138000", SPUtils.getInfos(a, "userPhone"));
		assertTrue(SPUtils.getLoginState(a));
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("13800138000", shadowOf(a).getResultIntent().getStringExtra("phone"));
	}

	/** Empty fields, a refused phone and a wrong code say so and log nobody in. */
	@Test
	public void refusesEmptyFieldsAndWrongCode() {
		click("", "", R.id.btn_codeId);
		// These first two toasts are checked without waiting, so they come from local checks made
		// before any request.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		click("13800138000", "", R.id.btn_loginId);
		assertEquals("请输入手机号和验证码", ShadowToast.getTextOfLatestToast());
		click("123", "", R.id.btn_codeId);
		// "123" gets past the local check and is refused by the server, hence the wait.
		awaitToast("请输入正确的手机号");
		click("13800138000", "0000", R.id.btn_codeId);
		awaitToast("验证码已发送");
		// This always yields a code different from the issued one: "1111" if the server sent
		// "0000", and "0000" otherwise.
		String wrong = "0000".equals(server.lastCode("13800138000")) ? "1111" : "0000";
		click("13800138000", wrong, R.id.btn_loginId);
		awaitToast("验证码错误");
		assertFalse(a.isFinishing());
		assertFalse(SPUtils.getLoginState(a));
	}
}
