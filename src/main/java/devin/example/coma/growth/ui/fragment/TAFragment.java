/*
 * Abstract support Fragment that declares empty network hooks for start, relogin, success,
 * failure, cancel and loading progress. Subclasses override only the hooks they need, and
 * BaseFragment calls them from its HttpCallBack methods.
 */
package devin.example.coma.growth.ui.fragment;

import android.support.v4.app.Fragment;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class TAFragment extends Fragment {

    /**
     * 网络请求开始
     */
    public void onStartCallBack2(int reqCode) {
    }

    public void onReloginCallBack2(int reqCode) {
    }

    /**
     * 成功的回调
     */
    public <T> void onSuccessCallBack2(int reqCode, ResponseInfo<T> result) {
    }

    /**
     * 失败的回调
     */
    public void onFailureCallBack2(int reqCode, HttpException error, String msg) {
    }

    /**
     * 取消的回调
     */
    public void onCancelledCallBack2(int reqCode) {
    }

    /**
     * 加载进度的回调
     */
    public void onLoadingCallBack2(int reqCode, long total, long current, boolean isUploading) {
    }

}
