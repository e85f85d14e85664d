/*
 * Tests the screens reached from the "mine" tab: sharing, the user agreement, and the version
 * check with its download. Each test restarts the stub server and saves the seeded login first.
 * `version` picks out the showing dialog that contains the version name, so other dialogs are
 * ignored. `awaitVersion` polls until that dialog appears.
 */
package cn.dalsaren.android.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import cn.dalsaren.android.client.activity.AboutMineActivity;
import cn.dalsaren.android.client.activity.ShareFriendsActivity;
import cn.dalsaren.android.client.activity.UserProtocolActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MineScreensTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Harness.server();
		Harness.login(app);
	}

	private <T extends Activity> T start(Class<T> c) {
		return Robolectric.buildActivity(c, new Intent(app, c).putExtra("routeFlag", 0).putExtra("couponsFlag", 0)).setup().get();
	}

	private static Dialog version() {
		// Dialogs shown earlier stay in this list after dismissal, so the `isShowing` check is
		// what keeps the closed first dialog from being returned.
		for (Dialog d : ShadowDialog.getShownDialogs())
			if (d.isShowing() && d.findViewById(R.id.tv_versionNameId) != null)
				return d;
		return null;
	}

	private static Dialog awaitVersion() {
		Harness.await(() -> version() != null);
		return version();
	}

	/** /share/url fills the texts; both share buttons start a chooser around ACTION_SEND with the text and the link. */
	@Test
	public void share() {
		ShareFriendsActivity a = start(ShareFriendsActivity.class);
		TextView content = a.findViewById(R.id.tv_share_contentId);
		Harness.await(() -> content.length() > 0);
		assertEquals("我在用货运App叫车，搬家拉货又快又省，邀请你一起来用！", content.getText().toString());
		assertEquals("好友完成首单，你可获得100 e币", ((TextView) a.findViewById(R.id.tv_share_awardId)).getText().toString());
		for (int id : new int[] { R.id.btn_weixin_mineId, R.id.btn_friends_mineId }) {
			a.findViewById(id).performClick();
			Intent c = shadowOf(a).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, c.getAction());
			Intent s = c.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, s.getAction());
			// The shared text is the content, a space, then the invite link carrying the logged-in
			// userid 10001.
			assertEquals(content.getText() + " http://m.sample-host.example/invite?uid=10001", s.getStringExtra(Intent.EXTRA_TEXT));
		}
	}

	/** The agreement shows its text; the back arrow finishes. */
	@Test
	public void protocol() {
		UserProtocolActivity a = start(UserProtocolActivity.class);
		assertTrue(((TextView) a.findViewById(R.id.tv_userProtocol)).getText().toString().startsWith("用户使用本平台的货车租用服务前"));
		a.findViewById(R.id.img_backmineId).performClick();
		assertTrue(a.isFinishing());
	}

	/** 检查更新 on 1.0 shows 1.1's dialog; 以后再说 closes it; 立即更新 downloads to external storage and opens the installer. */
	@Test
	public void update() {
		AboutMineActivity a = start(AboutMineActivity.class);
		a.findViewById(R.id.tv_encourage_about_mineId).performClick();
		// This toast is checked without waiting, so it is shown at the tap, before the server
		// answers.
		assertEquals("正在检查更新，请稍后。。。", ShadowToast.getTextOfLatestToast());
		Dialog d = awaitVersion();
		assertEquals("最新版本：1.1", ((TextView) d.findViewById(R.id.tv_versionNameId)).getText().toString());
		d.findViewById(R.id.btn_delayUpdateId).performClick();
		assertFalse(d.isShowing());
		a.findViewById(R.id.tv_encourage_about_mineId).performClick();
		awaitVersion().findViewById(R.id.btn_updateId).performClick();
		// A one-element array lets the lambda store the intent it popped, because
		// `getNextStartedActivity` removes it from the queue.
		Intent[] v = new Intent[1];
		Harness.await(() -> (v[0] = shadowOf(a).getNextStartedActivity()) != null);
		assertEquals(Intent.ACTION_VIEW, v[0].getAction());
		assertEquals("application/vnd.android.package-archive", v[0].getType());
		File f = new File(Environment.getExternalStorageDirectory(), "dalsaren.apk");
		assertEquals(f.getPath(), v[0].getData().getPath());
		// The whole download of 40960 bytes must be on disk when the installer is opened.
		assertEquals(40960, f.length());
	}

	/** MainActivity's own check shows the dialog when newer and says nothing when not; the manual check says 已是最新版本. */
	@Test
	public void autoAndLatest() {
		// With the installed version older than the latest, the dialog appears without any tap.
		Robolectric.buildActivity(MainActivity.class).setup();
		awaitVersion().dismiss();
		// Setting the installed version to 1.1 makes it equal to the latest, so the next automatic
		// check finds nothing newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		Robolectric.buildActivity(MainActivity.class).setup();
		// A silent check changes nothing visible, so the test waits for the request threads to
		// end, then idles to run the answer.
		Harness.awaitRequests();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(version());
		assertFalse(ShadowToast.showedToast("已是最新版本"));
		// The manual check, unlike the automatic one, reports that the app is already up to date.
		start(AboutMineActivity.class).findViewById(R.id.tv_encourage_about_mineId).performClick();
		Harness.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}
}
