/*
 * Runs a screen's avatar and profile flow: it shows a photo-source dialog, launches the camera,
 * gallery and crop screens for a result, then turns the cropped file into a bitmap, Base64-encodes
 * it on a worker thread and posts it to the server. Request codes 5, 6 and 7 mark the avatar
 * upload, the first profile upload and the nickname/avatar update. The network callbacks hide the
 * loading view and pass the response body to onMvpNetWorkDataReceived, which parses it and
 * branches on that code. Fields carry state between steps: photo links setPicToView to the
 * background encode, and uploadUserInfo keeps the profile and nickname that saveUser copies into
 * local user info once request 6 succeeds.
 */
package devin.example.coma.growth.presenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import devin.example.coma.growth.Bean.ResultDataBean;
import devin.example.coma.growth.R;
import devin.example.coma.growth.common.utils.DialogUtil;
import devin.example.coma.growth.common.utils.FileUtils;
import devin.example.coma.growth.common.utils.ImgBase64Tool;
import devin.example.coma.growth.common.utils.ToastUtils;
import devin.example.coma.growth.help.HelpUtils;
import devin.example.coma.growth.help.ManageUploadUserInfo;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.network.HttpAsyncTask;
import devin.example.coma.growth.ui.activity.FunctionMainActivity;
import devin.example.coma.growth.ui.activity.PicToViewActivity;
import devin.example.coma.growth.view.IUploadAvatarView;

import java.io.File;
import java.io.IOException;

/**
 * The Context passed in must be an Activity, because several methods cast it to Activity to finish
 * it or to start screens for a result.
 */
public class UploadAvatarPresenterImpl extends MvpNetCallbackPresenter implements MvpPresenter {
    Context mContext;
    IUploadAvatarView mIUploadAvatarView;
    /* 拍照 */
    public static final int PHOTO_REQUEST_TAKEPHOTO = 1;
    /* 相册 */
    public static final int PHOTO_REQUEST_GALLERY = 2;
    /* 裁剪 */
    public static final int PHOTO_REQUEST_CUT = 3;
    UserInfoTool mUserInfoTool;
    Dialog dialogImage;
    ManageUploadUserInfo mManageUploadUserInfo;
    String mNickName;
    /**
     * Handler() binds to the looper of the thread that builds the presenter, so the presenter must
     * be constructed on a looper thread such as the main thread; a message with what 1 carries the
     * Base64 image under "path" and starts the upload there.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==1){
                modifyAvatar(msg.getData().getString("path"));
            }
        }
    };
    /**
     * Started on a new thread by modifyAvatar() so that encoding a full bitmap at quality 100
     * stays off the handler's thread; it reads the photo field when it runs, not when it is
     * started.
     */
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            Message message = mHandler.obtainMessage();
            Bundle bundle = new Bundle();
            bundle.putString("path",ImgBase64Tool.bitmap2Base64(photo, 100));
            message.setData(bundle);
            message.what = 1;
            mHandler.sendMessage(message);
        }
    };

    public UploadAvatarPresenterImpl(Context context, IUploadAvatarView uploadAvatarView) {
        this.mContext = context;
        mIUploadAvatarView = uploadAvatarView;
        mUserInfoTool = new UserInfoTool(context);
    }

    @Override
    public void onMvpCreate() {
    }

    @Override
    public void onMvpStop() {
    }

    @Override
    public void onMvpNetWorkDataReceived(String result, int reqCode) {
        // A null parse result ends the method with no hint; any result other than "ok" shows the
        // server hint taken from the raw body.
        ResultDataBean resultDataBean = JSON.parseObject(result, ResultDataBean.class);
        if (resultDataBean != null) {
            if (resultDataBean.result.equals("ok")) {
                switch (reqCode) {
                    case 5://修改头像
                        hint("上传图片成功");
                        // The avatar reference handed to the view is the msg of the first data
                        // entry, so a success reply needs at least one entry.
                        mIUploadAvatarView.uploadAvatarSuccessful(resultDataBean.data.get(0).msg);
                        break;
                    case 6:
                        hint("上传用户信息成功");
                        // Saves the profile stored by uploadUserInfo locally before the pending
                        // upload data is cleared and the main screen opens.
                        saveUser();
                        new ManageUploadUserInfo(mContext).removeManageData();
                        Intent intent = new Intent(mContext, FunctionMainActivity.class);
                        // With CLEAR_TOP, if FunctionMainActivity is already in the task, the
                        // activities above it are removed instead of a second copy being stacked.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(intent);
                        ((Activity) mContext).finish();
                        break;
                    case 7://修改用户信息
                        hint("修改用户信息成功");
                        mIUploadAvatarView.returnModifyAvatarResult(mUserInfoTool);
                        ((Activity) mContext).finish();
                        break;
                }
            } else {
                hint(HelpUtils.getVoodaHint(result));
            }
        }
    }

    /**
     * If photo is null, it only hides the loading view that setPicToView showed; otherwise the
     * loading text is set again and encoding starts in the background.
     */
    void modifyAvatar() {
        if(photo!=null){
            mIUploadAvatarView.showLoadView("上传照片中....");
            new Thread(mRunnable).start();
        }else{
            mIUploadAvatarView.hideLoadView();
        }
    }

    /**
     * An empty Base64 string sends nothing; otherwise the response comes back through
     * onSuccessCallBack2 or onFailureCallBack2 with request code 5.
     */
    void modifyAvatar(String imgBase64) {
        if (!TextUtils.isEmpty(imgBase64)) {
            // 上传服务器
            RequestParams params = new RequestParams();
            params.addBodyParameter("UserID", mUserInfoTool.getUserID());
            params.addBodyParameter("Format", "png");
            params.addBodyParameter("UserImg", imgBase64);
            HttpAsyncTask.post(mContext, 5, params, "http://203.0.113.10:8080/uploadphotoes?Vooda-Method=Put", false, null,
                this);
        }
    }

    //上传用户信息
    public void uploadUserInfo(ManageUploadUserInfo muui, String nickname) {
        // The nickname is checked before the avatar, so an empty nickname is reported even when no
        // image was uploaded; both values are kept only once the request is actually sent, for
        // saveUser to use.
        if (!TextUtils.isEmpty(nickname)) {
            if(muui.hasUploadedAvatar()){
                mManageUploadUserInfo = muui;
                mNickName = nickname;
                mIUploadAvatarView.showLoadView("上传用户信息");
                RequestParams params = new RequestParams();
                params.addBodyParameter("UserID", mUserInfoTool.getUserID());
                params.addBodyParameter("CalledName", muui.getCallName());
                params.addBodyParameter("Sex", "" + muui.getSex());
                params.addBodyParameter("Birthday", muui.getBirthday());
                params.addBodyParameter("Height", muui.getHeight());
                params.addBodyParameter("Weight", muui.getWeight());
                params.addBodyParameter("StepDistance", muui.getStepDistance());
                params.addBodyParameter("HighGrade", muui.getHigh());
                params.addBodyParameter("LowGrade", muui.getLow());
                params.addBodyParameter("GetUpTime", muui.getUp());
                params.addBodyParameter("SleepTime", muui.getSleep());
                params.addBodyParameter("SportTarget", muui.getTargetExercise());
                params.addBodyParameter("NickName", nickname);
                // The three avatar values are joined in order, for example "a.png,b.png,c.png",
                // which is the same layout that modifyNickName later splits.
                params.addBodyParameter("UserImg", muui.getUploadAvatarOne() +","+muui.getUploadAvatarTwo()
                +","+muui.getUploadAvatarThree());//逗号分隔的3张图片
                HttpAsyncTask.post(mContext, 6, params, "http://203.0.113.10:8080/info?Vooda-Method=Put", false, null,
                    this);
            }else{
                hint("请上传图片");
            }
        }else{
            hint("宝宝昵称为空");
        }
    }

    //修改宝宝昵称
    public void modifyNickName(String nickname, ManageUploadUserInfo muui) {
        if (!TextUtils.isEmpty(nickname)) {
            // With no newly uploaded avatar, the screen just closes and no request is sent, even
            // if the nickname changed.
            if (!muui.hasUploadedAvatar()) {
                ((Activity) mContext).finish();
            } else {
                String userimg = mUserInfoTool.getUserImg();
                // Each slot takes the new avatar if it is non-empty, else the stored value at the
                // same index, else "". For example, stored "a,b,c" with only a new second image
                // "x" gives "a,x,c". Because split drops trailing empty strings, stored "a,," has
                // length 1, so slots two and three become "".
                String[] uis = userimg.split(",");
                String img1;
                if(TextUtils.isEmpty(muui.getUploadAvatarOne())){
                    if(uis.length>0){
                        img1 = uis[0];
                    }else{
                        img1 = "";
                    }
                }else{
                    img1 = muui.getUploadAvatarOne();
                }
                String img2;
                if(TextUtils.isEmpty(muui.getUploadAvatarTwo())){
                    if(uis.length>1){
                        img2 = uis[1];
                    }else{
                        img2 = "";
                    }
                }else{
                    img2 = muui.getUploadAvatarTwo();
                }
                String img3;
                if(TextUtils.isEmpty(muui.getUploadAvatarThree())){
                    if(uis.length>2){
                        img3 = uis[2];
                    }else{
                        img3 = "";
                    }
                }else{
                    img3 = muui.getUploadAvatarThree();
                }
                String headimg = img1
                    + "," + img2
                    + "," + img3;
                mIUploadAvatarView.showLoadView("修改用户信息中...");
                RequestParams params = new RequestParams();
                params.addBodyParameter("NickName", nickname);
                params.addBodyParameter("UserImg", headimg);
                params.addBodyParameter("UserID", mUserInfoTool.getUserID());
                HttpAsyncTask.post(mContext, 7, params, "http://203.0.113.10:8080/update?Vooda-Method=Put", false, null,
                    this);
            }
        }else{
            hint("宝宝昵称为空");
        }
    }

    /**
     * Reads mManageUploadUserInfo and mNickName, which are only set by uploadUserInfo, so this
     * must follow that call; the first avatar also becomes the head image.
     */
    public void saveUser(){
        mUserInfoTool.setCalledName(mManageUploadUserInfo.getCallName());
        mUserInfoTool.setSex(mManageUploadUserInfo.getSex());
        mUserInfoTool.setAge(mManageUploadUserInfo.getAge());
        mUserInfoTool.setHeight(mManageUploadUserInfo.getHeight());
        mUserInfoTool.setHighGrade(mManageUploadUserInfo.getHigh());
        mUserInfoTool.setLowGrande(mManageUploadUserInfo.getLow());
        mUserInfoTool.setGetUpTime(mManageUploadUserInfo.getUp());
        mUserInfoTool.setSleepTime(mManageUploadUserInfo.getSleep());
        mUserInfoTool.setWeight(mManageUploadUserInfo.getWeight());
        mUserInfoTool.setBirthday(mManageUploadUserInfo.getBirthday());
        mUserInfoTool.setStepDistance(mManageUploadUserInfo.getStepDistance());
        mUserInfoTool.setSportTarget(mManageUploadUserInfo.getTargetExercise());
        mUserInfoTool.setNickName(mNickName);
        mUserInfoTool.setHeadImg(mManageUploadUserInfo.getUploadAvatarOne());
        mUserInfoTool.setUserImg(mManageUploadUserInfo.getUploadAvatarOne() + "," + mManageUploadUserInfo.getUploadAvatarTwo()
            + "," + mManageUploadUserInfo.getUploadAvatarThree());
    }

    @Override
    public <T> void onSuccessCallBack2(int reqCode, ResponseInfo<T> result) {
        // Each case hides the loading view before parsing; the three branches differ only in where
        // they log the body.
        super.onSuccessCallBack2(reqCode,result);
        switch(reqCode){
            case 5:
                mIUploadAvatarView.hideLoadView();
                String upload = result.result.toString();
                System.out.println(upload);
                onMvpNetWorkDataReceived(upload,reqCode);
                break;
            case 6:
                mIUploadAvatarView.hideLoadView();
                String info = result.result.toString();
                onMvpNetWorkDataReceived(info,reqCode);
                System.out.println(info);
                break;
            case 7:
                mIUploadAvatarView.hideLoadView();
                String modify = result.result.toString();
                onMvpNetWorkDataReceived(modify,reqCode);
                System.out.println(modify);
                break;
        }
    }

    @Override
    public void onFailureCallBack2(int reqCode, HttpException error, String msg) {
        super.onFailureCallBack2(reqCode,error,msg);
        switch(reqCode){
            case 5:
                mIUploadAvatarView.hideLoadView();
                hint("网络不给力");
                break;
            case 6:
                mIUploadAvatarView.hideLoadView();
                hint("网络不给力");
                System.out.println(error.getExceptionCode()+"----"+msg);
                break;
            case 7:
                mIUploadAvatarView.hideLoadView();
                hint("网络不给力");
                System.out.println(error.getExceptionCode()+"----"+msg);
                break;
        }
    }

    /**
     * The picture, album and cancel buttons share one listener, so the caller tells them apart by
     * view id; the dialog is kept so closeImageChooseDialog can cancel it, and a new call replaces
     * the stored reference.
     */
    public void ImageChooseDialog(View.OnClickListener onClickListener){
        View dgview = LayoutInflater.from(mContext).inflate(R.layout.help_dialog_imagechoose, null);
        dgview.findViewById(R.id.imagechoose_picture).setOnClickListener(onClickListener);
        dgview.findViewById(R.id.imagechoose_album).setOnClickListener(onClickListener);
        dgview.findViewById(R.id.imagechoose_cancel).setOnClickListener(onClickListener);
        dialogImage = DialogUtil.getDialog(mContext, dgview, null);
        // Full width and content height, so the dialog spans the screen horizontally.
        dialogImage.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogImage.show();
    }

    public void closeImageChooseDialog(){
        if(dialogImage!=null){
            dialogImage.cancel();
        }
    }

    public void startPhotoZoom(String uri, int outputY) {
        // The crop screen gets the image path under "path", and its result returns to the host
        // activity with PHOTO_REQUEST_CUT.
        Intent intent = new Intent(mContext, PicToViewActivity.class);
        intent.putExtra("path", uri);
        ((Activity)mContext).startActivityForResult(intent, PHOTO_REQUEST_CUT);
    }

     /**
      * Holds the decoded avatar between setPicToView and the background encode; it is set to null
      * before each decode and by DestroyData.
      */
     Bitmap photo = null;
    /**
     * A null path shows a save-failed hint and leaves photo null. Otherwise the file is decoded at
     * about screen size, shown as a preview, and the upload chain modifyAvatar, mRunnable,
     * mHandler, modifyAvatar(String) begins.
     */
    public void setPicToView(String path) {
        photo = null;
        if(path != null){
            photo = ImgBase64Tool.getBitmapFromFile(new File(path), DialogUtil.getScreenWidth(mContext),
                    DialogUtil.getScreenHeight(mContext));
            mIUploadAvatarView.returnAvatar(photo);
            mIUploadAvatarView.showLoadView("修改用户头像...");
            modifyAvatar();
        }else{
            hint("保存照片失败");
        }
    }

    //得到旋转角度
    public static int readPictureDegree(String path) {
        // Returns 0 for normal or unlisted orientations and when the EXIF data cannot be read, so
        // callers never get an error, only "no rotation".
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * One fixed file name under FileUtils.SDPATH is used both by the camera output and by getFile,
     * so each capture overwrites the last.
     */
    String fileName = "svatar.png";
    public void startCamearPicCut() {
        // Deleting the old capture first means a file at that path after the camera returns comes
        // from this capture.
        FileUtils.deleteFile(FileUtils.SDPATH + fileName);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("autofocus", true);// 自动对焦
        intent.putExtra("fullScreen", false);
        intent.putExtra("showActionIcons", false);
        // EXTRA_OUTPUT makes the camera write the full image to this file instead of returning
        // only a small thumbnail in the result.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getFile()));
        ((Activity)mContext).startActivityForResult(intent, PHOTO_REQUEST_TAKEPHOTO);
    }

    public void startImageCaptrue() {
        // ACTION_PICK on the external images URI opens a gallery chooser; the chosen image returns
        // with PHOTO_REQUEST_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        ((Activity)mContext).startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
    }

    public File getFile() {
        File tempFile = new File(FileUtils.SDPATH + fileName);
        return tempFile;
    }

    /**
     * Frees the bitmap's memory when the screen is done with it; after this, modifyAvatar() only
     * hides the loading view.
     */
    public void DestroyData(){
        if(photo != null){
            photo.recycle();
            photo = null;
        }
    }
    /**
     * Null or empty hints are ignored, so callers can pass a server hint that may be missing.
     */
    public void hint(String hint){
        if(!TextUtils.isEmpty(hint)){
            ToastUtils.show(mContext, hint);
        }
    }
}
