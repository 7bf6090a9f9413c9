/*
 * Runs a whole session in one test and prints the results instead of asserting them. It starts the
 * activity, calls each bridge job once, and pays through the alert's positive button. It then
 * serves a published version to checkVersion and prints the message of the dialog that check
 * shows.
 */
package com.renrolin.savefriend;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.unity3d.player.Unity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import updateserver.UpdateServer;

/** The start: Android (Robolectric) opens Unity, then this does the game scripts' part, calling the bridge once a job. */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
	@Test
	public void run() throws Exception {
		// Copies every Android log line to standard output, so the logged events, payments and
		// Unity messages show up in the run's output.
		ShadowLog.stream = System.out;
		Robolectric.buildActivity(Unity.class).setup();
		System.out.println("MM init: " + ShadowToast.getTextOfLatestToast());

		wukong bridge = wukong.getInstance();
		bridge.LevelPass("START");
		bridge.LevelPass("5");
		bridge.OperationChoose("1");
		bridge.BuyLives("2");
		bridge.BuyLives();
		bridge.showAlert("复活", "花2元复活？", "购买", "取消");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the click posted to the main thread before the update check begins.
		shadowOf(Looper.getMainLooper()).idle();

		File served = Files.createTempDirectory("update-server").toFile();
		new File(served, "apk").mkdir();
		// Publishes version 1.0.1 at apk/version.json under the served folder, where the server
		// finds it by request path.
		Files.write(new File(served, "apk/version.json").toPath(), "{\"version\":\"1.0.1\",\"code\":\"202\"}".getBytes(StandardCharsets.UTF_8));
		UpdateServer server = new UpdateServer(served);
		// These proxy properties send the app's absolute address to the local server, which
		// answers by the path alone.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		bridge.checkVersion();
		server.stop();
		System.out.println("Upgrade dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
