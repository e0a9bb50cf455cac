/*
 * Single-line editor opened with a PassInfo whose name becomes the title and whose value fills the
 * text box. With type 1, a submit writes the trimmed text into the field chosen by key (1
 * nickname, 2 real name, 3 intro, 4 address) and sends REQCODE.UPDATE_INFO. It returns the
 * PassInfo with RESULT_OK when notifyData gets the matching StatusRet. With type 2 it returns the
 * trimmed text straight away, with no request; submitting comes from the right top-bar button or
 * the keyboard's editor action.
 */
package com.misarix.coach.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.Selection;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.misarix.coach.BaseAct;
import com.misarix.coach.R;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datainfo.PassInfo;
import com.misarix.coach.data.datareq.UpdateUserInfoReq;
import com.misarix.coach.data.datareturn.StatusRet;
import com.misarix.coach.http.HcHttpRequest;
import com.misarix.coach.utils.ToastUtil;

public class UserInfoUpdateAct extends BaseAct {

    EditText etMsg;

    PassInfo passInfo;

    /**
     * Request fields. Each submit sets at most the one chosen by passInfo.key, so the rest go out
     * at their initial empty or -1 values.
     */
    String img = "";
    String username = "";
    String nickname = "";
    String signature = "";
    int citycode = -1;
    String cityname = "";
    int areacode = -1;
    String address = "";
    String workagedate = "";

    int sex = -1;
    int isment = -1;
    String subject = "";
    String content = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfoupdate);
        // initView runs before the extras are read because setData needs topBar and etMsg in
        // place.
        initView();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("PassInfo")) {
            passInfo = (PassInfo) bundle.get("PassInfo");
        }
        // Without an extra an empty PassInfo is used and setData is skipped, so the title and text
        // stay as the layout gives them.
        if (passInfo != null) {
            setData();
        } else {
            passInfo = new PassInfo();
        }
    }

    protected void initView() {
        super.initView();
        topBar.setLeftBack();
        topBar.setRight("提交", 0, this);
        etMsg = (EditText) findViewById(R.id.etMsg);
        etMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            // Any editor action, including Enter, submits the form; a hardware Enter reports its
            // key-down and its key-up, and only the key-down submits.
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (keyEvent == null || keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    doSubmit();
                }
                return true;
            }

        });

        // Asks for the soft keyboard on etMsg straight away with SHOW_FORCED.
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etMsg, InputMethodManager.SHOW_FORCED);
    }

    void setData() {
        topBar.setTitle(passInfo.name);
        etMsg.setText(passInfo.value);
        // Puts the cursor after the pre-filled text so typing appends to it.
        Selection.setSelection(etMsg.getText(), etMsg.getText().length());
        // Only type 2 changes the input type: key 4 takes digits, key 3 digits with a decimal
        // point; type 1 keeps the layout's input type.
        if (passInfo.type == 2) {
            if (passInfo.key == 4) {
                etMsg.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (passInfo.key == 3) {
                etMsg.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.vRight) {
            doSubmit();
        }
    }

    void doSubmit() {
        if (passInfo.type == 1) {
            // The chosen field and passInfo.value both get the trimmed text, so the returned
            // PassInfo carries what was sent. A key outside 1 to 4 still sends the request with no
            // field changed.
            switch (passInfo.key) {
                case 1:
                    nickname = etMsg.getText().toString().trim();
                    passInfo.value = nickname;
                    break;
                case 2:
                    username = etMsg.getText().toString().trim();
                    passInfo.value = username;
                    break;
                case 3:
                    content = etMsg.getText().toString().trim();
                    passInfo.value = content;
                    break;
                case 4:
                    address = etMsg.getText().toString().trim();
                    passInfo.value = address;
                    break;
            }
            UpdateUserInfoReq updateUserInfoReq = new UpdateUserInfoReq(nickname, img, username, signature, citycode,
                    areacode, address, workagedate, sex, isment, subject, content);
            HcHttpRequest.getInstance().doReq(REQCODE.UPDATE_INFO, updateUserInfoReq, new StatusRet(), this, this);
        } else if (passInfo.type == 2) {
            // Type 2 hands the text back unsaved, replacing the launching PassInfo in the reused
            // intent; any type other than 1 or 2 makes submit do nothing.
            passInfo.value = etMsg.getText().toString().trim();
            Intent intent = getIntent();
            intent.putExtra("PassInfo", passInfo);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void notifyData(Object object) {
        super.notifyData(object);
        if (object instanceof StatusRet) {
            StatusRet ret = (StatusRet) object;
            if (ret.reqCode == REQCODE.UPDATE_INFO) {
                ToastUtil.showToast(ret.message);
                // Only a status 200 reply reaches here (BaseAct.notify), and the caller then caches
                // the new value under passInfo.key.
                Intent intent = getIntent();
                intent.putExtra("PassInfo", passInfo);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
