/*
 * Routes two message codes to static methods of b, passing along the instance it was built with.
 * Code 1 passes arg1 and a String from obj, and code 4000 passes a Bundle from obj. Both first
 * call removeMessages(4) on a.i, and other codes do nothing. It always returns false, so the
 * Handler's own handleMessage still runs.
 */
package com.unionpay.b;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.unionpay.utils.h;

final class c
	implements Handler.Callback {
	final b a;

	c(b paycontroller) {
		super();
		a = paycontroller;
	}
	public final boolean handleMessage(Message message) {
		switch(message.what) {
		case 1: {
			a.i.removeMessages(4);
			h.b("uppay", "msg error");
			int code = message.arg1;
			String errorMessage = (String) message.obj;
			b.access$4500(a, code, errorMessage);
			break;
		}
		case 4000: {
			a.i.removeMessages(4);
			Bundle bundle = (Bundle) message.obj;
			b.access$4600(a, bundle);
			break;
		}
	}
	return false;
	}
}
