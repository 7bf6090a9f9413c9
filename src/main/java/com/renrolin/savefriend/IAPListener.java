/*
 * Receives the purchase SDK's callbacks for initialisation, billing and query, and turns each
 * status code and extras map into a readable result string. Billing outcomes go to the Unity
 * object "NativeCodesReceiver" and to statistics events. The initialisation result is posted to
 * the IAPHandler as message 10000. The billing and query callbacks both close the progress dialog
 * of the wukong passed in.
 */
package com.renrolin.savefriend;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.baidu.mobstat.StatService;
import com.unity3d.player.Unity;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener {
	private final String TAG = "IAPListener";
	private Unity context;
	private IAPHandler iapHandler;
	private wukong sf;

	/**
	 * The context is cast to Unity here, so it must be one; it is later used for resources and
	 * statistics.
	 */
	public IAPListener(Context context, IAPHandler iapHandler, wukong sf) {
		this.context = (Unity) context;
		this.iapHandler = iapHandler;
		this.sf = sf;
	}

	/**
	 * The four apply and download hooks are required by OnPurchaseListener and do nothing.
	 */
	public void onAfterApply() {

	}

	public void onAfterDownload() {

	}

	public void onBeforeApply() {

	}

	public void onBeforeDownload() {

	}

	public void onBillingFinish(int code, HashMap arg1) {
		Log.d(TAG, "billing finish, status code = " + code);
		String result = "订购结果：订购成功";
		iapHandler.obtainMessage(10001);

		// Only codes 102 and 104 take the success branch; every other code is reported as a
		// failure.
		if(code == 102 || code == 104)
		{
			if (arg1 != null) {
				// 剩余时间
				String leftday = (String) arg1.get("LeftDay");
				if (leftday != null && leftday.trim().length() != 0) {
					result += ",剩余时间 ： " + leftday;
				}

				// 产品订购对应的流水号。
				String orderID = (String) arg1.get("OrderId");
				if (orderID != null && orderID.trim().length() != 0) {
					result += ",OrderID ： " + orderID;
				}

				// 开发者的计费代码，由游戏开发者自行配置。
				String paycode_Msg = (String) arg1.get("Paycode");
				if (paycode_Msg != null && paycode_Msg.trim().length() != 0) {
					result += ",Paycode:" + paycode_Msg;
					String num = "";
					String level = "";
					String use = "";
					// Paycode ...801 sends "2" to Unity and ...802 sends "4". Any other paycode
					// leaves num and level empty, and the event and message below still go out
					// with those empty values.
					if (paycode_Msg
							.equals("30000278476801")) {
						num = "2";
						level = "BUYLIFE_2_YUAN";
						use = context.getResources().getString(R.string.baidu_buy_life, num);
					} else if (paycode_Msg
							.equals("30000278476802")) {
						num = "4";
						level = "BUYLIFE_4_YUAN";
						use = context.getResources().getString(R.string.baidu_buy_life, num);
					}
					StatService.onEvent(context, level, use, 1);
					UnityPlayer.UnitySendMessage("NativeCodesReceiver", "BuyLivesSuccess", num);
				}

				// 交易流水号，表示一次交易操作成功的标识。
				String tradeID = (String) arg1.get("TradeID");
				if (tradeID != null && tradeID.trim().length() != 0) {
					result += ",tradeID:" + tradeID;
				}
			}
		}else{
			// Failure text is the SDK's reason for the code, and Unity is told to close its
			// purchase dialog.
			result = "订购结果：" + Purchase.getReason(code);

			UnityPlayer.UnitySendMessage("NativeCodesReceiver", "CloseDialog", "");
		}

		// Runs after both branches, so the wukong progress dialog is closed if it is still
		// showing.
		this.sf.dismissProgressDialog();
		System.out.println(result);
	}

	public void onInitFinish(int code) {

		Log.d(TAG, "Init finish, status code = " + code);
		Message message = iapHandler.obtainMessage(10000);
		String result = "初始化结果：" + Purchase.getReason(code);
		message.obj = result;
		message.sendToTarget();
	}

	public void onQueryFinish(int code, HashMap arg1) {

		Log.d(TAG, "license finish, status code = " + code);
		iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		if (code == 101) {
			// 剩余时间
			String leftday = (String) arg1.get("LeftDay");
			if (leftday != null && leftday.trim().length() != 0) {
				result += ",剩余时间 ： " + leftday;
			}

			// 产品订购对应的流水号。
			String orderID = (String) arg1.get("OrderId");
			if (orderID != null && orderID.trim().length() != 0) {
				result += ",OrderID ： " + orderID;
			}

			// 开发者的计费代码，由游戏开发者自行配置。
			String paycode = (String) arg1.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0) {
				result += ",Paycode:" + paycode;
			}
		}else{
			result = "查询结果：" + Purchase.getReason(code);
		}

		System.out.println(result);

		sf.dismissProgressDialog();

	}
}
