/*
 * Weight picker shown as a WheelView filled from the presenter's weight list, with the chosen text
 * kept in weightString. In sign-up mode the next button stores the weight in ManageUploadUserInfo
 * and opens StepActivity. When the intent carries a non-empty "weight", the screen becomes an
 * editor: confirm sends the value through ModifyPresenterImpl, and returnResult copies it into the
 * user info and closes. weightString changes only through the wheel's endSelect callback or the
 * starting extra.
 */
package devin.example.coma.growth.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.help.ManageUploadUserInfo;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.presenter.ModifyPresenterImpl;
import devin.example.coma.growth.ui.plugin.WheelView;
import devin.example.coma.growth.view.IModifyView;

import java.util.ArrayList;

public class WeightActivity extends BaseActivity implements View.OnClickListener,IModifyView {
    WheelView weightWv;
    ArrayList<String> mWeightList = new ArrayList<>();
    String weightString = "";
    LinearLayout weight_next_layout;
    ModifyPresenterImpl modifyPresenter;
    Button confirm;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAApplication.getApplication().addActivity(this);
        setContentView(R.layout.activity_weight);
        initView();
        initEvent();
    }
    @Override
    protected void initView() {
        modifyPresenter = new ModifyPresenterImpl(this,this);
        // A missing extra gives null here, which TextUtils.isEmpty treats as empty, so sign-up
        // mode starts with no chosen weight.
        weightString = getIntent().getStringExtra("weight");
        mWeightList = modifyPresenter.getWeightList();
        weight_next_layout = (LinearLayout)findViewById(R.id.weight_next_layout);
        confirm =(Button)findViewById(R.id.weight_confirm_btn);
        weightWv = (WheelView)findViewById(R.id.weight_wv);
        weightWv.setData(mWeightList);
        // The listener is attached only after this call, so showing index 0 does not fill
        // weightString; in sign-up mode, next is refused until the wheel is moved.
        weightWv.setDefault(0);
        weightWv.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void endSelect(int id, String text) {
                weightString = text;
            }

            @Override
            public void selecting(int id, String text) {

            }
        });
        if(!TextUtils.isEmpty(weightString)){
            weight_next_layout.setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);
            // Preselects the passed weight only if it appears in the list; otherwise the wheel
            // stays at index 0 while weightString keeps the passed value.
            if(mWeightList.indexOf(weightString)>=0)
                weightWv.setDefault(mWeightList.indexOf(weightString));
        }
    }
    @Override
    protected void initEvent() {
        findViewById(R.id.weight_last_btn).setOnClickListener(this);
        findViewById(R.id.weight_next_btn).setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.weight_last_btn:
                finish();
                break;
            case R.id.weight_next_btn:
                // Moves on only when setWeight saved a value; otherwise shows a prompt to choose a
                // weight.
                if(setWeight()){
                    startActivity(StepActivity.class);
                }else{
                    showShortToast("请选择体重");
                }
                break;
            case R.id.weight_confirm_btn:
                modifyPresenter.modifyWeight(weightString);
                break;

        }
    }
    @Override
    public void showLoadView() {
        showLoadingDialog("修改用户信息中...", "Loading...");
    }
    @Override
    public void hideLoadView() {
        dismissLoadingDialog();
    }
    @Override
    public void returnResult(UserInfoTool userInfoTool) {
        // Writes the confirmed weight into the returned user info before closing.
        userInfoTool.setWeight(weightString);
        finish();
    }
    /**
     * Saves weightString through a new ManageUploadUserInfo and returns true only when it is
     * non-empty; nothing is saved otherwise.
     */
    boolean setWeight(){
        boolean flag =false;
        if(!TextUtils.isEmpty(weightString)){
            new ManageUploadUserInfo(context).setWeight(weightString);
            flag = true;
        }else{
            flag = false;
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addActivity call in onCreate.
        TAApplication.getApplication().removeActivity(this);
    }
}
