/*
 * Lists the sport types held in the application-wide user info and pre-selects the one whose
 * sporttype equals the key of the PassInfo extra this screen was started with. The right top-bar
 * button reads the adapter's current sporttype and sportname into a new PassInfo and returns it to
 * the caller with RESULT_OK.
 */
package com.misarix.coach.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.misarix.coach.BaseAct;
import com.misarix.coach.MyApplication;
import com.misarix.coach.R;
import com.misarix.coach.adapter.SportTypeListAdapter;
import com.misarix.coach.data.datainfo.PassInfo;
import com.misarix.coach.data.datainfo.SportProInfo;

import java.util.ArrayList;

public class SporttypeListAct extends BaseAct {

    ListView lvList;

    SportTypeListAdapter mAdapter;

    ArrayList<SportProInfo> mInfos = new ArrayList<>();

    LayoutInflater layoutInflater;
    PassInfo passInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sporttypelist);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("PassInfo")) {
            passInfo = (PassInfo) bundle.get("PassInfo");
        }

        // Falls back to an empty PassInfo when the extra is absent, so initView can read
        // passInfo.key without a null check.
        if (passInfo == null) {
            passInfo = new PassInfo();
        }

        layoutInflater = getLayoutInflater();
        initView();
    }

    protected void initView() {
        super.initView();
        topBar.setTitle("课程类别");
        topBar.setLeftBack();
        topBar.setRight("保存", 0, this);

        lvList = (ListView) findViewById(R.id.lvList);

        // The flags are written on the same objects userInfo.pros holds, and mInfos receives those
        // references. Every entry is therefore reset, and only those with a matching sporttype
        // stay selected, both here and in that shared list.
        for(SportProInfo proInfo : MyApplication.getInstance().userInfo.pros){
            if (proInfo.sporttype == passInfo.key) {
                proInfo.isSeled = true;
            }else {
                proInfo.isSeled = false;
            }
        }
        mInfos.addAll(MyApplication.getInstance().userInfo.pros);

        mAdapter = new SportTypeListAdapter(this, mInfos);
        lvList.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vRight:
                PassInfo passInfo = new PassInfo();
                passInfo.key = mAdapter.sporttype;
                passInfo.value = mAdapter.sportname;
                // Reuses the launching intent, so the new PassInfo replaces the one that started
                // this screen under the same extra name.
                Intent intent = getIntent();
                intent.putExtra("PassInfo", passInfo);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
