/*
 * Shows an information screen with a toolbar and the app's current version name read from the
 * package info; the toolbar's button callback closes the screen.
 */
package devin.example.coma.growth.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.common.utils.AppUtils;
import devin.example.coma.growth.help.HelpUtils;

public class UnderstandBraceletActivity extends BaseActivity implements HelpUtils.TBarOnListener {

    TextView understand_bracelet_version_tv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_understand_bracelet);
        initView();
        initEvent();
    }

    @Override
    protected void initView() {
        // This activity is passed both as the host and as the TBarOnListener whose btnOnClick is
        // implemented below.
        HelpUtils.initToolBar(this,this,"了解手环");
        understand_bracelet_version_tv = (TextView)findViewById(R.id.understand_bracelet_version_tv);
        // The version text is set once at creation from AppUtils.getPackageInfo.
        understand_bracelet_version_tv.setText("当前的版本：" + AppUtils.getPackageInfo(context).versionName);
    }

    @Override
    protected void initEvent() {

    }

    @Override
    public void btnOnClick() {
        finish();
    }
}
