/*
 * Lets the user pick up to three avatar images and a nickname, either as a sign-up step or, when
 * the launching intent carries a non-empty "nickname", as an edit screen with a confirm button.
 * Tapping one of the three image views stores its slot number in action and asks the presenter to
 * open a camera/album chooser. The picture comes back through onActivityResult, is turned upright
 * if needed, and is sent to the presenter's crop step. The view callbacks returnAvatar and
 * uploadAvatarSuccessful use the same action value to pick which view and which
 * ManageUploadUserInfo slot to update, so action must not change between opening the chooser and
 * those callbacks.
 */
package devin.example.coma.growth.ui.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.common.utils.DialogUtil;
import devin.example.coma.growth.common.utils.FileUtils;
import devin.example.coma.growth.common.utils.ImgBase64Tool;
import devin.example.coma.growth.help.ManageUploadUserInfo;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.presenter.UploadAvatarPresenterImpl;
import devin.example.coma.growth.view.IUploadAvatarView;

import java.io.File;

public class UploadAvatarActivity extends BaseActivity implements View.OnClickListener,IUploadAvatarView{
    /**
     * Slot number of the avatar being edited, 1 to 3; both callback switches ignore any other
     * value.
     */
    public int action = 1;
    /**
     * Camera output file under FileUtils.SDPATH; the camera branch of onActivityResult reads this
     * file and may overwrite it with a rotated copy.
     */
    String fileName = "svatar.png";
    /**
     * Decoded camera shot, kept only so onDestroy can recycle it.
     */
    Bitmap photo = null;
    UploadAvatarPresenterImpl mUploadAvatarPresenter;
    ManageUploadUserInfo mManageUploadUserInfo;
    SimpleDraweeView mImageView1,mImageView2,mImageView3;
    Button confirm;
    LinearLayout upload_avatar_next_layout;
    EditText upload_avatar_nick_name_et;
    String nickName;
    UserInfoTool mUserInfoTool;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fresco is set up before setContentView because the layout inflates SimpleDraweeView
        // widgets, which need the Fresco pipeline.
        Fresco.initialize(this);
        // Registered in the application's activity list; onDestroy removes it again.
        TAApplication.getApplication().addActivity(this);
        setContentView(R.layout.activity_upload_avatar);
        initView();
        initEvent();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each image slot records its number before the chooser opens, so later results land
            // in the right view and slot.
            case R.id.upload_avatar_iv1:
                action = 1;
                mUploadAvatarPresenter.ImageChooseDialog(this);
                break;
            case R.id.upload_avatar_iv2:
                action = 2;
                mUploadAvatarPresenter.ImageChooseDialog(this);
                break;
            case R.id.upload_avatar_iv3:
                action = 3;
                mUploadAvatarPresenter.ImageChooseDialog(this);
                break;
            case R.id.upload_avatar_last_btn:
                finish();
                break;
            case R.id.upload_avatar_next_btn:
                // Sign-up flow: hands the collected upload paths and the current nickname text to
                // the presenter.
                mUploadAvatarPresenter.uploadUserInfo(mManageUploadUserInfo,getNickName());
                break;
            case R.id.upload_avatar_confirm_btn:
                mUploadAvatarPresenter.modifyNickName(getNickName(),mManageUploadUserInfo);
                break;
            // The chooser dialog's buttons also report here, although initEvent does not register
            // them; the dialog is built with this activity as its listener. Each button closes the
            // dialog first, then starts its flow.
            case R.id.imagechoose_picture:
                mUploadAvatarPresenter.closeImageChooseDialog();
                mUploadAvatarPresenter.startCamearPicCut();
                break;
            case R.id.imagechoose_album:
                mUploadAvatarPresenter.closeImageChooseDialog();
                mUploadAvatarPresenter.startImageCaptrue();
                break;
            case R.id.imagechoose_cancel:
                mUploadAvatarPresenter.closeImageChooseDialog();
                break;
        }
    }

    @Override
    public void showLoadView(String title) {
        showLoadingDialog(title,"Loading...");
    }

    @Override
    public void hideLoadView() {
        dismissLoadingDialog();
    }

    @Override
    public String getNickName() {
        // Reads the field at call time, so the presenter gets whatever text is there when the
        // button is tapped, possibly empty.
        return upload_avatar_nick_name_et.getText().toString();
    }
    @Override
    public void returnModifyAvatarResult(UserInfoTool userInfoTool) {
        // Builds the three-slot image list. For each slot, a newly uploaded path in
        // ManageUploadUserInfo wins; otherwise the slot keeps the matching entry of the existing
        // list, or "" if that list is too short. Example: existing "a,b" and a new slot-two path
        // "n" gives "a,n,".
        userInfoTool.setNickName(getNickName());
        if(userInfoTool!=null){String userImg1 = "";
            String userImg2 = "";
            String userImg3 = "";
            // String.split drops trailing empty entries, so "a,," yields one element, and the
            // length checks below fall back to "" for the missing slots.
            String path[] = userInfoTool.getUserImg().split(",");
            if(TextUtils.isEmpty(mManageUploadUserInfo.getUploadAvatarOne())){
                if(path.length>0){
                    userImg1 = path[0];}
            }else {
                userImg1 = mManageUploadUserInfo.getUploadAvatarOne();
            }
            if(TextUtils.isEmpty(mManageUploadUserInfo.getUploadAvatarTwo())){
                if(path.length>1){
                    userImg2 = path[1];}
            }else {
                userImg2 = mManageUploadUserInfo.getUploadAvatarTwo();
            }
            if(TextUtils.isEmpty(mManageUploadUserInfo.getUploadAvatarThree())){
                if(path.length>2){
                    userImg3 = path[2];}
            }else {
                userImg3 = mManageUploadUserInfo.getUploadAvatarThree();
            }
            // Always writes exactly three comma-separated entries, so a later split can read each
            // position as a fixed slot.
            userInfoTool.setUserImg(userImg1+","+userImg2+","+userImg3);
        }else { userInfoTool.setUserImg(mManageUploadUserInfo.getUploadAvatarOne()+","+
                mManageUploadUserInfo.getUploadAvatarTwo()+","+ mManageUploadUserInfo.getUploadAvatarThree());}
    }
    @Override
    public void uploadAvatarSuccessful(String msg) {
        // Stores the upload result string in the slot chosen by action. Because the view is
        // updated elsewhere, the view and the stored slot agree only if action has not changed.
        switch (action){
            case 1:
                mManageUploadUserInfo.setUploadAvatarOne(msg);
                break;
            case 2:
                mManageUploadUserInfo.setUploadAvatarTwo(msg);
                break;
            case 3:
                mManageUploadUserInfo.setUploadAvatarThree(msg);
                break;
        }
    }
    @Override
    public void returnAvatar(Bitmap bitmap) {
        // Shows the processed bitmap in the image view that matches action.
        switch (action){
            case 1:
                mImageView1.setImageBitmap(bitmap);
                break;
            case 2:
                mImageView2.setImageBitmap(bitmap);
                break;
            case 3:
                mImageView3.setImageBitmap(bitmap);
                break;
        }
    }
    @Override
    protected void initView() {
        // A non-empty nickname extra switches to edit mode: the next/back bar is hidden, confirm
        // is shown, and the field and images are prefilled.
        nickName = getIntent().getStringExtra("nickname");
        mUploadAvatarPresenter = new UploadAvatarPresenterImpl(UploadAvatarActivity.this,this);
        mManageUploadUserInfo = new ManageUploadUserInfo(context);
        mImageView1 =  (SimpleDraweeView)findViewById(R.id.upload_avatar_iv1);
        mImageView2 =  (SimpleDraweeView)findViewById(R.id.upload_avatar_iv2);
        mImageView3 =  (SimpleDraweeView)findViewById(R.id.upload_avatar_iv3);
        upload_avatar_next_layout = (LinearLayout)findViewById(R.id.upload_avatar_next_layout);
        confirm = (Button)findViewById(R.id.upload_avatar_confirm_btn);
        upload_avatar_nick_name_et = (EditText)findViewById(R.id.upload_avatar_nick_name_et);
        if(!TextUtils.isEmpty(nickName)){
            upload_avatar_next_layout.setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);
            upload_avatar_nick_name_et.setText(nickName);
            // Puts the cursor after the prefilled text.
            upload_avatar_nick_name_et.setSelection(nickName.length());
            mUserInfoTool = new UserInfoTool(UploadAvatarActivity.this);
            if(!TextUtils.isEmpty(mUserInfoTool.getUserImg())){
                // The stored images are relative paths separated by commas. Each one is prefixed
                // with a fixed server base and loaded into the view at the same position. Entries
                // after the third are skipped.
                String avatar[] = mUserInfoTool.getUserImg().split(",");
                for(int i=0;i<avatar.length;i++){
                    if(i==0){
                        mImageView1.setImageURI(Uri.parse("http://203.0.113.10:8081"+avatar[i]));
                    }else if(i==1){
                        mImageView2.setImageURI(Uri.parse("http://203.0.113.10:8081"+avatar[i]));
                    }else if(i==2){
                        mImageView3.setImageURI(Uri.parse("http://203.0.113.10:8081"+avatar[i]));
                    }
                }
            }
        }

    }

    @Override
    protected void initEvent() {
        // Only the two navigation buttons, the three image slots and confirm are wired here.
        // Confirm is wired even when it stays hidden in sign-up mode.
        findViewById(R.id.upload_avatar_last_btn).setOnClickListener(this);
        findViewById(R.id.upload_avatar_next_btn).setOnClickListener(this);
        mImageView1.setOnClickListener(this);
        mImageView2.setOnClickListener(this);
        mImageView3.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case UploadAvatarPresenterImpl.PHOTO_REQUEST_TAKEPHOTO://拍照
                // Acts only when the shot file exists. The Uri comes from the result intent when
                // one is returned; otherwise it is built from the file itself.
                File temp = new File(FileUtils.SDPATH + fileName);
                Uri u1 = null;
                if (temp.exists()) {
                    if (data != null) {
                        u1 = data.getData();
                    } else {
                        u1 = Uri.fromFile(new File(FileUtils.SDPATH + fileName));
                    }
                    // When the photo has a positive rotation, the file is decoded scaled to the
                    // screen size, rotated by that many degrees and saved under the same name. The
                    // crop step then gets an upright image; for example, 90 degrees swaps width
                    // and height.
                    int degree = UploadAvatarPresenterImpl.readPictureDegree(u1.getPath());
                    if (degree > 0) {
                        photo = ImgBase64Tool.getBitmapFromFile(new File(FileUtils.SDPATH, fileName),
                                DialogUtil.getScreenWidth(context),
                                DialogUtil.getScreenHeight(context));
                        Matrix matrix = new Matrix();
                        matrix.postRotate(degree);
                        Bitmap rotate_bitmap = Bitmap.createBitmap(photo, 0, 0,
                                photo.getWidth(),photo.getHeight(), matrix, true);
                        FileUtils.saveBitmap(rotate_bitmap, fileName);
                    }
                    // The screen width is passed as the crop size.
                    mUploadAvatarPresenter.startPhotoZoom(u1.getPath(), DialogUtil.getScreenWidth(context));
                }
                break;
            case UploadAvatarPresenterImpl.PHOTO_REQUEST_GALLERY://管理器选择的图片回调
                if (data != null) {
                    Uri u = data.getData();
                    // Gallery results arrive as content Uris, which getPath turns into a file path
                    // before cropping.
                    mUploadAvatarPresenter.startPhotoZoom(getPath(u),DialogUtil.getScreenWidth(context));
                }
                break;
            case UploadAvatarPresenterImpl.PHOTO_REQUEST_CUT://图片剪切返回回调
                // A crop result is used only when it succeeded and carries data; its path goes to
                // the presenter's setPicToView.
                if (resultCode == RESULT_OK && data != null) {
                    Uri u = data.getData();
                    System.out.println(u.getPath());
                    mUploadAvatarPresenter.setPicToView(u.getPath());
                
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the bitmap's pixel memory and drops the reference, so it cannot be drawn after
        // recycling.
        if (photo != null) {
            photo.recycle();
            photo = null;
        }
        mUploadAvatarPresenter.DestroyData();
        TAApplication.getApplication().removeActivity(this);
    }

    public String getPath(Uri uri) {
        // A null Uri gives an empty path instead of a query.
        if (uri == null) {
            return "";
        } else {
            // Queries the Uri for the MediaStore DATA column and returns that column from the
            // first row as the file path. managedQuery ties the cursor to this activity's
            // lifecycle.
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = managedQuery(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        }
    }

}
