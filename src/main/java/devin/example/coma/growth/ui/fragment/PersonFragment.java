/*
 * Profile screen that shows the user's stored settings as rows and opens an editing activity for
 * each row. After the activity is created, initView builds a UserInfoTool from the context and
 * fills the equipment text from the autoLoginData preference, then initEvent makes this fragment
 * the click listener for ten row layouts. onClick switches on the clicked view's id, builds an
 * Intent for the matching activity and copies the current values from mUserInfoTool into its
 * extras. Because of this, initView must run before any click is handled.
 */
package devin.example.coma.growth.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import devin.example.coma.growth.R;
import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.ui.activity.AgeActivity;
import devin.example.coma.growth.ui.activity.CallActivity;
import devin.example.coma.growth.ui.activity.HeightActivity;
import devin.example.coma.growth.ui.activity.MoreActivity;
import devin.example.coma.growth.ui.activity.SexActivity;
import devin.example.coma.growth.ui.activity.SleepDetectionActivity;
import devin.example.coma.growth.ui.activity.StepActivity;
import devin.example.coma.growth.ui.activity.TargetActivity;
import devin.example.coma.growth.ui.activity.UploadAvatarActivity;
import devin.example.coma.growth.ui.activity.WeightActivity;

/**
 * 个人信息
 */
public class PersonFragment extends BaseFragment implements View.OnClickListener {

    private TextView fragment_person_equipment_tv;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent; the view returned here is what getView() yields later in
        // initView and initEvent.
        View view = inflater.inflate(R.layout.fragment_person, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Order matters: initView creates mUserInfoTool, which every onClick branch except the
        // more row reads.
        initView();
        initEvent();
    }

    @Override
    public void onClick(View v) {
        // A view id that matches none of the ten cases falls through, and nothing is started.
        switch (v.getId()) {
            case R.id.fragment_person_call_name_layout:
                Intent intent = new Intent(context, CallActivity.class);
                // Each branch reads its values from mUserInfoTool when the row is clicked and
                // stores them under a fixed key, here call.
                intent.putExtra("call", mUserInfoTool.getCalledName());
                startActivity(intent);
                break;
            case R.id.fragment_person_sex_layout:
                Intent intent1 = new Intent(context, SexActivity.class);
                intent1.putExtra("sex", mUserInfoTool.getSex());
                // Besides sex, this branch adds a constant string extra, data, with the value 111;
                // it is the only branch that passes a constant.
                intent1.putExtra("data","111");
                startActivity(intent1);
                break;
            case R.id.fragment_person_age_layout:
                Intent intent2 = new Intent(context, AgeActivity.class);
                // The birthday is sent under the key age.
                intent2.putExtra("age", mUserInfoTool.getBirthday());
                System.out.println(mUserInfoTool.getBirthday());
                startActivity(intent2);
                break;
            case R.id.fragment_person_height_layout:
                Intent intent3 = new Intent(context, HeightActivity.class);
                intent3.putExtra("height", mUserInfoTool.getHeight());
                startActivity(intent3);
                break;
            case R.id.fragment_person_weight_layout:
                Intent intent4 = new Intent(context, WeightActivity.class);
                intent4.putExtra("weight", mUserInfoTool.getWeight());
                startActivity(intent4);
                break;
            case R.id.fragment_person_step_layout:
                Intent intent5 = new Intent(context, StepActivity.class);
                intent5.putExtra("step", mUserInfoTool.getStepDistance());
                startActivity(intent5);
                break;
            case R.id.fragment_person_target_layout:
                Intent intent6 = new Intent(context, TargetActivity.class);
                // TargetActivity gets two extras: low from getLowGrande and high from
                // getHighGrade.
                intent6.putExtra("low", mUserInfoTool.getLowGrande());
                intent6.putExtra("high", mUserInfoTool.getHighGrade());
                startActivity(intent6);
                break;
            case R.id.fragment_person_sleep_layout:
                Intent intent7 = new Intent(context, SleepDetectionActivity.class);
                // Sleep time and get-up time are passed separately, under sleep and up.
                intent7.putExtra("sleep", mUserInfoTool.getSleepTime());
                intent7.putExtra("up", mUserInfoTool.getGetUpTime());
                startActivity(intent7);
                break;
            case R.id.fragment_person_avatar_layout:
                Intent intent8 = new Intent(context, UploadAvatarActivity.class);
                intent8.putExtra("nickname", mUserInfoTool.getNickName());
                startActivity(intent8);
                break;
            case R.id.fragment_person_more_layout:
                // The more row opens MoreActivity with no extras.
                Intent intent9 = new Intent(context, MoreActivity.class);
                startActivity(intent9);
                break;

        }
    }

    /**
     * Created in initView from the attached context and null until then, so a click handled before
     * initView would throw NullPointerException.
     */
    UserInfoTool mUserInfoTool;

    void initView() {
        mUserInfoTool = new UserInfoTool(context);

        fragment_person_equipment_tv = (TextView) getView().findViewById(R.id.fragment_person_equipment_tv);

        // TextUtils.isEmpty treats null and empty the same way, so with no saved autoLoginData the
        // text view keeps its text from the layout; the preference is read a second time to set
        // the text.
        if(!TextUtils.isEmpty(PreferencesUtils.getString(context,"autoLoginData"))){
            fragment_person_equipment_tv.setText(PreferencesUtils.getString(context,"autoLoginData"));
        }

    }

    void initEvent() {
        // getView() is non-null here because onCreateView returned a view; all ten rows route to
        // the same onClick.
        getView().findViewById(R.id.fragment_person_call_name_layout).setOnClickListener(this);
        getView().findViewById(R.id.fragment_person_sex_layout).setOnClickListener(this);
        getView().findViewById(R.id.fragment_person_age_layout).setOnClickListener(this);
        getView().findViewById(R.id.fragment_person_height_layout).setOnClickListener(this);
        getView().findViewById(R.id.fragment_person_weight_layout).setOnClickListener(this);
        getView().findViewById(R.id.fragment_person_step_layout).setOnClickListener(this);
        getView().findViewById(R.id.fragment_person_target_layout).setOnClickListener(this);
        getView().findViewById(R.id.fragment_person_sleep_layout).setOnClickListener(this);
        getView().findViewById(R.id.fragment_person_avatar_layout).setOnClickListener(this);
        getView().findViewById(R.id.fragment_person_more_layout).setOnClickListener(this);

    }
}
