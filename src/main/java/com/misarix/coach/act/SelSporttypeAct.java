/*
 * Lets the user pick up to five sports from a catalog grouped by type, editing the shared chosen
 * list, MyApplication userInfo.pros, in place. initView snapshots that list, marks matching
 * catalog entries through their isChecked flags, and builds one card per type with its entries
 * spread over four columns. Tapping an entry flips its flag, adds it to or removes it from
 * userInfo.pros, and rebuilds the strip of chosen sports through addSels. Save returns the edited
 * list to the caller in the intent. Cancel resets every flag and restores the snapshot.
 */
package com.misarix.coach.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.misarix.coach.BaseAct;
import com.misarix.coach.MyApplication;
import com.misarix.coach.R;
import com.misarix.coach.data.datainfo.SportProInfo;
import com.misarix.coach.data.datainfo.SportTypeInfo;
import com.misarix.coach.utils.ToastUtil;

import java.util.ArrayList;

/**
 * 添加运动爱好
 */
public class SelSporttypeAct extends BaseAct {
    LinearLayout llSels;
    LinearLayout llItems;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.selsporttype);
        layoutInflater = getLayoutInflater();

        initView();
    }


    LayoutInflater layoutInflater;
    /**
     * The sports the screen opened with; cancel puts them back.
     */
    ArrayList<SportProInfo> oldPros;
    @Override
    protected void initView()
    {
        super.initView();
        topBar.setTitle("添加运动爱好");
        topBar.setLeft("取消", 0, this);
        topBar.setRight("保存", 0, this);

        //初始化
        llSels = (LinearLayout) findViewById(R.id.llSels);
        llItems = (LinearLayout) findViewById(R.id.llItems);
        // A new list holding the same entries, so later adds and removes leave the snapshot intact
        // for cancel.
        oldPros = new ArrayList<SportProInfo>(MyApplication.getInstance().userInfo.pros);

        //选择
        nextMyPro:
        for(SportProInfo mySportProInfo:MyApplication.getInstance().userInfo.pros)//已添加的项目
        {
            // For each chosen sport, only the first catalog entry with the same sporttype is
            // marked. continue nextMyPro then moves on to the next chosen sport, so a sporttype
            // listed under two types is marked only once.
            for(SportTypeInfo sportTypeInfo:MyApplication.getInstance().commenRet.types)//所有运动类别的遍历
            {
                for(int i=0;i<sportTypeInfo.pros.size();i++)//所有运动项目的遍历
                {
                    SportProInfo sportProInfo = sportTypeInfo.pros.get(i);
                    if(mySportProInfo.sporttype == sportProInfo.sporttype)//判断同一个项目把状态改为true
                    {
                        sportProInfo.isChecked = true;
                        continue nextMyPro;
                    }
                }
            }
        }

        //初始化
        for (SportTypeInfo sportTypeInfo : MyApplication.getInstance().commenRet.types)
        {
            View view = layoutInflater.inflate(R.layout.v_sporttype_item, null, false);
            TextView tvTypeName = (TextView) view.findViewById(R.id.tvName);
            ImageView ivImg = (ImageView) view.findViewById(R.id.ivImg);
            asyncImageLoader.showImageAsyn(ivImg,MyApplication.getInstance().getString(R.string.img_url) + "/app/" + sportTypeInfo.img,R.mipmap.st_ball);
            tvTypeName.setText(sportTypeInfo.sportname);

            // Four column layouts sit inside the card. Entry i goes to column i % 4, so six
            // entries fill columns 0, 1, 2, 3, 0, 1.
            final LinearLayout ll0 = (LinearLayout) view.findViewById(R.id.ll0);
            final LinearLayout ll1 = (LinearLayout) view.findViewById(R.id.ll1);
            final LinearLayout ll2 = (LinearLayout) view.findViewById(R.id.ll2);
            final LinearLayout ll3 = (LinearLayout) view.findViewById(R.id.ll3);

            for(int i=0;i<sportTypeInfo.pros.size();i++)
            {
                final SportProInfo sportProInfo = sportTypeInfo.pros.get(i);
                View vItem = layoutInflater.inflate(R.layout.v_sporttype_item_tv,null,false);

               final TextView tvName = (TextView) vItem.findViewById(R.id.tvName);

                // Read before any background change, because setBackgroundResource can replace the
                // padding with the drawable's own. This value is put back on all four sides after
                // every restyle.
                final int paddingLeft = tvName.getPaddingLeft();

                tvName.setText(sportProInfo.sportname);
                tvName.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if(sportProInfo.isChecked)//原来是选中的，点击变未选中
                        {
                            sportProInfo.isChecked = false;
                            removePro(sportProInfo.sporttype);
                            tvName.setBackgroundResource(R.drawable.tbg_normal);
                            tvName.setPadding(paddingLeft,paddingLeft,paddingLeft,paddingLeft);
                            tvName.setTextColor(getResources().getColor(R.color.text));

                            addSels();
                        }else//未选中，点击变选中，加到项目列表
                        {
                            // The cap counts userInfo.pros, so sports chosen earlier count too. At
                            // five, a tap only shows the toast.
                            if(MyApplication.getInstance().userInfo.pros.size()>=5)
                            {
                                ToastUtil.showToast("不能选择超过5项运动");
                            }else
                            {
                                sportProInfo.isChecked = true;
                                // The catalog object itself is added, so the list entry and its
                                // isChecked flag refer to the same object.
                                MyApplication.getInstance().userInfo.pros.add(sportProInfo);
                                tvName.setBackgroundResource(R.drawable.tbg_normal_orange);
                                tvName.setPadding(paddingLeft,paddingLeft,paddingLeft,paddingLeft);
                                tvName.setTextColor(getResources().getColor(R.color.white));

                                addSels();
                            }
                        }
                    }
                });

                // The initial style follows the flags set by the marking loop above.
                if(sportProInfo.isChecked)//默认是否是选中状态
                {
                    tvName.setBackgroundResource(R.drawable.tbg_normal_orange);
                    tvName.setTextColor(getResources().getColor(R.color.white));
                }else
                {
                    tvName.setBackgroundResource(R.drawable.tbg_normal);
                    tvName.setTextColor(getResources().getColor(R.color.text));
                }

                //分别加到4个列布局
                if(i%4 == 0)
                {
                    ll0.addView(tvName);
                }else if(i%4 == 1)
                {
                    ll1.addView(tvName);
                }else if(i%4 == 2)
                {
                    ll2.addView(tvName);
                }else if(i%4 == 3)
                {
                    ll3.addView(tvName);
                }
                tvName.setPadding(paddingLeft,paddingLeft,paddingLeft,paddingLeft);
            }
            llItems.addView(view);
        }


        //添加已选择的项目
        addSels();
    }

    //添加已选的项目信息
    private void addSels()
    {
        // The strip is rebuilt from scratch, so after each call it shows userInfo.pros in list
        // order.
        llSels.removeAllViews();
        for(int i=0;i<MyApplication.getInstance().userInfo.pros.size();i++)
        {
            SportProInfo sportProInfo = MyApplication.getInstance().userInfo.pros.get(i);
            View view = layoutInflater.inflate(R.layout.item_sporttype_sel, null);

            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            tvName.setText(sportProInfo.sportname);

            llSels.addView(view);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel undoes the taps: userInfo.pros goes back to what it was, and the isChecked flags
        // are cleared so the next open sets them from that list again.
        if (v.getId() == R.id.vLeft) {
            for (SportTypeInfo sportTypeInfo : MyApplication.getInstance().commenRet.types) {
                for (SportProInfo sportProInfo : sportTypeInfo.pros) {
                    sportProInfo.isChecked = false;
                }
            }
            MyApplication.getInstance().userInfo.pros.clear();
            MyApplication.getInstance().userInfo.pros.addAll(oldPros);
            finish();
        } else if (v.getId() == R.id.vRight) {
            // The same list object, already edited in place, is put under "SportProInfos".
            Intent intent = getIntent();

            //包装列表
            intent.putExtra("SportProInfos", MyApplication.getInstance().userInfo.pros);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Removes only the first entry whose sporttype matches id, or nothing if none matches.
     */
    void removePro(int id)
    {
        for(int i=0;i<MyApplication.getInstance().userInfo.pros.size();i++)
        {
            if(MyApplication.getInstance().userInfo.pros.get(i).sporttype == id)
            {
                MyApplication.getInstance().userInfo.pros.remove(i);
                break;
            }
        }
    }
}
