/*
 * Activity with no layout of its own: onCreate and onNewIntent each pass the intent to an IWXAPI
 * built with GlobalData.APP_ID, which calls onResp with the payment result; onResp records it,
 * informs WeChatPayUtil.callback when one is set, and finishes.
 */
package com.tordalix.ZHHX.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.belrero.sharelib.WeChatPayUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tordalix.ZHHX.common.GlobalData;

/**
 * 微信支付结果：微信按类名启动本页面。结果记入 GlobalData.Plan_Trip（票务支付页）和
 * Close_Trip（综合出行各页面）：0 支付成功，1 未支付；并回调 WeChatPayUtil 的支付回调。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, GlobalData.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent now being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Any code other than 0, cancel included, is stored as 1.
        int result = resp.errCode == 0 ? 0 : 1;
        GlobalData.Plan_Trip = result;
        GlobalData.Close_Trip = result;
        if (WeChatPayUtil.callback != null) {
            if (result == 0) {
                WeChatPayUtil.callback.onSuccess("支付成功", String.valueOf(resp.errCode));
            } else {
                // -2 gets the cancel message; every other failure gets the generic one.
                WeChatPayUtil.callback.onFail(resp.errCode == -2 ? "支付已取消" : "支付失败");
            }
        }
        // Finishes after every response, with or without a callback.
        finish();
    }
}
