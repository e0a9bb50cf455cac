/*
 * Settings screen whose rows open the user info, change password and about screens, start a manual
 * update check, or log out. onClick dispatches on the clicked row's id, and nothing is returned to
 * the caller.
 */
package com.misarix.coach.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.misarix.coach.AutoupdateService;
import com.misarix.coach.BaseAct;
import com.misarix.coach.MyApplication;
import com.misarix.coach.R;
import com.misarix.coach.utils.StrUtil;

public class SettingAct extends BaseAct
{
    LinearLayout llMsg;
    LinearLayout llPwd;
    LinearLayout llAboutUs;
    LinearLayout llUpdate;
    LinearLayout llLogout;

    int ismeet;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);

        initView();
    }

    @Override
    protected void initView()
    {
        super.initView();
        topBar.setLeftBack();
        topBar.setTitle("设置");

        llMsg = (LinearLayout) findViewById(R.id.llMsg);
        llPwd = (LinearLayout) findViewById(R.id.llPwd);
        llAboutUs = (LinearLayout) findViewById(R.id.llAboutUs);
        llUpdate = (LinearLayout) findViewById(R.id.llUpdate);
        llLogout = (LinearLayout) findViewById(R.id.llLogout);

        llMsg.setOnClickListener(this);
        llPwd.setOnClickListener(this);
        llAboutUs.setOnClickListener(this);
        llUpdate.setOnClickListener(this);
        llLogout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if(v.getId() == R.id.llMsg)//打开个人信息
        {
            Intent intent = new Intent(this,UserInfoAct.class);
            startActivity(intent);
        }else if(v.getId() == R.id.llPwd)//打开修改密码
        {
            Intent intent = new Intent(this,ChangePwdAct.class);
            startActivity(intent);
        }else if(v.getId() == R.id.llAboutUs)//打开关于我们
        {
            Intent intent = new Intent(this,AboutUsAct.class);
            startActivity(intent);
        }else if(v.getId() == R.id.llUpdate)//检查更新
        {
            // The update check runs as a service rather than a screen, and this manual check sets
            // the Key_needNoUpdateNotice extra to true.
            Intent intent = new Intent(this,AutoupdateService.class);
            intent.putExtra(AutoupdateService.Key_needNoUpdateNotice,true);
            startService(intent);
        }else if(v.getId() == R.id.llLogout)//登出，返回登录界面
        {
            // setLogOut gets this activity as its context before MyApplication's doLoginTimeOut is
            // called. This screen does not call finish itself here.
            StrUtil.setLogOut(this);
            MyApplication.getInstance().doLoginTimeOut();
        }
    }
}
