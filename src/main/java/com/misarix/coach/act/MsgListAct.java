/*
 * Shows a paged list of messages, filtered by an optional type, and lets the user delete one
 * message or clear them all after a confirmation dialog. onCreate reads the type, builds the list
 * and asks for the first page. Every server reply is handled in notifyData, which tells replies
 * apart by class and by reqCode. The page field is shared between requests and replies: each reply
 * of ten or more messages advances it, and a shorter reply sets it to -1 so that moreData stops
 * asking.
 */
package com.misarix.coach.act;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.misarix.coach.BaseAct_PtrView;
import com.misarix.coach.R;
import com.misarix.coach.adapter.MsgListAdapter;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datainfo.MsgInfo;
import com.misarix.coach.data.datareq.MsgCleanReq;
import com.misarix.coach.data.datareq.MsgListReq;
import com.misarix.coach.data.datareturn.MsgListRet;
import com.misarix.coach.data.datareturn.StatusRet;
import com.misarix.coach.http.HcHttpRequest;
import com.misarix.coach.iinterface.IMsgItem;
import com.misarix.coach.utils.ToastUtil;
import com.misarix.coach.utils.WarnUtil;

import java.util.ArrayList;

public class MsgListAct extends BaseAct_PtrView implements IMsgItem {

    ArrayList<MsgInfo> mInfos = new ArrayList<>();
    MsgListAdapter mAdapter;
    ListView lvList;

    LayoutInflater layoutInflater;

    /**
     * Stays -99 unless the launching intent carries a "sel_type" int, and it is sent unchanged
     * with every list and clear request.
     */
    int messagetype = -99;
    /**
     * Index of the next page to request; -1 means the last page has been reached.
     */
    int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.msglist);
        layoutInflater = getLayoutInflater();

        Bundle bundle = getIntent().getExtras();
        // The type is read before initData so that the first request already uses it.
        if (bundle != null && bundle.containsKey("sel_type")) {
            messagetype = bundle.getInt("sel_type");
        }
        // initView must run before the first request so that mAdapter exists when the reply
        // reaches notifyData.
        initView();
        initData(REQCODE.MSG_LIST);
    }

    protected void initData(REQCODE reqcode) {
        MsgListReq msgListReq = new MsgListReq(messagetype, page);
        HcHttpRequest.getInstance().doReq(reqcode, msgListReq, new MsgListRet(), this, this);
    }

    @Override
    protected void initView() {
        super.initView();
        topBar.setTitle("消息列表");
        topBar.setLeftBack();
        topBar.setRight("清空",0,this);

        lvList = (ListView) findViewById(R.id.lvList);
        mAdapter = new MsgListAdapter(this, mInfos, asyncImageLoader);
        lvList.setAdapter(mAdapter);
    }

    @Override
    protected void refreshData() {
        // Starting again at page 0 with the REFRESH code makes notifyData clear the old rows
        // before it adds the new ones.
        page = 0;
        initData(REQCODE.MSG_LIST_REFRESH);
    }

    @Override
    protected void moreData() {
        if (page >= 0) {
            initData(REQCODE.MSG_LIST);
        }
    }

    @Override
    public void notifyData(Object ob) {
        super.notifyData(ob);
        if (ob instanceof MsgListRet) {
            MsgListRet msgListRet = (MsgListRet) ob;
            if (msgListRet.reqCode == REQCODE.MSG_LIST_REFRESH) {
                mInfos.clear();
            }
            mInfos.addAll(msgListRet.msgs);
            mAdapter.notifyDataSetChanged();

            // Example: a reply of 10 messages on page 0 moves page to 1, while a reply of 7 sets
            // page to -1.
            if(msgListRet.msgs.size()>=10){
                page++;
            }else{
                page=-1;
            }
        }else if(ob instanceof StatusRet){
            StatusRet statusRet = (StatusRet) ob;
            if(statusRet.reqCode == REQCODE.MSG_CLEAN_ALL){
                ToastUtil.showToast(statusRet.message);
                setResult(RESULT_OK);
                finish();
            }else if(statusRet.reqCode == REQCODE.MSG_CLEAN){
                ToastUtil.showToast(statusRet.message);
                setResult(RESULT_OK);
                // Delete built the StatusRet with the deleted message's id, so that id finds the
                // matching row here. The break ends the loop right after the removal, before the
                // iterator is used again.
                for(MsgInfo msgInfo : mInfos){
                    if(msgInfo.messageid == statusRet.id){
                        mInfos.remove(msgInfo);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.vRight) {
            WarnUtil.Warn(this, "您确定要清空所有消息吗？", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Unlike Delete, no single message id is given, so -99 fills that slot.
                    MsgCleanReq msgCleanReq = new MsgCleanReq(messagetype, -99);
                    HcHttpRequest.getInstance().doReq(REQCODE.MSG_CLEAN_ALL, msgCleanReq, new StatusRet(), MsgListAct.this, MsgListAct.this);
                }
            });
        }
    }

    @Override
    public void Delete(final MsgInfo msgInfo) {
        WarnUtil.Warn(this, "确定删除？", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MsgCleanReq msgCleanReq = new MsgCleanReq(messagetype, msgInfo.messageid);
                HcHttpRequest.getInstance().doReq(REQCODE.MSG_CLEAN, msgCleanReq, new StatusRet(msgInfo.messageid), MsgListAct.this, MsgListAct.this);
            }
        });
    }
}
