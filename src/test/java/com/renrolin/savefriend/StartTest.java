/*
 * Tests two entry points: starting the Unity activity and clicking the pay button on PayActivity.
 * The pay test reuses BridgeTest's log and output helpers, and tearDown destroys the bridge
 * instance that startup creates.
 */
package com.renrolin.savefriend;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;
import android.os.Environment;

import com.bx.pay.PayActivity;
import com.unity3d.player.Unity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@After
	public void tearDown() {
		wukong.destroyInstance();
	}

	@Test
	public void unityStartsBillingAndShowsItsInitResult() {
		Robolectric.buildActivity(Unity.class).setup();

		assertNotNull(wukong.getInstance());
		// Purchase.init reports INIT_OK synchronously, so by the end of setup the toast already
		// shows that code's reason and the progress dialog is closed.
		assertEquals("初始化结果：初始化成功", ShadowToast.getTextOfLatestToast());
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertFalse(progress.isShowing());
	}

	@Test
	public void payScreenButtonPaysAndPrintsTheResult() {
		PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
		// The unpaid default of BXPay means the click pays code 0002 and prints fail.
		String printed = BridgeTest.printedBy(() -> activity.findViewById(R.id.paybgvBnt).performClick());

		assertTrue(printed.contains("返回代码是:fail"));
		assertEquals(asList("0002 fail"), BridgeTest.logged("BXPay"));
		// The init data folder is expected to be daoyou directly under the external storage root.
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/daoyou", activity.getInitDataDir());
	}
}
