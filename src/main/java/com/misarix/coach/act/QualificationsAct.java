/*
 * Lets the user collect certificate photos and submit them as a comma-separated list of stored
 * image names. onCreate asks the server for the images already on file, and notifyData turns the
 * CertificateInfoRet reply into thumbnails and entries in imgs through addImgs. New photos come
 * from the camera, album and crop round trip in onActivityResult, which saves each cropped bitmap
 * and queues its path in filePaths. Pressing OK uploads every queued path. Once the success count
 * reaches the queue size, the handler submits imgs with doCreateActHttp, and a StatusRet for the
 * CERTIFICATE request closes the screen with RESULT_OK.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.misarix.coach.BaseAct;
import com.misarix.coach.MyApplication;
import com.misarix.coach.R;
import com.misarix.coach.data.REQCODE;
import com.misarix.coach.data.datareq.CertificateGetReq;
import com.misarix.coach.data.datareq.CertificateReq;
import com.misarix.coach.data.datareturn.CertificateInfoRet;
import com.misarix.coach.data.datareturn.StatusRet;
import com.misarix.coach.http.HcHttpRequest;
import com.misarix.coach.utils.CONSTANT;
import com.misarix.coach.utils.ImgUtil;
import com.misarix.coach.utils.LOG;
import com.misarix.coach.utils.PopUtil;
import com.misarix.coach.utils.StrUtil;
import com.misarix.coach.utils.ToastUtil;

import java.io.FileNotFoundException;
import java.util.ArrayList;

public class QualificationsAct extends BaseAct
{
    LinearLayout vPage;
    LinearLayout llPhotos;//证照列表
    ImageView ivImg;
    Button btnOK;

    ArrayList<String> filePaths = new ArrayList<String>();//选择的图片存路径
    /**
     * Image names that will be submitted. It holds server images from addImgs plus each upload
     * result, each name once, so a second OK press adds no duplicates of the earlier uploads.
     */
    ArrayList<String> imgs = new ArrayList<String>();
    /**
     * Target path for a camera photo. onClick sets it before the picker pops up, and the 1002
     * result reads it back, so the camera branch depends on that order.
     */
    String fileName = "";

    private static final int H_CREATEACT = 1;
    private static final int H_STOPDIALOG = 2;
    private static final int H_SHOWFAILEDTOAST = 3;
    /**
     * Counts successful uploads of the current OK press; uploadFiles resets it, so the submit waits
     * for every path again.
     */
    int img_up_c;//上传成功的图片数量

    LayoutInflater layoutInflater;
    PopUtil popUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.qualifications);
        init();
        initView();

        // The reply arrives in notifyData as a CertificateInfoRet, which fills the list with what
        // is already stored.
        CertificateGetReq certificateGetReq = new CertificateGetReq(0);
        HcHttpRequest.getInstance().doReq(REQCODE.CERTIFICATE_GET,certificateGetReq,new CertificateInfoRet(),this,this);
    }

    /**
     * 拍照、选相册、裁剪返回的处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if(resultCode == RESULT_OK)
        {
            if (requestCode == 1002)//拍照
            {
                fileName = ImgUtil.checkRotate(fileName);
                ImgUtil.toCrop(Uri.parse("file://" + fileName), this);
            } else if (requestCode == 1003)//选相册
            {
                ImgUtil.toCrop(data.getData(), this);
            } else if (requestCode == 1004)//裁减
            {
                // The crop result comes back as a bitmap in the "data" extra. It is written to a
                // file so uploadFiles has a path, and it is shown at once as a thumbnail.
                Bitmap bitmap = data.getParcelableExtra("data");
                String filePath =  ImgUtil.saveImg(bitmap);
                filePaths.add(filePath);

                addImg(bitmap);
            }
        }
    }

    void init()
    {
        layoutInflater = getLayoutInflater();
        popUtil = new PopUtil(this, getLayoutInflater());
    }

    @Override
    protected void initView()
    {
        super.initView();
        topBar.setLeftBack();
        topBar.setTitle("资质认证");

        vPage = (LinearLayout) findViewById(R.id.vPage);
        llPhotos = (LinearLayout) findViewById(R.id.llPhotos);
        ivImg = (ImageView) findViewById(R.id.ivImg);
        btnOK = (Button) findViewById(R.id.btnOK);

        ivImg.setOnClickListener(this);
        btnOK.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        if(v.getId() == R.id.ivImg)
        {
            fileName = CONSTANT.PHOTO_PATH + StrUtil.getDate("yyyyMMddHHmmssSSS") + ".png";
            popUtil.showGetPhotoView(vPage, fileName);
        }else if(v.getId() == R.id.btnOK)
        {
            uploadFiles();
        }
    }

    //添加图片
    private void addImg(Bitmap bitmap)
    {
        View view = layoutInflater.inflate(R.layout.item_photoimg, null);
        ImageView ivPhoto = (ImageView) view.findViewById(R.id.ivImg);

        ivPhoto.setImageBitmap(bitmap);
        // Index 0 puts the newest thumbnail first, ahead of both earlier picks and server images.
        llPhotos.addView(view,0);
    }

    //添加图片
    private void addImgs(String img)
    {
        // The server sends names joined by commas, and empty pieces are skipped, so "a.png,,b.png"
        // gives two entries and an empty string gives none. Each name also goes into imgs so a
        // later submit keeps it.
        String[] img_s = img.split(",");
        for(int i=0;i<img_s.length;i++)
        {
            if(!StrUtil.isEmpty(img_s[i]))
            {
                imgs.add(img_s[i]);
                View view = layoutInflater.inflate(R.layout.item_photoimg, null);
                ImageView ivPhoto = (ImageView) view.findViewById(R.id.ivImg);
                // The URL is the img_url string plus "/app/" plus the name, the same prefix that
                // onSuccess strips from an upload's object key.
                asyncImageLoader.showImageAsyn(ivPhoto,MyApplication.getInstance().getString(R.string.img_url) + "/app/" + img_s[i],R.mipmap.img_no_16_9);
                llPhotos.addView(view,0);
            }
        }
    }

    void uploadFiles()
    {
        if(filePaths.size()>0)//先上传图片
        {
            // The counter restarts here so each press waits for all paths again.
            img_up_c = 0;
            for(String s:filePaths)
            {
                uploadFile(s);
            }
        }else//没有新图片直接提交
        {
            // With nothing new queued, the names already in imgs are sent unchanged.
            doCreateActHttp();
        }
    }

    void uploadFile(String filePath)
    {
        if (!StrUtil.isEmpty(filePath))
        {
            showDialog();
            // The object key is "app/imgs/" plus the file's last name, e.g. "app/imgs/x.png" for a
            // path ending in "/x.png".
            OSSFile ossFile = MyApplication.getInstance().ossService.getOssFile(MyApplication.getInstance().sampleBucket, "app/imgs/"+StrUtil.getLastName(filePath));
            try
            {
                ossFile.setUploadFilePath(filePath, "image");
            }
            catch (FileNotFoundException e)
            {
                e.printStackTrace();
            }
            ossFile.enableUploadCheckMd5sum();
            ossFile.uploadInBackground(new SaveCallback()
            {
                @Override
                public void onSuccess(String objectKey)
                {
                    LOG.D("onSuccess objectKey=" + objectKey);
                    // Removing "app/" turns "app/imgs/x.png" into "imgs/x.png", the form kept in
                    // imgs and later shown by addImgs as img_url + "/app/imgs/x.png".
                    String img = objectKey.replace("app/","");

                    if(!imgs.contains(img))
                    {
                        imgs.add(img);
                    }
                    img_up_c++;
                    // Submission fires when the count reaches the queue size, e.g. on the third
                    // success of three paths. Dialog and request work goes through handler instead
                    // of running inside the callback.
                    if(img_up_c >= filePaths.size())//图片全部上传成功
                    {
                        handler.sendEmptyMessage(H_STOPDIALOG);
                        handler.sendEmptyMessage(H_CREATEACT);
                    }
                }

                @Override
                public void onProgress(String objectKey, int byteCount, int totalSize)
                {
                }

                @Override
                public void onFailure(String objectKey, OSSException ossException)
                {
                    // A single failure only closes the dialog and shows a toast. Pressing OK again
                    // uploads every path again and counts from zero.
                    handler.sendEmptyMessage(H_STOPDIALOG);
                    handler.sendEmptyMessage(H_SHOWFAILEDTOAST);
                }
            });
        } else
        {
            ToastUtil.showToast("请上传认证照片");
        }
    }

    void doCreateActHttp()
    {
        // Joins imgs with commas and no trailing comma, so ["imgs/a.png", "imgs/b.png"] gives
        // "imgs/a.png,imgs/b.png" and an empty list gives an empty string.
        String imgStr = "";
        for(int i=0;i<imgs.size();i++)
        {
            if(i==imgs.size()-1)
            {
                imgStr+= imgs.get(i);
            }else
            {
                imgStr+= imgs.get(i)+",";
            }
        }

        CertificateReq certificateReq = new CertificateReq("","", 3,imgStr);
        HcHttpRequest.getInstance().doReq(REQCODE.CERTIFICATE,certificateReq,new StatusRet(),this,this);
    }

    @Override
    protected void notifyData(Object dataObj)
    {
        super.notifyData(dataObj);
        if(dataObj instanceof StatusRet)
        {
            StatusRet statusRet = (StatusRet) dataObj;

            // Only the CERTIFICATE reply ends the screen, and the caller then receives RESULT_OK.
            if(statusRet.reqCode == REQCODE.CERTIFICATE)
            {
                ToastUtil.showToast(statusRet.message);
                setResult(RESULT_OK);
                finish();
            }
        }else if(dataObj instanceof CertificateInfoRet)
        {
            CertificateInfoRet certificateInfoRet = (CertificateInfoRet) dataObj;
            addImgs(certificateInfoRet.img);
        }
    }

    //处理上传回调发来的消息
    Handler handler = new Handler()
    {
        // The handler was created along with the activity, so messages sent from the upload
        // callbacks are handled on the activity's thread, where the dialog, toast and request
        // calls run.
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == H_CREATEACT)//图片都上传成功了
            {
                doCreateActHttp();
            }else if(msg.what == H_STOPDIALOG)//关闭等待框
            {
                dialogUtil.stopDialog();
            }else if(msg.what == H_SHOWFAILEDTOAST)//图片上传失败
            {
                ToastUtil.showToast("图片上传失败，请稍候重试");
            }
        }
    };
}
