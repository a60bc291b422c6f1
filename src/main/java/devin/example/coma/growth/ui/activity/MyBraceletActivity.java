/*
 * Shows the bracelet layout under a toolbar titled "我的手环"; the toolbar button callback closes the
 * screen, and no other events are wired.
 */
package devin.example.coma.growth.ui.activity;

import android.os.Bundle;

import devin.example.coma.growth.BaseActivity;
import devin.example.coma.growth.R;
import devin.example.coma.growth.help.HelpUtils;

public class MyBraceletActivity extends BaseActivity implements HelpUtils.TBarOnListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bracelet);
		initView();
		initEvent();
	}

	@Override
	protected void initView() {
		HelpUtils.initToolBar(this, this, "我的手环");
	}

	@Override
	protected void initEvent() {
	}

	@Override
	public void btnOnClick() {
		finish();

	}
}
