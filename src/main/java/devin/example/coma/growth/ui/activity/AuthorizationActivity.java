/*
 * Shows the authorization screen, whose button sends the user to FunctionMainActivity when
 * UserInfoTool already holds a called name, and to CallActivity to set one otherwise.
 */
package devin.example.coma.growth.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.help.HelpUtils;
import devin.example.coma.growth.help.UserInfoTool;

public class AuthorizationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorization);
        TAApplication.getApplication().addActivity(this);
        initView();
        initEvent();
    }


    @Override
    protected void initView() {
        // The toolbar gets this screen's title; the boolean argument is passed on to HelpUtils as
        // it stands.
        HelpUtils.initToolBar(this, "益成长亲子手环",true);
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.authorization_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UserInfoTool userInfoTool = new UserInfoTool(AuthorizationActivity.this);
                // TextUtils.isEmpty treats null and "" alike, so a name that is missing or blank
                // both lead to CallActivity.
                if (!TextUtils.isEmpty(userInfoTool.getCalledName())) {
                    startActivity(FunctionMainActivity.class);
                } else {
                    startActivity(new Intent(AuthorizationActivity.this,
                            CallActivity.class));
                }
            }
        });
    }

}
