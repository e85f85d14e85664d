/*
 * Builds the main activity for real, with native graphics, so that the screen can be looked at
 * rather than asserted on. It first places the device in Beijing, then waits until the van list
 * has rows. After that it prints every visible non-empty text in view-tree order and saves a PNG
 * of the whole window.
 */
package cn.dalsaren.android.client;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The start: the app's launcher screen against the back-end stand-in; prints its texts, writes target/launch.png. */
@RunWith(org.robolectric.RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	public void start() throws Exception {
		Harness.server();
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// The location has to be saved before the activity is built, and `locate` only returns
		// once the city is in preferences.
		Harness.locate(app, 39.9087, 116.3975, "北京市", "东城区");

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView vans = (ListView) activity.findViewById(R.id.lv_zcId);
		// A non-empty list means the server's answer has been drawn into the views before they are
		// printed and captured.
		Harness.await(() -> vans.getCount() > 0);

		print(activity.getWindow().getDecorView());
		View root = activity.getWindow().getDecorView();
		// The decor view's size comes from the layout done by `setup()`; without native graphics
		// mode, drawing would not produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and opening it fails if `target` does not
		// exist.
		try (FileOutputStream out = new FileOutputStream("target/launch.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/launch.png");
	}

	/**
	 * Walks the tree depth first. `isShown()` is false for a view or any of its ancestors that is
	 * not visible, so hidden branches are skipped whole.
	 */
	private static void print(View view) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
