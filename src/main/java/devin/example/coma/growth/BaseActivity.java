/*
 * Shared base for the app's plain activities. onCreate stores the activity as context, registers
 * it with TAApplication so exit() can finish it, and prepares one spinner ProgressDialog that
 * subclasses show and dismiss around slow work. onPause and onDestroy both close that dialog, and
 * onDestroy also unregisters the activity. Subclasses must call super.onCreate before using
 * context or mLoadingDialog, because both are null until then.
 */
package devin.example.coma.growth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import devin.example.coma.growth.help.HelpUtils;
import devin.example.coma.growth.help.UserInfoTool;

/**
 * Activity基类，子类在setContentView之后自行调用initView和initEvent
 */
public abstract class BaseActivity extends Activity {
    protected Context context;
    /**
     * Created once per activity in onCreate and reused by every showLoadingDialog call, so a title
     * or message set earlier stays until it is replaced.
     */
    protected ProgressDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        TAApplication.getApplication().addActivity(this);

        mLoadingDialog = new ProgressDialog(context);
        mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoadingDialog.setIndeterminate(false);
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 初始化视图
     */
    protected abstract void initView();

    /**
     * 初始化事件
     */
    protected abstract void initEvent();

    /**
     * 短的Toast提示
     */
    protected void showShortToast(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    protected void showLoadingDialog(String title, String message) {
        // A null or empty title or message is skipped rather than cleared, so the dialog keeps the
        // text a previous call gave it.
        if (!TextUtils.isEmpty(title))
            mLoadingDialog.setTitle(title);
        if (!TextUtils.isEmpty(message))
            mLoadingDialog.setMessage(message);
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        // The guard makes dismissing do nothing when no dialog is showing, for example in onPause
        // after no load was started.
        if (mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    /**
     * 跳转界面
     */
    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    /**
     * 登录用户的ID
     */
    protected String userID() {
        return new UserInfoTool(context).getUserID();
    }

    /**
     * 标题栏返回键(home)交给 HelpUtils.TBarOnListener
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is handled here only when the subclass implements TBarOnListener; any
        // other item, or a subclass without that interface, falls through to the framework.
        if (item.getItemId() == android.R.id.home && this instanceof HelpUtils.TBarOnListener) {
            ((HelpUtils.TBarOnListener) this).btnOnClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closing the dialog on pause keeps it from staying attached to a window that is leaving
        // the screen.
        dismissLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
        TAApplication.getApplication().removeActivity(this);
    }
}
