/*
 * Bridges a Unity game to native services through one instance built by createInstance. That
 * instance sets up the purchase SDK, starts purchases, sends statistics events, shows dialogs and
 * checks for a newer app version. SDK purchases share the static purchase, mPaycode and mListener
 * that order reads; BXPay purchases use their own callback. A version check can start a download
 * whose progress reaches the static mHandler, which installs the file only if its signature
 * matches this app's. UI work is posted with runOnUiThread, so s_context must be a
 * UnityPlayerActivity and a Unity.
 */
package com.renrolin.savefriend;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.baidu.mobstat.StatService;
import com.bx.pay.BXPay;
import com.hz.touch.download.DownloadThread;
import com.unity3d.player.Unity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class wukong {
	private ProgressDialog mProgressDialog;
	/**
	 * Price read by the no-argument BuyLives; with its initial "" neither price branch there
	 * matches, so the 2-price paycode is used.
	 */
	String m_price = "";

	public static Purchase purchase;
	private static IAPListener mListener;
	private static String mPaycode;

	private static String uri = "http://www.gamestudio.example/apk/WukongSaveMe.apk";

	static private Context s_context = null;
	static private wukong s_this = null;
	/**
	 * Download events: what -1 opens the download dialog and 100 carries the finished File in obj.
	 * Any other what value is formatted into the dialog's progress text.
	 */
	static private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case -1:
				((Unity) s_context).progressDialog = ProgressDialog.show(s_context, s_context.getResources().getString(R.string.download_title),
						s_context.getResources().getString(R.string.download_content1), true, false);

				break;

			case 100:
				((Unity) s_context).progressDialog.dismiss();
				Thread.currentThread().interrupt();
				File f = (File) msg.obj;
				// The installer opens only for a package signed like this app; the process is
				// killed afterwards either way.
				if (hasOwnSignature(f)) {
					openFile(f);
				}
				android.os.Process.killProcess(android.os.Process.myPid());
				break;
			default:
				if (!Thread.currentThread().isInterrupted()) {

					((Unity) s_context).progressDialog.setMessage(s_context.getResources().getString(R.string.download_content2, msg.what));
				}

				break;
			}
		}
	};

	private wukong() {
	}

	/**
	 * Builds the dialog, IAPHandler and IAPListener around this instance so SDK callbacks can
	 * close the dialog, then sets app info and initialises the SDK. Errors in either step are only
	 * printed, and the dialog is still shown.
	 */
	private void InitMMS() {
		String APPID = "YOUR_MM_APP_ID"; // 此ID为 应用编号
		String AppKEY = "YOUR_MM_APP_KEY"; // 此KEY 为应用秘钥
		mProgressDialog = new ProgressDialog(s_context);
		mProgressDialog.setIndeterminate(true);
		mProgressDialog.setMessage("请稍候...");
		IAPHandler iapHandler = new IAPHandler(s_context, this);
		mListener = new IAPListener(s_context, iapHandler, this);
		// Init data
		purchase = Purchase.getInstance();
		try {
			// 设置应用信息（必须）
			purchase.setAppInfo(APPID, AppKEY);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// 初始化接口，传入初始化监听器（必须）
			purchase.init(s_context, mListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Initing
		showProgressDialog();
	}

	String LEASE_PAYCODE = "30000278476802"; // must use real paycode
														// get from
														// Mobile MM

	static public wukong createInstance(Context context) {
		if (s_this == null) {
			s_context = context;
			s_this = new wukong();
			s_this.InitMMS();
		}
		return s_this;
	}

	static public wukong getInstance() {
		return s_this;
	}

	static public void destroyInstance() {
		if (s_this != null) {
			s_this = null;
		}
	}

	/**
	 * Orders whatever mPaycode holds, so callers set mPaycode first; purchase is non-null only
	 * after InitMMS. SDK exceptions are printed and swallowed.
	 */
	public static void order(Context context, OnPurchaseListener listener) {
		try {
			purchase.order(context, mPaycode, listener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Creates the dialog if none exists and shows it only when hidden, so repeated calls leave one
	 * visible dialog.
	 */
	private void showProgressDialog() {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(s_context);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("\u00cb\u00d8\u2211\u00c1\u00ae\u00e7\u00c2\u00c4\u00f4.....");
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
	/**
	 * The server reply is examined only when it contains "202" in quotes. The version runs from
	 * two characters after the first colon to one before the first comma: for {"v":"1.2.0",...}
	 * the colon is at 4 and the comma at 12, so substring(6, 11) gives 1.2.0. Any difference from
	 * the installed name, not only a newer one, opens the dialog.
	 */
	public void checkVersion(){
		String curVersionName = "";
		try {
			PackageInfo info = s_context.getPackageManager().getPackageInfo(s_context.getPackageName(), 0);
			curVersionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// If the package lookup failed, curVersionName stays "", so any parsed version triggers
		// the dialog.
		try {
			String content = post_request.readContentFromGet();
			if (content.contains("\"202\"")) {
				int p1 = content.indexOf(":")+2;
				int p2 = content.indexOf(",")-1;
				String Version = content.substring(p1, p2);
				System.out.println("==================");
				System.out.println(Version);
				System.out.println("==================");

				if(!Version.equals(curVersionName))
				{
					PopUpConfirmDownloadDialog(Version,curVersionName);
				}
			}


		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private void PopUpConfirmDownloadDialog(final String newVersion, final String oldVersion)
	{
		((UnityPlayerActivity) s_context).runOnUiThread(new Runnable() {
			public void run() {

			Dialog alertDialog = new AlertDialog.Builder(s_context)
					.setTitle(s_context.getString(R.string.upgrade_title))
					.setMessage(s_context.getString(R.string.upgrade_content,newVersion))
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton(s_context.getString(R.string.upgrade_confirm), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							StartDownload();
						}
					})
					.setNegativeButton(s_context.getString(R.string.upgrade_later), new DialogInterface.OnClickListener() {
						// Choosing later keeps the app running only when the first and second
						// dot-separated parts match. New 2.1.0 against old 2.1.3 just closes the
						// dialog, while 2.2.0 against 2.1.3 ends the process. Both names need a
						// dot for the first substring.
						public void onClick(DialogInterface dialog, int which) {

							int index_new = newVersion.indexOf(".");
							int index_old = oldVersion.indexOf(".");

							String newOne = newVersion.substring(0,index_new);
							String oldOne = oldVersion.substring(0,index_old);
							System.out.println("==================");
							System.out.println(newOne);
							System.out.println(oldOne);
							System.out.println("==================");
							if(!newOne.equals(oldOne))
							{
								android.os.Process.killProcess(android.os.Process.myPid());
							}else{
								int end_new = newVersion.indexOf(".",index_new+1);
								int end_old = oldVersion.indexOf(".",index_old+1);
								// Without a third part the segment runs to the end, so 2.1
								// compares "1".
								newOne = newVersion.substring(index_new+1,end_new < 0 ? newVersion.length() : end_new);
								oldOne = oldVersion.substring(index_old+1,end_old < 0 ? oldVersion.length() : end_old);
								System.out.println("==================");
								System.out.println(newOne);
								System.out.println(oldOne);
								System.out.println("==================");
								if(!newOne.equals(oldOne))
								{
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							}
						}
					}).create();
			alertDialog.show();
			}
		});


	}

	/**
	 * The download dialog is opened through mHandler first because the handler's progress and
	 * completion branches use it.
	 */
	private static void	StartDownload()
	{
		Message msg = new Message();
		msg.what = -1;
		mHandler.sendMessage(msg);
		DownloadThread dt = new DownloadThread(uri, s_context, mHandler);
		dt.start();
	}

	/**
	 * Returns false when the archive cannot be parsed or has no signatures. Otherwise both
	 * signature arrays must be equal element by element, in order.
	 */
	private static boolean hasOwnSignature(File file)
	{
		PackageManager pm = s_context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(s_context.getPackageName(), PackageManager.GET_SIGNATURES);
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	private static void openFile(File file)
	{
		Intent intent = new Intent();
		// NEW_TASK lets the installer start from any Context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(android.content.Intent.ACTION_VIEW);

		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		s_context.startActivity(intent);
	}
	/**
	 * START and RECOVERY get fixed event IDs; any other value becomes LEVEL_ plus the value, so
	 * "3" logs LEVEL_3 with the formatted baidu_level text.
	 */
	public void LevelPass(String idx)
	{
		String level = "";
		String use = "";
		if(idx.equals("START"))
		{
			level = "GOTO_START";
			use = s_context.getResources().getString(R.string.baidu_start);
		}else if(idx.equals("RECOVERY")){
			level = "GOTO_RECOVERY";
			use = s_context.getResources().getString(R.string.baidu_recovery);
		}else{
			level = "LEVEL_"+idx;
			use = s_context.getResources().getString(R.string.baidu_level, idx);
		}
		StatService.onEvent(s_context, level, use, 1);
	}
	public void OperationChoose(String idx)
	{
		String level = "";
		String use = "";
		if(idx.equals("1"))
		{
			level = "OPERATION_JOYSTICK";
			use = "使用遥感";
		}else{
			level = "OPERATION_G";
			use = "使用重力感应";
		}
		StatService.onEvent(s_context, level, use, 1);
	}

	/**
	 * Takes the SDK paycode from m_price, using the 2-price code unless it is "4". readPaycode
	 * then turns that code into the static mPaycode that order uses.
	 */
	public void BuyLives() {
		final String price = m_price;

		((UnityPlayerActivity) s_context).runOnUiThread(new Runnable() { 
			public void run() {
				LEASE_PAYCODE = "30000278476801";
				if (price.equals("2") ) {
					LEASE_PAYCODE = "30000278476801"; 
				} else if (price.equals("4") ) {
					LEASE_PAYCODE = "30000278476802"; 
				}

				mPaycode = ((Unity)s_context).readPaycode(LEASE_PAYCODE);
				order(s_context, mListener);
			} 
		});
	}

	/**
	 * Pays through BXPay rather than the SDK: "2" maps to 0001 and "4" to 0003. Any other price
	 * leaves the paycode and event strings empty.
	 */
	public void BuyLives(final String price) {
		((UnityPlayerActivity) s_context).runOnUiThread(new Runnable() {

			@Override
			public void run() {

				String mPaycode = "";
				String level = "";
				String use = "";
				BXPay bxPay = new BXPay(s_context);
				if (price.equals("2") ) {
					mPaycode = "0001";
					level = "BUYLIFE_2_YUAN";
					use = s_context.getResources().getString(R.string.baidu_buy_life, price);
				} else if (price.equals("4") ) {
					mPaycode = "0003";
					level = "BUYLIFE_4_YUAN";
					use = s_context.getResources().getString(R.string.baidu_buy_life, price);
				}
				final String level_id = level;
				final String use_id = use;
				bxPay.pay(mPaycode, new BXPay.PayCallback() {
					@Override
					public void pay(Map<String, String> resultInfo) {
						String result = resultInfo.get("result");
						System.out.println("返回代码是:" + result);
						// Only success logs the event and grants lives in Unity; cancel, error and
						// fail close the Unity dialog, and pass does nothing.
						if (result.equals("success")) {
							System.out.println("price:" + resultInfo.get("price"));
							StatService.onEvent(s_context, level_id, use_id, 1);
							UnityPlayer.UnitySendMessage("NativeCodesReceiver", "BuyLivesSuccess", price);
						} else if (result.equals("pass")) {
						} else if (result.equals("cancel")) {
							UnityPlayer.UnitySendMessage("NativeCodesReceiver", "CloseDialog", "");
						} else if (result.equals("error")) {
							UnityPlayer.UnitySendMessage("NativeCodesReceiver", "CloseDialog", "");
						} else if (result.equals("fail")) {
							UnityPlayer.UnitySendMessage("NativeCodesReceiver", "CloseDialog", "");
						}
					}
				});
			}
		});
	}

	public void showAlert(final String title, final String message, final String positiveButton, final String negativeButton)
	{
		((UnityPlayerActivity) s_context).runOnUiThread(new Runnable() {
			public void run() {

				Dialog alertDialog = new AlertDialog.Builder(s_context)
						.setTitle(title)
						.setMessage(message)
						.setIcon(R.drawable.ic_launcher)
						.setPositiveButton(positiveButton, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Orders a fixed paycode through the SDK and overwrites the static
								// mPaycode that BuyLives also sets; the negative button only
								// closes the dialog.
								String LEASE_PAYCODE = "30000277666901";
								wukong.mPaycode = ((Unity)s_context).readPaycode(LEASE_PAYCODE);
								wukong.order(s_context, wukong.mListener);
							}
						})
						.setNegativeButton(negativeButton, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						}).create();
				alertDialog.show();
			}
		});
	}
}
