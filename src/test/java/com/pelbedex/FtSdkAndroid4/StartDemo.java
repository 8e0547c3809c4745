package com.pelbedex.FtSdkAndroid4;

import static com.pelbedex.sdk.AdServerRule.find;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelbedex.sdk.AdServerRule;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import standin.adserver.AdServer;

/**
 * Starts the SDK demo app (README "Start"; not part of the test run): the ad server stand-in with
 * the records of src/test/resources/adserver, then FtSdkAndroid4 from its launcher intent. Types
 * the stand-in's address into the URL box and presses its button, lets the main looper run, and
 * prints the shown screen's class and visible texts; the screenshot goes to
 * target/FtSdkAndroid4.png. Run: mvn -B -q test -Dtest=StartDemo
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDemo {

	@Test
	public void start() throws Exception {
		AdServer server = AdServer.start(0);
		server.load(new File("src/test/resources/adserver"));
		AdServerRule.grantManifestPermissions();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), FtSdkAndroid4.class);
		Activity demo = Robolectric.buildActivity(FtSdkAndroid4.class, launcher).setup().get();
		View root = demo.getWindow().getDecorView();

		find(root, EditText.class).setText(server.host());
		find(root, Button.class).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Ad server stand-in: " + server.host());
		System.out.println("Screen: " + demo.getClass().getName());
		printTexts(root);
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		File file = new File("target", "FtSdkAndroid4.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getPath());
		server.stop();
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
