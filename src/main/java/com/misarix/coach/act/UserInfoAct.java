/*
 * Profile screen that shows the fields of the application-wide userInfo and lets each row be
 * edited. Nickname, real name and intro go through UserInfoUpdateAct, address through MapAct,
 * sport types through SelSporttypeAct, sex through a list popup, work-age date through
 * DateTimePicker, and the header image through a photo popup, crop and OSS upload. Rows edited in
 * UserInfoUpdateAct are saved there and only copied into userInfo here; the others are sent with
 * update(). The shared passInfo.key records which field was edited last, and notifyData uses it to
 * copy that field into userInfo once the UPDATE_INFO reply arrives.
 */
package com.misarix.coach.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.misarix.coach.BaseAct;
import com.misarix.coach.MyApplication;
import com.misarix.coach.R;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datainfo.PassInfo;
import com.misarix.coach.data.datainfo.SelInfo;
import com.misarix.coach.data.datareq.UpdateUserInfoReq;
import com.misarix.coach.data.datareturn.StatusRet;
import com.misarix.coach.http.HcHttpRequest;
import com.misarix.coach.iinterface.IPopupWindow;
import com.misarix.coach.iinterface.IdtPickerOK;
import com.misarix.coach.utils.CONSTANT;
import com.misarix.coach.utils.ImgUtil;
import com.misarix.coach.utils.LOG;
import com.misarix.coach.utils.PopUtil;
import com.misarix.coach.utils.StrUtil;
import com.misarix.coach.utils.ToastUtil;
import com.misarix.coach.utils.ViewUtil;
import com.misarix.coach.view.DateTimePicker;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 用户信息
 */
public class UserInfoAct extends BaseAct implements IPopupWindow, IdtPickerOK {

    /**
     * Type tag passed to the date picker and checked in onDateTimeOK to recognise the work-age
     * date pick.
     */
    private static final int DTP_TIME = 0;

    ImageView ivHeader;
    TextView tvNick;
    TextView tvName;
    TextView tvSex;
    TextView tvTime;
    TextView tvAddress;
    TextView tvIntro;
    TextView tvSporttype;

    LinearLayout llHeader;
    LinearLayout llNick;
    LinearLayout llName;
    LinearLayout llSex;
    LinearLayout llTime;
    LinearLayout llSporttype;
    LinearLayout llAddress;
    LinearLayout llIntro;
    LinearLayout vPage;

    String filePath = "";
    DateTimePicker dtPicker;

    PopUtil popUtil;
    LayoutInflater layoutInflater;
    PopupWindow mPop;

    /**
     * Shared across clicks and results. Its key tells notifyData which field the last update() was
     * for (5 sex, 6 work-age date, 7 header image, 8 address, 0 sport types), and the same object
     * is reused as the extra sent to the editors.
     */
    PassInfo passInfo = new PassInfo();

    /**
     * Request fields sent together by update(). Only img, address, workagedate, sex and subject
     * are ever assigned in this class, so the others go out at their initial empty or -1 values.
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
    String subjectname = "";
    String content = "";
    String fileName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo);
        init();
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than RESULT_OK is ignored and nothing changes.
        if (resultCode == RESULT_OK) {
            // 1002 treats fileName, chosen when the header row was clicked, as the taken photo: it
            // goes through ImgUtil.checkRotate and is then cropped as a file uri; 1003 crops the
            // uri the result carries.
            if (requestCode == 1002) {
                fileName = ImgUtil.checkRotate(fileName);
                ImgUtil.toCrop(Uri.parse("file://" + fileName), this);
            } else if (requestCode == 1003) {
                ImgUtil.toCrop(data.getData(), this);
            } else if (requestCode == 1004) {
                // 1004 carries the cropped image as a Bitmap in the "data" extra. It is shown at
                // once and saved to a file whose path uploadFile reads, then uploaded.
                Bitmap bitmap = data.getParcelableExtra("data");
                ivHeader.setImageBitmap(bitmap);
                filePath = ImgUtil.saveImg(bitmap);
                uploadFile();
            } else if (requestCode == 1008) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // The returned PassInfo replaces the field, so passInfo.key now names the
                    // field UserInfoUpdateAct saved (1 nickname, 2 real name, 3 intro, 4 address).
                    // That value is only cached into userInfo and shown.
                    passInfo = (PassInfo) bundle.get("PassInfo");
                    if (passInfo != null) {
                        switch (passInfo.key) {
                            case 1:
                                // Of these four keys only the nickname change sets RESULT_OK for
                                // this screen's caller.
                                setResult(RESULT_OK);
                                MyApplication.getInstance().userInfo.nickname = passInfo.value;
                                StrUtil.setLogin();
                                tvNick.setText(passInfo.value);
                                break;
                            case 2:
                                MyApplication.getInstance().userInfo.username = passInfo.value;
                                StrUtil.setLogin();
                                tvName.setText(passInfo.value);
                                break;
                            case 3:
                                MyApplication.getInstance().userInfo.content = passInfo.value;
                                StrUtil.setLogin();
                                tvIntro.setText(passInfo.value);
                                break;
                            case 4:
                                MyApplication.getInstance().userInfo.useraddress = passInfo.value;
                                StrUtil.setLogin();
                                tvAddress.setText(passInfo.value);
                                break;
                        }
                    }
                }
            } else if (requestCode==1006) {
                // Rebuilds both comma-joined strings from userInfo.pros with no trailing comma.
                // Pros with sporttypes 3 and 5 named A and B give subject "3,5" and subjectname
                // "A,B"; an empty list leaves both empty.
                subject = "";
                subjectname = "";
                for (int i = 0; i < MyApplication.getInstance().userInfo.pros.size();i++){
                    if (i==MyApplication.getInstance().userInfo.pros.size()-1) {
                        subjectname += MyApplication.getInstance().userInfo.pros.get(i).sportname;
                        subject += MyApplication.getInstance().userInfo.pros.get(i).sporttype;
                    } else {
                        subjectname += MyApplication.getInstance().userInfo.pros.get(i).sportname + ",";
                        subject += MyApplication.getInstance().userInfo.pros.get(i).sporttype + ",";
                    }
                }
                tvSporttype.setText(subjectname);
                // userInfo.pros already holds the sport types, so the reply rewrites no other field.
                passInfo.key = 0;
                update();
            } else if (requestCode == 1016) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    PassInfo p = (PassInfo) bundle.get("PassInfo");
                    if (p != null) {
                        // Key 8 makes notifyData copy address into userInfo and set RESULT_OK once
                        // the update reply arrives.
                        passInfo.key = 8;//地址
                        address =  p.value;
                        tvAddress.setText(address);
                        update();
                    }
                }
            }
        }
    }

    /**
     * Helpers for the header and date rows; this activity implements IdtPickerOK, whose
     * onDateTimeOK handles the picked date.
     */
    void init() {
        layoutInflater = getLayoutInflater();
        popUtil = new PopUtil(this, getLayoutInflater());
        dtPicker = new DateTimePicker(this, this);
    }

    protected void initView() {
        super.initView();
        topBar.setLeftBack();
        topBar.setTitle("完善资料");

        vPage = (LinearLayout) findViewById(R.id.vPage);
        llHeader = (LinearLayout) findViewById(R.id.llHeader);
        ivHeader = (ImageView) findViewById(R.id.ivHeader);
        llNick = (LinearLayout) findViewById(R.id.llNick);
        tvNick = (TextView) findViewById(R.id.tvNick);
        llName = (LinearLayout) findViewById(R.id.llName);
        tvName = (TextView) findViewById(R.id.tvName);
        llSex = (LinearLayout) findViewById(R.id.llSex);
        tvSex = (TextView) findViewById(R.id.tvSex);
        llTime = (LinearLayout) findViewById(R.id.llTime);
        tvTime = (TextView) findViewById(R.id.tvTime);
        llSporttype = (LinearLayout) findViewById(R.id.llSporttype);
        tvSporttype = (TextView) findViewById(R.id.tvSporttype);
        llAddress = (LinearLayout) findViewById(R.id.llAddress);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        llIntro = (LinearLayout) findViewById(R.id.llIntro);
        tvIntro = (TextView) findViewById(R.id.tvIntro);

        // The header URL is the img_url string resource, then "/app/", then userInfo.img.
        // uploadFile stores img without its "app/" prefix, so this rebuilds the uploaded object's
        // path.
        asyncImageLoader.showImageAsyn(ivHeader,
                MyApplication.getInstance().getString(R.string.img_url) + "/app/" + MyApplication.getInstance().userInfo.img,
                R.mipmap.header_no);
        tvNick.setText(MyApplication.getInstance().userInfo.nickname);
        tvName.setText(MyApplication.getInstance().userInfo.username);
        tvSex.setText(StrUtil.getSexStr(MyApplication.getInstance().userInfo.sex));
        tvTime.setText(StrUtil.getTimeStrByTimestamp(MyApplication.getInstance().userInfo.workagedate, "yyyy-MM-dd"));
        tvAddress.setText(MyApplication.getInstance().userInfo.useraddress);
        tvIntro.setText(MyApplication.getInstance().userInfo.content);

        // Appends to subjectname, which starts empty, so the names are joined by commas with none
        // after the last; A and B give "A,B".
        for (int i = 0; i < MyApplication.getInstance().userInfo.pros.size();i++){
            if (i==MyApplication.getInstance().userInfo.pros.size()-1) {
                subjectname += MyApplication.getInstance().userInfo.pros.get(i).sportname;
            } else {
                subjectname += MyApplication.getInstance().userInfo.pros.get(i).sportname + ",";
            }
        }
        tvSporttype.setText(subjectname);

        llHeader.setOnClickListener(this);
        llNick.setOnClickListener(this);
        llName.setOnClickListener(this);
        llSex.setOnClickListener(this);
        llTime.setOnClickListener(this);
        llSporttype.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        llIntro.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The header row sets key 7 and picks a new timestamp-named .png path under
        // CONSTANT.PHOTO_PATH before the popup opens, because the 1002 result reads the photo back
        // from fileName.
        if (v.getId() == R.id.llHeader) {
            passInfo.key = 7;
            fileName = CONSTANT.PHOTO_PATH + StrUtil.getDate("yyyyMMddHHmmssSSS") + ".png";
            popUtil.showGetPhotoView(vPage, fileName);
        } else if (v.getId() == R.id.llNick) {
            // The three text rows reuse passInfo with type 1, which makes UserInfoUpdateAct save
            // the value itself. The key tells it which field to edit and comes back in the 1008
            // result.
            Intent intent = new Intent(this, UserInfoUpdateAct.class);
            passInfo.type = 1;
            passInfo.key = 1;
            passInfo.name = "修改昵称";
            passInfo.value = tvNick.getText().toString().trim();
            intent.putExtra("PassInfo", passInfo);
            startActivityForResult(intent, 1008);
        }else if (v.getId() == R.id.llName) {
            Intent intent = new Intent(this, UserInfoUpdateAct.class);
            passInfo.type = 1;
            passInfo.key = 2;
            passInfo.name = "修改真实姓名";
            passInfo.value = tvName.getText().toString().trim();
            intent.putExtra("PassInfo", passInfo);
            startActivityForResult(intent, 1008);
        }else if (v.getId() == R.id.llIntro) {
            Intent intent = new Intent(this, UserInfoUpdateAct.class);
            passInfo.type = 1;
            passInfo.key = 3;
            passInfo.name = "修改个人简介";
            passInfo.value = tvIntro.getText().toString().trim();
            intent.putExtra("PassInfo", passInfo);
            startActivityForResult(intent, 1008);
        } else if (v.getId() == R.id.llAddress) {
            // The address row leaves passInfo.key as it was; the key becomes 8 only when MapAct
            // returns.
            Intent intent = new Intent(this, MapAct.class);
            passInfo.value = tvAddress.getText().toString().trim();
            intent.putExtra("PassInfo", passInfo);
            startActivityForResult(intent, 1016);
        } else if (v.getId() == R.id.llSex) {
            // Key 5 is set when the popup opens. The two choices carry list id 0 and values 1 and
            // 0, which onItemOnclick stores in sex.
            passInfo.key = 5;
            ArrayList<SelInfo> selInfos = new ArrayList<SelInfo>();
            selInfos.add(new SelInfo(0, 1, "男"));
            selInfos.add(new SelInfo(0, 0, "女"));
            mPop = ViewUtil.showListPop(this, this, topBar, layoutInflater, 1, selInfos);
        } else if (v.getId() == R.id.llTime) {
            // The picker starts from the date currently shown, in the same yyyy-MM-dd pattern used
            // to display it.
            passInfo.key = 6;
            dtPicker.dateTimePickerDialog(DTP_TIME, tvTime.getText().toString().trim(), "yyyy-MM-dd", 0);
        } else if (v.getId()==R.id.llSporttype){
            // No key is set here; the 1006 result sets it to 0.
            Intent intent = new Intent(this, SelSporttypeAct.class);
            startActivityForResult(intent, 1006);
        }
    }

    /**
     * 上传文件
     */
    void uploadFile() {
        // With no saved file path nothing is uploaded and only a toast is shown.
        if (!StrUtil.isEmpty(filePath)) {
            showDialog();
            // The object key is "app/imgs/" plus StrUtil.getLastName of the saved path, so a path
            // ending in x.png would become app/imgs/x.png.
            OSSFile ossFile = MyApplication.getInstance().ossService.getOssFile(MyApplication.getInstance().sampleBucket, "app/imgs/" + StrUtil.getLastName(filePath));
            try {
                ossFile.setUploadFilePath(filePath, "image");
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            ossFile.enableUploadCheckMd5sum();
            // The callbacks only post messages to handler, so the dialog, the toast and update()
            // run on handler's thread, whichever thread calls back.
            ossFile.uploadInBackground(new SaveCallback() {
                @Override
                public void onSuccess(String objectKey) {
                    LOG.D("onSuccess objectKey=" + objectKey);
                    handler.sendEmptyMessage(H_STOPDIALOG);
                    // img is set before H_CREATEACT is posted, so the update() that handler runs
                    // sends the new value. Removing "app/" turns app/imgs/x.png into imgs/x.png,
                    // which initView's "/app/" prefix restores.
                    img = objectKey.replace("app/", "");
                    handler.sendEmptyMessage(H_CREATEACT);

                }

                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize) {

                }

                @Override
                public void onFailure(String objectKey, OSSException ossException) {
                    handler.sendEmptyMessage(H_STOPDIALOG);
                    handler.sendEmptyMessage(H_SHOWFAILEDTOAST);
                }
            });
        } else {
            ToastUtil.showToast("请上传认证照片");
        }
    }

    @Override
    public void onPopDismiss() {

    }

    @Override
    public void onItemOnclick(int id, int value, String name) {
        // Only list id 0, the sex list, is handled. Picking the value already held sends nothing,
        // and since sex starts at -1 the first pick always sends.
        if (id == 0) {
            ViewUtil.hidePop(mPop);
            if (sex != value) {
                tvSex.setText(name);
                sex = value;
                update();
            }
        }
    }

    @Override
    public void onDateTimeOK(Calendar c, int type) {
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, hence the +1. Each part is padded to two digits, so month
        // index 2 becomes "03" and day 5 becomes "05".
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DATE);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);
        String s_year = "" + year;
        String s_month = "";
        String s_day = "";
        String s_hour = "";
        String s_minute = "";
        if (month < 10) {
            s_month = "0" + month;
        } else {
            s_month = "" + month;
        }
        if (day < 10) {
            s_day = "0" + day;
        } else {
            s_day = "" + day;
        }
        if (hour < 10) {
            s_hour = "0" + hour;
        } else {
            s_hour = "" + hour;
        }
        if (minute < 10) {
            s_minute = "0" + minute;
        } else {
            s_minute = "" + minute;
        }
        // Only the date part is kept for DTP_TIME, giving the yyyy-MM-dd string that notifyData
        // later turns into a timestamp with the same pattern.
        if (type == DTP_TIME) {
            workagedate=s_year + "-" + s_month + "-" + s_day;
            tvTime.setText(workagedate);
            update();
        }
    }

    /**
     * Sends every request field at once, whichever field triggered the call. notifyData acts on a
     * StatusRet carrying REQCODE.UPDATE_INFO, the code used here, and commits the edit named by
     * passInfo.key.
     */
    public void update(){
        UpdateUserInfoReq updateUserInfoReq = new UpdateUserInfoReq(nickname, img, username, signature, citycode,
                areacode, address, workagedate, sex, isment, subject, content);
        HcHttpRequest.getInstance().doReq(REQCODE.UPDATE_INFO, updateUserInfoReq, new StatusRet(), this, this);
    }

    /**
     * Created with the activity on the main thread, so handleMessage runs there no matter which
     * thread sends the upload messages.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == H_CREATEACT) {
                update();
            } else if (msg.what == H_STOPDIALOG) {
                dialogUtil.stopDialog();
            } else if (msg.what == H_SHOWFAILEDTOAST) {
                ToastUtil.showToast("图片上传失败，请稍候重试");
            }
        }
    };

    private static final int H_CREATEACT = 1;
    private static final int H_STOPDIALOG = 2;
    private static final int H_SHOWFAILEDTOAST = 3;

    @Override
    protected void notifyData(Object object) {
        super.notifyData(object);
        if (object instanceof StatusRet) {
            StatusRet ret = (StatusRet) object;
            if (ret.reqCode == REQCODE.UPDATE_INFO) {
                ToastUtil.showToast(ret.message);
                // Keys 5 to 8 copy the edited value into userInfo and call StrUtil.setLogin; key 0
                // from the sport-type result matches none of these branches.
                if (passInfo.key==5) {
                    MyApplication.getInstance().userInfo.sex = sex;
                    StrUtil.setLogin();
                } else if (passInfo.key==6) {
                    // workagedate is held as yyyy-MM-dd text but stored in userInfo as a
                    // timestamp, parsed with the same pattern initView uses to display it.
                    MyApplication.getInstance().userInfo.workagedate = StrUtil.getTimestamp(workagedate, "yyyy-MM-dd");
                    StrUtil.setLogin();
                } else if (passInfo.key==7) {
                    // Header and address changes also set RESULT_OK for this screen's caller.
                    setResult(RESULT_OK);
                    MyApplication.getInstance().userInfo.img = img;
                    StrUtil.setLogin();
                } else if (passInfo.key==8) {
                    setResult(RESULT_OK);
                    MyApplication.getInstance().userInfo.useraddress = address;
                    StrUtil.setLogin();
                }
            }
        }
    }
}
