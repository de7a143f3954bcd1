/*
 * Shows a fixed layout with no logic, calling setContentView directly instead of
 * setBaseContentLayout.
 */
package com.tordalix.ZHHX.activity;

import android.os.Bundle;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;

public class SynthesizeActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_synthesize);
    }
}
