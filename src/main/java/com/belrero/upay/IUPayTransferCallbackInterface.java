/*
 * Reports a payment outcome: success with a message and code, failure with a message.
 */
package com.belrero.upay;

/**
 * 支付结果回调
 */
public interface IUPayTransferCallbackInterface {
    void onSuccess(String msg, String code);

    void onFail(String msg);
}
