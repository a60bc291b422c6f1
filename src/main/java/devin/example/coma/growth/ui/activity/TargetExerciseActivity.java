/*
 * Takes a numeric exercise target typed by the user and labels it live as one of three tiers by
 * comparing it with the low and high thresholds. In edit mode, marked by a non-empty "target"
 * intent extra, the thresholds come from UserInfoTool's saved profile. In registration mode they
 * come from ManageUploadUserInfo, which TargetActivity.setTarget filled. Next saves the typed
 * target to ManageUploadUserInfo and opens SleepDetectionActivity; confirm sends it through
 * ModifyPresenterImpl, and returnResult writes it into UserInfoTool. Touches that no view consumes
 * hide the soft keyboard.
 */
package devin.example.coma.growth.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.help.ManageUploadUserInfo;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.presenter.ModifyPresenterImpl;
import devin.example.coma.growth.view.IModifyView;

public class TargetExerciseActivity extends BaseActivity implements View.OnClickListener, IModifyView {

    /**
     * Non-empty only in edit mode; its value also decides which threshold source the text watcher
     * uses.
     */
    String sportTarget;
    Button confirm;
    ManageUploadUserInfo mManageUploadUserInfo;
    UserInfoTool mUserInfoTool;
    LinearLayout target_exercise_next_layout;
    EditText targetExerciseEt;
    TextView targetExerciseTv;
    ModifyPresenterImpl mModifyPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_target_exercise);
        initView();
        initEvent();
    }

    @Override
    protected void initView() {
        // UserInfoTool supplies the saved thresholds used in edit mode.
        mUserInfoTool = new UserInfoTool(this);
        mModifyPresenter = new ModifyPresenterImpl(this, this);
        mManageUploadUserInfo = new ManageUploadUserInfo(context);
        sportTarget = getIntent().getStringExtra("target");
        target_exercise_next_layout = (LinearLayout) findViewById(R.id.target_exercise_next_layout);
        confirm = (Button) findViewById(R.id.target_exercise_confirm_btn);
        targetExerciseEt = (EditText) findViewById(R.id.target_exercise_et);
        targetExerciseTv = (TextView) findViewById(R.id.target_exercise_tv);
        if (!TextUtils.isEmpty(sportTarget)) {
            target_exercise_next_layout.setVisibility(View.GONE);
            confirm.setVisibility(View.VISIBLE);
            targetExerciseEt.setText(sportTarget);
            // Places the cursor after the prefilled text.
            targetExerciseEt.setSelection(sportTarget.length());

            // High is tested first, then low, with everything else falling to the middle branch;
            // with low 3000 and high 8000, 9000 takes the first branch, 2000 the second and 5000
            // the third.
            if (Long.valueOf("" + sportTarget) >= Long.valueOf(mUserInfoTool.getHighGrade())) {
                targetExerciseTv.setText("档位：高");
            } else if (Long.valueOf("" + sportTarget) <= Long.valueOf(mUserInfoTool.getLowGrande())) {
                targetExerciseTv.setText("档位：低");
            } else {
                targetExerciseTv.setText("档位：中");
            }
        }
    }

    @Override
    protected void initEvent() {
        findViewById(R.id.target_exercise_last_btn).setOnClickListener(this);
        findViewById(R.id.target_exercise_next_btn).setOnClickListener(this);
        confirm.setOnClickListener(this);
        targetExerciseEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty input resets the label to its bare prefix instead of trying to parse a
                // number.
                if (s.length() > 0) {
                    // The threshold source follows the mode: saved profile values when editing,
                    // registration values from TargetActivity otherwise.
                    if (!TextUtils.isEmpty(sportTarget)) {
                        // Concatenating with "" turns the CharSequence into a String for
                        // Long.valueOf.
                        if (Long.valueOf("" + s) >= Long.valueOf(mUserInfoTool.getHighGrade())) {
                            targetExerciseTv.setText("档位：高");
                        } else if (Long.valueOf("" + s) <= Long.valueOf(mUserInfoTool.getLowGrande())) {
                            targetExerciseTv.setText("档位：低");
                        } else {
                            targetExerciseTv.setText("档位：中");
                        }
                    } else {
                        if (Long.valueOf("" + s) >= Long.valueOf(mManageUploadUserInfo.getHigh())) {
                            targetExerciseTv.setText("档位：高");
                        } else if (Long.valueOf("" + s) <= Long.valueOf(mManageUploadUserInfo.getLow())) {
                            targetExerciseTv.setText("档位：低");
                        } else {
                            targetExerciseTv.setText("档位：中");
                        }
                    }
                } else {
                    targetExerciseTv.setText("档位：");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.target_exercise_last_btn:
                finish();
                break;
            case R.id.target_exercise_next_btn:
                // Advances only when the field is non-empty; setTargetExercise shows the toast
                // otherwise.
                if (setTargetExercise()) {
                    startActivity(SleepDetectionActivity.class);
                }
                break;
            case R.id.target_exercise_confirm_btn:
                // The field's current text is sent, not sportTarget, so edits made on this screen
                // are what the presenter receives.
                mModifyPresenter.modifySportTarget(targetExerciseEt.getText().toString());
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
    public void returnResult(UserInfoTool mUserInfoTool) {
        // Stores the same field text that confirm sent, keeping the local profile consistent with
        // the request.
        mUserInfoTool.setSportTarget(targetExerciseEt.getText().toString());
        finish();
    }

    boolean setTargetExercise() {
        boolean flag = false;
        String target = targetExerciseEt.getText().toString();
        if (!TextUtils.isEmpty(target)) {
            mManageUploadUserInfo.setTargetExercise(target);
            flag = true;
        } else {
            showShortToast("宝宝的目标运动量为空");
        }
        return flag;
    }

    /**
     * Runs for touches no view consumed: with a focused view it hides the keyboard for that view's
     * window and returns whether it was hidden, otherwise it falls back to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        View focusView = getCurrentFocus();
        if (focusView == null) {
            return super.onTouchEvent(motionEvent);
        }
        return imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
    }
}
