/*
 * Lighter base for FragmentActivity screens. It only keeps the activity as context for
 * showShortToast; it neither registers with TAApplication nor creates a loading dialog, so exit()
 * does not finish these screens.
 */
package devin.example.coma.growth;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

/**
 * FragmentActivity基类，子类在setContentView之后自行调用initView和initEvent
 */
public abstract class BaseFragmentActivity extends FragmentActivity {
    protected Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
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
}
