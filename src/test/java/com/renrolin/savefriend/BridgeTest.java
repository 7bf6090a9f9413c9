/*
 * Checks the bridge only through its visible effects: log lines under the tags StatService, BXPay
 * and UnityPlayer, printed text, and alert dialogs. Each test builds a new Unity activity, which
 * creates the instance, and tearDown destroys it so the next setup makes a fresh one. Paid answers
 * are static switches on Purchase and BXPay, so a test flips them just before the call they should
 * affect.
 */
package com.renrolin.savefriend;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.bx.pay.BXPay;
import com.unity3d.player.Unity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import mm.purchasesdk.Purchase;

/** Jobs 2 to 6, called as the game's scripts call them: through the bridge that Unity creates. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
	private wukong bridge;

	@Before
	public void startUnity() {
		Robolectric.buildActivity(Unity.class).setup();
		bridge = wukong.getInstance();
	}

	@After
	public void tearDown() {
		wukong.destroyInstance();
	}

	/**
	 * Returns only the message text of each line logged under tag, in logging order.
	 */
	static List<String> logged(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	/**
	 * Captures standard output while call runs and then idles the main looper, so output from work
	 * posted to the main thread is also captured. The finally block puts the old stream back even
	 * if the call throws.
	 */
	static String printedBy(Runnable call) {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			call.run();
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			System.setOut(stdout);
		}
		return printed.toString();
	}

	@Test
	public void levelPassSendsTheLevelEvent() {
		bridge.LevelPass("START");
		bridge.LevelPass("RECOVERY");
		bridge.LevelPass("3");

		assertEquals(asList("GOTO_START, 开始游戏, 1", "GOTO_RECOVERY, 复活, 1", "LEVEL_3, 第3关, 1"), logged("StatService"));
	}

	@Test
	public void operationChooseSendsTheControlEvent() {
		bridge.OperationChoose("1");
		bridge.OperationChoose("2");

		assertEquals(asList("OPERATION_JOYSTICK, 使用遥感, 1", "OPERATION_G, 使用重力感应, 1"), logged("StatService"));
	}

	/**
	 * BXPay answers fail unless answerNext set the next result, and it resets to fail after each
	 * pay, so cancel is set explicitly. The trace: 2 yuan with fail logs 0001 fail and closes the
	 * dialog. 4 yuan with success logs 0003 success, one event and BuyLivesSuccess(4). 2 yuan with
	 * cancel closes the dialog again.
	 */
	@Test
	public void buyLivesWithBxPaySucceedsOnlyWhenPaid() {
		bridge.BuyLives("2");
		BXPay.answerNext("success");
		bridge.BuyLives("4");
		BXPay.answerNext("cancel");
		bridge.BuyLives("2");

		assertEquals(asList("0001 fail", "0003 success", "0001 cancel"), logged("BXPay"));
		assertEquals(asList("BUYLIFE_4_YUAN, 购买生命4元, 1"), logged("StatService"));
		assertEquals(asList("NativeCodesReceiver.CloseDialog()", "NativeCodesReceiver.BuyLivesSuccess(4)",
				"NativeCodesReceiver.CloseDialog()"), logged("UnityPlayer"));
	}

	/**
	 * Without payNextOrder the order answers ORDER_UNPAID, so the printed reason comes from that
	 * code and no event is logged.
	 */
	@Test
	public void buyLivesWithMmBillingUnpaidClosesTheDialog() {
		String printed = printedBy(() -> bridge.BuyLives());

		assertTrue(printed, printed.contains("订购结果：" + Purchase.getReason(Purchase.ORDER_UNPAID)));
		assertEquals(asList("NativeCodesReceiver.CloseDialog()"), logged("UnityPlayer"));
		assertEquals(0, logged("StatService").size());
	}

	@Test
	public void buyLivesWithMmBillingPaidGivesTheLives() {
		Purchase.payNextOrder();
		String printed = printedBy(() -> bridge.BuyLives());

		// OrderID and tradeID are random UUIDs, hence \S+; matches requires the whole output to be
		// this one line ending in a newline.
		assertTrue(printed, printed.matches("(?s)订购结果：订购成功,OrderID ： \\S+,Paycode:30000278476801,tradeID:\\S+\n"));
		assertEquals(asList("BUYLIFE_2_YUAN, 购买生命2元, 1"), logged("StatService"));
		assertEquals(asList("NativeCodesReceiver.BuyLivesSuccess(2)"), logged("UnityPlayer"));
	}

	/**
	 * Clicking the negative button prints nothing, which shows that no order was placed. A paid
	 * order from the positive button prints paycode 30000277666901, not the 30000278476801 that
	 * BuyLives() uses.
	 */
	@Test
	public void showAlertOrdersOnlyFromItsPositiveButton() {
		bridge.showAlert("复活", "花2元复活？", "购买", "取消");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("复活", shadowOf(alert).getTitle().toString());
		assertEquals("花2元复活？", shadowOf(alert).getMessage().toString());
		assertEquals("购买", alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("", printedBy(() -> alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()));

		bridge.showAlert("复活", "花2元复活？", "购买", "取消");
		Purchase.payNextOrder();
		String printed = printedBy(() -> ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());

		assertTrue(printed, printed.contains("Paycode:30000277666901"));
	}
}
