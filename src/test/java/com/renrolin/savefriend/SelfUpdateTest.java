/*
 * Serves a temporary folder over HTTP and points Java's proxy settings at it, then starts the
 * activity and runs checkVersion against whatever version.json a test publishes. Tests read the
 * outcome from the latest alert dialog, the shown-dialog count, the file written to external
 * storage, and Robolectric's record of killed processes. tearDown clears the proxy properties,
 * stops the server and destroys the bridge instance.
 */
package com.renrolin.savefriend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import com.unity3d.player.Unity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import updateserver.UpdateServer;

/** Job 7, checkVersion from the bridge, against the stand-in update server (the installed version is 1.0.0). */
@RunWith(RobolectricTestRunner.class)
public class SelfUpdateTest {
	@Rule
	public TemporaryFolder served = new TemporaryFolder();
	private UpdateServer server;
	private Unity unity;

	/**
	 * The server and the proxy properties are set before the activity starts, so any request made
	 * during startup already reaches this server.
	 */
	@Before
	public void startUnityAndServer() throws Exception {
		server = new UpdateServer(served.getRoot());
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
		served.newFolder("apk");
		unity = Robolectric.buildActivity(Unity.class).setup().get();
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop();
		wukong.destroyInstance();
	}

	private void publish(String versionInfo) throws Exception {
		Files.write(new File(served.getRoot(), "apk/version.json").toPath(), versionInfo.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Publishes version with code 202 and checks that the dialog names it; the caller gets that
	 * dialog to click.
	 */
	private AlertDialog upgradeDialogFor(String version) throws Exception {
		publish("{\"version\":\"" + version + "\",\"code\":\"202\"}");
		wukong.getInstance().checkVersion();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本 " + version + "，是否现在更新？", shadowOf(dialog).getMessage().toString());
		return dialog;
	}

	/**
	 * Idles the main looper after the click so posted work has run before the kill record is read.
	 */
	private static boolean clickEndsProcess(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowProcess.wasKilled(Process.myPid());
	}

	@Test
	public void confirmDownloadsTheApkAndEndsTheProcess() throws Exception {
		// 100000 zero bytes, served as apk/WukongSaveMe.apk and compared byte for byte after the
		// download.
		byte[] apk = new byte[100000];
		Files.write(new File(served.getRoot(), "apk/WukongSaveMe.apk").toPath(), apk);

		AlertDialog dialog = upgradeDialogFor("1.0.1");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download does not finish inside the click, so the loop runs posted main-thread work
		// every 20 ms until the process is killed or 10 seconds pass. Thread.interrupted clears
		// any pending interrupt so the sleep does not throw InterruptedException.
		long deadline = System.currentTimeMillis() + 10000;
		while (!ShadowProcess.wasKilled(Process.myPid()) && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.interrupted();
			Thread.sleep(20);
		}

		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		assertArrayEquals(apk, Files.readAllBytes(new File(unity.getExternalFilesDir(null), "WukongSaveMe.apk").toPath()));
		assertFalse(unity.progressDialog.isShowing());
		// No activity was started after the download.
		assertNull(shadowOf(unity.getApplication()).getNextStartedActivity());
	}

	@Test
	public void noDialogWithoutANewPublishedVersion() throws Exception {
		// Counts the dialogs shown so far, since earlier ones may exist, and then checks that
		// neither check adds any.
		int shown = ShadowDialog.getShownDialogs().size();
		publish("{\"version\":\"1.0.0\",\"code\":\"202\"}");
		wukong.getInstance().checkVersion();
		// A newer version published with code 404 also shows no dialog, just as the same version
		// 1.0.0 did.
		publish("{\"version\":\"1.0.1\",\"code\":\"404\"}");
		wukong.getInstance().checkVersion();

		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void laterEndsTheProcessWhenTheMajorOrMinorVersionDiffers() throws Exception {
		// From 1.0.0, a change in the third number only (1.0.9) keeps the process alive on Later;
		// changes in the second (1.1.0) or first (2.0.0) number end it.
		assertFalse(clickEndsProcess(upgradeDialogFor("1.0.9"), DialogInterface.BUTTON_NEGATIVE));
		assertTrue(clickEndsProcess(upgradeDialogFor("1.1.0"), DialogInterface.BUTTON_NEGATIVE));
		// Without clearing, the kill recorded for 1.1.0 would make the 2.0.0 check pass whatever
		// Later did.
		ShadowProcess.clearKilledProcesses();
		assertTrue(clickEndsProcess(upgradeDialogFor("2.0.0"), DialogInterface.BUTTON_NEGATIVE));
	}
}
