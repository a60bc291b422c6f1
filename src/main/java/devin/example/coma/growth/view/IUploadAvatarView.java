/*
 * Avatar upload screen contract: it shows a loading message, hides it, receives the uploaded
 * picture URI, the modify result and a Bitmap, and supplies the nickname.
 */
package devin.example.coma.growth.view;

import android.graphics.Bitmap;

import devin.example.coma.growth.help.UserInfoTool;

public interface IUploadAvatarView {
    void showLoadView(String str);

    void hideLoadView();

    void uploadAvatarSuccessful(String picUri);

    String getNickName();

    void returnModifyAvatarResult(UserInfoTool userResult);

    void returnAvatar(Bitmap bitmap);
}
