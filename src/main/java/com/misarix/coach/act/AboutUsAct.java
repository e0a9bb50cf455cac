/*
 * Shows the app name followed by the version name that MyApplication read from the package info
 * during startup.
 */
package com.misarix.coach.act;

import android.os.Bundle;
import android.widget.TextView;

import com.misarix.coach.BaseAct;
import com.misarix.coach.MyApplication;
import com.misarix.coach.R;

/**
 * 关于我们
 */

public class AboutUsAct extends BaseAct {

    TextView tvName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aboutus);

        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setTitle("关于我们");
        topBar.setLeftBack();

        tvName = (TextView) findViewById(R.id.tvName);
        // If the version lookup failed, getVersionName returns null and the text ends in "null".
        tvName.setText(getResources().getString(R.string.app_name)+" "+
                MyApplication.getInstance().getVersionName());
    }
}
