/*
 * Shows the "more" menu: each row opens a bracelet-related screen, and the exit row logs the user
 * out. On exit, RemoveAliasTask removes the push alias for the current user ID (alias type "QQ")
 * off the main thread, then clears the "rememberPwd" and "autoLogin" flags, opens LoginActivity
 * and asks the application to exit. The activity adds itself to the application's activity list in
 * onCreate and removes itself in onDestroy. mPushAgent is set in onCreate before any click can
 * start the task.
 */
package devin.example.coma.growth.ui.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.umeng.message.PushAgent;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.TAApplication;
import devin.example.coma.growth.common.utils.PreferencesUtils;
import devin.example.coma.growth.help.HelpUtils;
import devin.example.coma.growth.help.UserInfoTool;

public class MoreActivity extends BaseActivity implements HelpUtils.TBarOnListener,
		View.OnClickListener {
	private PushAgent mPushAgent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		TAApplication.getApplication().addActivity(this);
		mPushAgent = PushAgent.getInstance(this);
		initView();
		initEvent();
	}

	@Override
	protected void initView() {
		HelpUtils.initToolBar(this, this, "更多");
	}

	@Override
	protected void initEvent() {
		findViewById(R.id.more_my_bracelet_layout).setOnClickListener(this);
		findViewById(R.id.more_understand_bracelet_layout).setOnClickListener(
				this);
		findViewById(R.id.more_back_bracelet_layout).setOnClickListener(this);
		findViewById(R.id.more_sleep_bracelet_layout).setOnClickListener(this);
		findViewById(R.id.more_help_bracelet_layout).setOnClickListener(this);
		findViewById(R.id.more_exit_layout).setOnClickListener(this);
	}

	@Override
	public void btnOnClick() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_my_bracelet_layout:
			startActivity(MyBraceletActivity.class);
			break;
		case R.id.more_understand_bracelet_layout:
			startActivity(UnderstandBraceletActivity.class);
			break;
		case R.id.more_sleep_bracelet_layout:
			startActivity(SleepBraceletListActivity.class);
			break;
		case R.id.more_back_bracelet_layout:
			startActivity(BackBraceletActivity.class);
			break;
		case R.id.more_help_bracelet_layout:
			startActivity(HelpBraceletActivity.class);
			break;
		case R.id.more_exit_layout:
			// The user ID is read when exit is tapped, not when the screen opens.
			new RemoveAliasTask(new UserInfoTool(context).getUserID(), "QQ")
					.execute();
			break;
		}
	}

	// remove alias
	class RemoveAliasTask extends AsyncTask<Void, Void, Boolean> {
		String alias;
		String aliasType;

		public RemoveAliasTask(String aliasString, String aliasTypeString) {
			this.alias = aliasString;
			this.aliasType = aliasTypeString;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean success;
			try {
				success = mPushAgent.removeAlias(alias, aliasType);
			} catch (Exception e) {
				e.printStackTrace();
				success = false;
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Boolean.TRUE.equals is false for both false and null results.
			if (Boolean.TRUE.equals(result))
				System.out.println("successfully.");
			// The logout steps below run whether or not the alias was removed, so a push failure
			// never blocks leaving the account.
			PreferencesUtils.putBoolean(context, "rememberPwd", false);
			PreferencesUtils.putBoolean(context, "autoLogin", false);
			startActivity(LoginActivity.class);
			TAApplication.getApplication().exit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TAApplication.getApplication().removeActivity(this);
	}
}
