// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, not served): WeChat's answer to a request,
// handed to the app's entry activity. errCode 0 is success, -2 a cancel by the user.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
}
