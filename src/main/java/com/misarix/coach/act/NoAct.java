/*
 * Shows a placeholder page whose title comes from the value of a PassInfo extra; without that
 * extra the title is left unset and an empty PassInfo is kept instead.
 */
package com.misarix.coach.act;

import android.os.Bundle;

import com.misarix.coach.BaseAct;
import com.misarix.coach.R;
import com.misarix.coach.data.datainfo.PassInfo;

public class NoAct extends BaseAct {

    PassInfo passInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no);
        // initView runs first so that topBar is ready before setData sets the title.
        initView();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("PassInfo")) {
            passInfo = (PassInfo) bundle.get("PassInfo");
        }
        if (passInfo != null) {
            setData();
        } else {
            passInfo = new PassInfo();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setLeftBack();
    }

    void setData() {
        topBar.setTitle(passInfo.value);
    }
}
