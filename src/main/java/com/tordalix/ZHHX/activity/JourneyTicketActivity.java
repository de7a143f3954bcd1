/*
 * Shows the ticket layout inside the base activity frame; it loads no data, adds no handlers, and
 * calls finish as it is destroyed.
 */
package com.tordalix.ZHHX.activity;

import android.os.Bundle;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;

public class JourneyTicketActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_byticket);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();
    }
}
