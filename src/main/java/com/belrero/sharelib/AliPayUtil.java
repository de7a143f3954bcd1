/*
 * Runs an Alipay payment for a payment number, either in the Alipay app or as an H5 page. aliplay,
 * AliPay and aliH5play store the context and callback, then start an AsyncTask that shows a
 * progress dialog, asks PayWS for order data on a worker thread, and closes the dialog back on the
 * main thread. The app flows hand the returned order string to PayTask.pay on a new thread and
 * post its result to mHandler, which reports through callback. The H5 flow opens AliH5PayActivity
 * with a URL instead. initAliPay must be called first, since it supplies appname and the static
 * PayWS.Ali_PayUrl.
 */
package com.belrero.sharelib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.belrero.sharelib.webservice.PayWS;
import com.belrero.upay.IUPayTransferCallbackInterface;
import com.belrero.upay.util.DialogHelper;
import com.belrero.upay.util.JsonUtil;
import com.belrero.upay.util.PayUtil;
import com.belrero.upay.util.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付宝支付
 */
public class AliPayUtil {

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates this object, so
	 * payment results reach the callback on that thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Only the first ';' segment is checked. An empty result string gives one empty
			// segment, which falls through to the last onFail branch.
			String[] results = msg.obj.toString().split(";");
			switch (msg.what) {
			case RQF_PAY: {
				if (results == null || results.length == 0) {
					if (callback != null) {
						callback.onFail("");
					}
				} else {
					String status = results[0];
					// Success needs "9000" in the first segment and reports the ordernum_ stored
					// by the task; every other status, 6001 included, passes its text to onFail.
					if (status.contains("9000")) {
						if (callback != null) {
							callback.onSuccess("支付成功", ordernum_);
						}
					} else if (status.contains("6001")) {
						if (callback != null) {
							callback.onFail(status);
						}
					} else {
						if (callback != null) {
							callback.onFail(status);
						}
					}
				}
				break;
			}
			}
		};
	};

	private static final int RQF_PAY = 1;
	Context mContext;
	String appname;

	/**
	 * 
	 * @param appname
	 *            应用名称
	 * @param httpUrl
	 *            请求地址
	 */
	public void initAliPay(String appname, String httpUrl) {
		this.appname = appname;
		PayWS.Ali_PayUrl = httpUrl;
	}

	/**
	 * 支付宝支付
	 * 
	 * @param context
	 * @param paynum
	 *            支付编号
	 * @param callback
	 *            支付回调
	 */
	public void aliplay(Context context, String paynum,
			IUPayTransferCallbackInterface callback) {
		mContext = context;
		this.callback = callback;

		String appuuid = SystemUtil.getDeviceId(mContext);
		String appcode = mContext.getPackageName();

		GeAliplayTnTask aliplayTask = new GeAliplayTnTask();
		aliplayTask.execute(appname, paynum, appcode, appuuid);
	}

	/**
	 * Unlike aliplay, sends no appname; the five arguments must stay in the order AliPayTask reads
	 * them by index.
	 */
	public void AliPay(Context context, String paynum, String sdkversion,
			String systemcode, IUPayTransferCallbackInterface callback) {
		mContext = context;
		this.callback = callback;
		String appuuid = SystemUtil.getDeviceId(mContext);
		String appcode = mContext.getPackageName();

		AliPayTask aliplayTask = new AliPayTask();
		aliplayTask.execute(paynum, appuuid, appcode, sdkversion, systemcode);
	}

	class AliPayTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			String paynum = params[0];
			String appuuid = params[1];
			String appcode = params[2];
			String sdkversion = params[3];
			String systemcode = params[4];
			PayWS payWS = new PayWS(mContext);
			JSONObject jsonObj = payWS.aliAppPay(paynum, appuuid, appcode,
					sdkversion, systemcode);
			return jsonObj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			// ordernum_ is stored before startAliPay because mHandler reads it when the payment
			// succeeds.
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					JSONObject item = result.getJSONObject("data");
					String orderInfo = JsonUtil.GetString(item, "orderString");
					ordernum_ = JsonUtil.GetString(item, "ordernum");
					startAliPay(mContext, orderInfo, callback);
				} catch (JSONException e) {
					e.printStackTrace();
					if (callback != null) {
						callback.onFail(e.getMessage());
					}
				}
			} else {
				// On a server failure the callback gets the "msg" text first, then the same text
				// is shown as a toast; an exception from either step is reported through onFail.
				try {
					if (callback != null){
						callback.onFail(JsonUtil.GetString(result, "msg"));
					}
					
					DialogHelper.showTost(mContext,
							JsonUtil.GetString(result, "msg"));
				} catch (Exception ex) {
					if (callback != null)
						callback.onFail(ex.getMessage());
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String Msg = "正在调用支付宝...";
			try {
				DialogHelper.showProgressDialog(mContext, Msg);
			} catch (Exception ex) {
			}
		}
	}

	class GeAliplayTnTask extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			String appname = params[0];
			String paynum = params[1];
			String appcode = params[2];
			String appuuid = params[3];
			PayWS payWS = new PayWS(mContext);
			// The SDK version comes from PayUtil here, while AliPayTask takes it from its caller.
			JSONObject jsonObj = payWS.fetchAlipayCallInfo(appname, paynum,
					appcode, PayUtil.getSDKVer(), appuuid);
			return jsonObj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					JSONObject item = result.getJSONObject("data");
					String tn = JsonUtil.GetString(item, "callinfo");

					ordernum_ = JsonUtil.GetString(item, "ordernum");
					// PayTask.pay blocks until the user leaves Alipay, so it runs off the main
					// thread; mContext must be an Activity for the cast to succeed.
					new Thread() {
						public void run() {
							PayTask alipay = new PayTask((Activity) mContext);
							String result = alipay.pay(tn, true);
							Message msg = new Message();
							msg.what = RQF_PAY;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					}.start();
				} catch (JSONException e) {
					e.printStackTrace();
					if (callback != null) {
						callback.onFail(e.getMessage());
					}
				}
			} else {
				try {
					if (callback != null)
						callback.onFail(JsonUtil.GetString(result, "msg"));
					DialogHelper.showTost(mContext,
							JsonUtil.GetString(result, "msg"));
				} catch (Exception ex) {
					if (callback != null)
						callback.onFail(ex.getMessage());
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String Msg = "正在调用支付宝...";
			try {
				DialogHelper.showProgressDialog(mContext, Msg);
			} catch (Exception ex) {
			}
		}
	}

	public static String code = "";
	/**
	 * Static, so each assignment replaces the callback for every instance, and results from any
	 * pending payment go to the latest one.
	 */
	public static IUPayTransferCallbackInterface callback;

	/**
	 * The try only covers creating and starting the thread; anything thrown inside run is not
	 * caught here.
	 */
	public void startAliPay(Context context, String orderInfo,
			IUPayTransferCallbackInterface callback) {
		try {
			mContext = context;
			this.callback = callback;
			new Thread() {
				public void run() {
					PayTask alipay = new PayTask((Activity) context);
					String result = alipay.pay(orderInfo, true);
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			}.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			if (callback != null)
				callback.onFail(ex.getMessage());
		}

	}

	String ordernum_;

	class GeAliplayH5Task extends AsyncTask<String, String, JSONObject> {

		@Override
		protected JSONObject doInBackground(String... params) {
			String appname = params[0];
			String paynum = params[1];
			String appcode = params[2];
			String appuuid = params[3];
			PayWS payWS = new PayWS(mContext);
			JSONObject jsonObj = payWS.fetchAlipayURL(appname, paynum, appcode,
					PayUtil.getSDKVer(), appuuid);
			return jsonObj;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			DialogHelper.closeProgressDialog();
			if (JsonUtil.GetJsonStatu(result)) {
				try {
					JSONObject item = result.getJSONObject("data");
					// On success only the activity is started; this task itself never calls
					// callback.onSuccess.
					String url = JsonUtil.GetString(item, "url");
					Intent intent = new Intent(mContext, AliH5PayActivity.class);
					intent.putExtra("url", url);
					mContext.startActivity(intent);
				} catch (JSONException e) {
					e.printStackTrace();
					if (callback != null) {
						callback.onFail(e.getMessage());
					}
				}
			} else {
				try {
					if (callback != null)
						callback.onFail(JsonUtil.GetString(result, "msg"));
					DialogHelper.showTost(mContext,
							JsonUtil.GetString(result, "msg"));
				} catch (Exception ex) {
					if (callback != null)
						callback.onFail(ex.getMessage());
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String Msg = "正在调用支付宝...";
			try {
				DialogHelper.showProgressDialog(mContext, Msg);
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * 支付宝H5支付
	 * 
	 * @param context
	 * @param paynum
	 *            支付编号
	 * @param callback
	 *            支付回调
	 */
	public void aliH5play(Context context, String paynum,
			IUPayTransferCallbackInterface callback) {
		mContext = context;
		this.callback = callback;

		String appuuid = SystemUtil.getDeviceId(mContext);
		String appcode = mContext.getPackageName();

		GeAliplayH5Task aliplayTask = new GeAliplayH5Task();
		aliplayTask.execute(appname, paynum, appcode, appuuid);
	}
}
