/*
 * Shared base for the app's fragments. On attach it keeps the activity as context and builds one
 * spinner ProgressDialog, and after the activity is created it calls the initData hook. It
 * receives HttpAsyncTask.HttpCallBack events and forwards each one except the cache read to the
 * TAFragment method with the same name plus a 2 suffix, so subclasses override only those. The
 * toast and loading-dialog helpers use the stored context, so they need onAttach to have run
 * first; the dialog is closed on pause and on destroy.
 */
package devin.example.coma.growth.ui.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

import devin.example.coma.growth.R;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.network.HttpAsyncTask;

public class BaseFragment extends TAFragment implements HttpAsyncTask.HttpCallBack {
    /**
     * Set to the attaching activity in onAttach and null before that; every toast and the loading
     * dialog are built from it.
     */
    protected Context context;
    protected ProgressDialog mLoadingDialog;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;

        // Built once per attach and reused by every showLoadingDialog call, so a title and message
        // stay set between shows; it can be closed with the back key or by touching outside it.
        mLoadingDialog = new ProgressDialog(context);
        mLoadingDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mLoadingDialog.setIndeterminate(false);
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after super, so initData sees the activity ready; subclasses that call super first
        // get initData before their own initView and initEvent.
        initData();
    }

    /**
     * 初始化一些参数信息
     */
    protected void initData() {

    }

    /**************************************************************
     * 网络请求回调，转发给子类的对应方法
     ***************************************************************/

    @Override
    public <T> void onSuccessCallBack(int reqCode, ResponseInfo<T> result) {
        // Each HttpCallBack method passes its arguments unchanged to the TAFragment hook, whose
        // default body is empty.
        onSuccessCallBack2(reqCode, result);
    }

    @Override
    public void onStartCallBack(int reqCode) {
        onStartCallBack2(reqCode);
    }

    @Override
    public void onFailureCallBack(int reqCode, HttpException error, String msg) {
        onFailureCallBack2(reqCode, error, msg);
    }

    @Override
    public void onCancelledCallBack(int reqCode) {
        onCancelledCallBack2(reqCode);
    }

    @Override
    public void onLoadingCallBack(int reqCode, long total, long current, boolean isUploading) {
        onLoadingCallBack2(reqCode, total, current, isUploading);
    }

    @Override
    public void onReadCacheCallBack(int reqCode, String content) {

    }


    /**
     * 短的Toast提示
     */
    protected void showShortToast(int sid) {
        Toast.makeText(context, getString(sid), Toast.LENGTH_SHORT).show();
    }

    /**
     * 短的Toast提示
     */
    protected void showShortToast(String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 长的Toast提示
     */
    protected void showLongToast(int sid) {
        Toast.makeText(context, getString(sid), Toast.LENGTH_LONG).show();
    }

    /**
     * 长的Toast提示
     */
    protected void showLongToast(String str) {
        Toast.makeText(context, str, Toast.LENGTH_LONG).show();
    }

    protected void showCustomToast(int sid) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because the view is handed to the Toast through setView below.
        View layout = inflater.inflate(R.layout.help_common_toast, null);
        TextView CommonToastText = (TextView) layout.findViewById(R.id.toast_text);
        CommonToastText.setText(getString(sid));
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);// 设置toast显示的位置
        toast.setDuration(Toast.LENGTH_SHORT);//设置toast显示时间长短
        toast.setView(layout);//设置toast的布局
        toast.show();
    }

    /**
     * 自定义布局的Toast
     */
    protected void showCustomToast(String text) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View layout = inflater.inflate(R.layout.help_common_toast, null);
        TextView CommonToastText = (TextView) layout.findViewById(R.id.toast_text);
        CommonToastText.setText(text);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);// 设置toast显示的位置
        toast.setDuration(Toast.LENGTH_SHORT);//设置toast显示时间长短
        toast.setView(layout);//设置toast的布局
        toast.show();
    }

    protected void showLoadingDialog(String title, String message) {
        // An empty or null title or message leaves the one set by an earlier call in place, since
        // the same dialog object is reused.
        if (!TextUtils.isEmpty(title))
            mLoadingDialog.setTitle(title);
        if (!TextUtils.isEmpty(message))
            mLoadingDialog.setMessage(message);
        mLoadingDialog.setCancelable(true);
        mLoadingDialog.show();
    }

    protected void dismissLoadingDialog() {
        // Does nothing when the dialog is not showing; before onAttach mLoadingDialog is null and
        // this line throws NullPointerException.
        if (mLoadingDialog.isShowing())
            mLoadingDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any open loading dialog when the fragment leaves the foreground; onDestroy
        // repeats the call and relies on the isShowing check.
        dismissLoadingDialog();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dismissLoadingDialog();
    }

    public TAApplication getYApplication() {
        // Returns the application through TAApplication's static accessor rather than through the
        // context.
        return TAApplication.getApplication();
    }
}
