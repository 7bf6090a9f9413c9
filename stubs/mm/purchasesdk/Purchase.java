// Stand-in for MM billing: no billing service is reached. init always succeeds; every order
// answers unpaid, unless a test's own call to payNextOrder made the next one paid.
package mm.purchasesdk;

import android.content.Context;

import java.util.HashMap;
import java.util.UUID;

public class Purchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 102;
	public static final int ORDER_UNPAID = 401;

	private static Purchase instance;
	private static boolean nextOrderPaid;

	public static Purchase getInstance() {
		if (instance == null) {
			instance = new Purchase();
		}
		return instance;
	}

	public static void payNextOrder() {
		nextOrderPaid = true;
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "初始化成功";
		case ORDER_OK:
			return "订购成功";
		case ORDER_UNPAID:
			return "未付费，订购失败";
		default:
			return "未知错误：" + code;
		}
	}

	public void setAppInfo(String appId, String appKey) {
	}

	public void init(Context context, OnPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, OnPurchaseListener listener) {
		if (!nextOrderPaid) {
			listener.onBillingFinish(ORDER_UNPAID, null);
			return;
		}
		nextOrderPaid = false;
		HashMap<String, String> orderData = new HashMap<String, String>();
		orderData.put("Paycode", paycode);
		orderData.put("OrderId", UUID.randomUUID().toString());
		orderData.put("TradeID", UUID.randomUUID().toString());
		listener.onBillingFinish(ORDER_OK, orderData);
	}
}
