/*
 * Robolectric test of AUtils.doGet against a local test server. It checks which requests reach the
 * callback, on which thread, and with what body.
 */
package cn.dalsaren.android.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.dalsaren.android.client.utils.AUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AUtilsTest {

	/** A GET answers on the main thread with the body; a failed status gives no answer. */
	@Test
	public void doGet() throws Exception {
		String base = "http://127.0.0.1:" + Harness.server().port();
		List<String> got = new ArrayList<String>();
		AUtils.Callback cb = new AUtils.Callback() {
			public void response(String url, byte[] resp) {
				// Records the URL, whether the callback ran on the main thread, and the body
				// decoded as UTF-8.
				got.add(url + " " + (Looper.myLooper() == Looper.getMainLooper()) + " " + new String(resp, StandardCharsets.UTF_8));
			}

			public boolean isCancelled(String url) {
				return false;
			}
		};
		// The /none request is expected to fail, so it must add nothing to got; the single-entry
		// assertion below checks that.
		AUtils.doGet(base + "/none", cb);
		AUtils.doGet(base + "/city/list", cb);
		// Waits for the first answer, then sleeps and drains the main looper, so a late answer for
		// /none would show up before the count is checked.
		Harness.await(() -> !got.isEmpty());
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
		assertTrue(got.get(0), got.get(0).startsWith(base + "/city/list true {\"code\":100"));
		assertTrue(got.get(0).contains("上海"));
	}
}
