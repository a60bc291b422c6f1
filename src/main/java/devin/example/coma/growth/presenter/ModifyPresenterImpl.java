/*
 * Sends profile edits for the current user and builds the option lists for the pickers. Each
 * modify method checks its input, shows the loading view, and posts one or two fields plus the
 * UserID from UserInfoTool to the same update endpoint under request code 7. Because every edit
 * shares code 7, the reply handler cannot tell which field changed; it only reports the outcome
 * and, on success, passes the UserInfoTool to the view. The callbacks hide the loading view before
 * the body is read. The list builders use no presenter state and make no requests.
 */
package devin.example.coma.growth.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;

import devin.example.coma.growth.Bean.ResultDataBean;
import devin.example.coma.growth.common.utils.ToastUtils;
import devin.example.coma.growth.help.HelpUtils;
import devin.example.coma.growth.help.UserInfoTool;
import devin.example.coma.growth.network.HttpAsyncTask;
import devin.example.coma.growth.view.IModifyView;

import java.util.ArrayList;

/**
 * 修改界面P层类
 */

public class ModifyPresenterImpl extends MvpNetCallbackPresenter implements MvpPresenter
{
	Context mContext;
	IModifyView mIModifyView;
	/**
	 * Created once in the constructor, it supplies the UserID for every request and is passed back
	 * to the view on success.
	 */
	UserInfoTool mUserInfoTool;

	/**
	 * 构造函数
	 *
	 * @param context     上下文
	 * @param modifyView  修改界面的一些模式
	 */
	public ModifyPresenterImpl(Context context, IModifyView modifyView)
	{
		mContext = context;
		mIModifyView = modifyView;
		mUserInfoTool = new UserInfoTool(context);
	}

	@Override
	public void onMvpCreate()
	{

	}

	@Override
	public void onMvpNetWorkDataReceived(String result, int requestCode)
	{
		// A null parse gives the server-error message, an "ok" result (compared null-safely) gives
		// success, and anything else shows a message taken from the raw body.
		ResultDataBean resultDataBean = JSON.parseObject(result, ResultDataBean.class);
		if(null == resultDataBean)
		{
			hint("服务器内部错误");
		}
		else if("ok".equals(resultDataBean.result))
		{
			hint("修改成功");
			mIModifyView.returnResult(mUserInfoTool);
		}
		else
		{
			hint(HelpUtils.getVoodaHint(result));
		}
	}

	@Override
	public void onMvpStop()
	{

	}

	/**
	 * 修改昵称
	 *
	 * @param nickName 需要修改的昵称
	 */
	public void modifyCallName(String nickName)
	{
		// An empty or null value sends nothing and shows a prompt. The other modify methods follow
		// the same pattern, except modifySex.
		if(!TextUtils.isEmpty(nickName))
		{
			mIModifyView.showLoadView();
			RequestParams params = new RequestParams();
			params.addBodyParameter("CalledName", nickName);
			params.addBodyParameter("UserID", mUserInfoTool.getUserID());
			HttpAsyncTask.post(mContext, 7, params, "http://203.0.113.10:8080/update?Vooda-Method=Put", false, null, this);
		}
		else
		{
			hint("请输入宝宝对您的称呼");
		}
	}

	/**
	 * 修改性别
	 *
	 * @param sex 需要修改的性别
	 */
	public void modifySex(boolean sex)
	{
		// There is no check here; string concatenation sends the boolean as "true" or "false".
		mIModifyView.showLoadView();
		RequestParams params = new RequestParams();
		params.addBodyParameter("Sex", "" + sex);
		params.addBodyParameter("UserID", mUserInfoTool.getUserID());
		HttpAsyncTask.post(mContext, 7, params, "http://203.0.113.10:8080/update?Vooda-Method=Put", false, null, this);
	}

	/**
	 * 修改年龄
	 *
	 * @param age 需要修改的年龄
	 */
	public void modifyAge(String age)
	{
		if(!TextUtils.isEmpty(age))
		{
			mIModifyView.showLoadView();
			RequestParams params = new RequestParams();
			// The value is sent unchanged in the Birthday field.
			params.addBodyParameter("Birthday", age);
			params.addBodyParameter("UserID", mUserInfoTool.getUserID());
			HttpAsyncTask.post(mContext, 7, params, "http://203.0.113.10:8080/update?Vooda-Method=Put", false, null, this);
		}
		else
		{
			hint("请选择生日");
		}
	}

	/**
	 * 修改身高
	 *
	 * @param height 需要修改的身高
	 */
	public void modifyHeight(String height)
	{
		if(!TextUtils.isEmpty(height))
		{
			mIModifyView.showLoadView();
			RequestParams params = new RequestParams();
			params.addBodyParameter("Height", height);
			params.addBodyParameter("UserID", mUserInfoTool.getUserID());
			HttpAsyncTask.post(mContext, 7, params, "http://203.0.113.10:8080/update?Vooda-Method=Put", false, null, this);
		}
		else
		{
			hint("请选择身高");
		}
	}

	/**
	 * 修改体重
	 *
	 * @param weight 需要修改的体重
	 */
	public void modifyWeight(String weight)
	{
		if(!TextUtils.isEmpty(weight))
		{
			mIModifyView.showLoadView();
			RequestParams params = new RequestParams();
			params.addBodyParameter("Weight", weight);
			params.addBodyParameter("UserID", mUserInfoTool.getUserID());
			HttpAsyncTask.post(mContext, 7, params, "http://203.0.113.10:8080/update?Vooda-Method=Put", false, null, this);
		}
		else
		{
			hint("请选择体重");
		}
	}

	/**
	 * 修改步距
	 *
	 * @param step 需要修改的步距
	 */
	public void modifyStep(String step)
	{
		if(!TextUtils.isEmpty(step))
		{
			mIModifyView.showLoadView();
			RequestParams params = new RequestParams();
			params.addBodyParameter("StepDistance", step);
			params.addBodyParameter("UserID", mUserInfoTool.getUserID());
			HttpAsyncTask.post(mContext, 7, params, "http://203.0.113.10:8080/update?Vooda-Method=Put", false, null, this);
		}
		else
		{
			hint("请选择步距");
		}
	}

	/**
	 * 修改目标运动量
	 *
	 * @param sportTarget 需要修改的目标运动量
	 */
	public void modifySportTarget(String sportTarget)
	{
		if(!TextUtils.isEmpty(sportTarget))
		{
			mIModifyView.showLoadView();
			RequestParams params = new RequestParams();
			params.addBodyParameter("SportTarget", sportTarget);
			params.addBodyParameter("UserID", mUserInfoTool.getUserID());
			HttpAsyncTask.post(mContext, 7, params, "http://203.0.113.10:8080/update?Vooda-Method=Put", false, null, this);
		}
		else
		{
			hint("请输入您的目标运动量");
		}
	}

	/**
	 * 修改起床就寝时间
	 *
	 * @param up    起床时间
	 * @param sleep 入睡时间
	 */
	public void modifyUpSleep(String up, String sleep)
	{
		// Both times must be non-empty, otherwise neither is sent.
		if(!TextUtils.isEmpty(up) && !TextUtils.isEmpty(sleep))
		{
			mIModifyView.showLoadView();
			RequestParams params = new RequestParams();
			params.addBodyParameter("GetUpTime", up);
			params.addBodyParameter("SleepTime", sleep);
			params.addBodyParameter("UserID", mUserInfoTool.getUserID());
			HttpAsyncTask.post(mContext, 7, params, "http://203.0.113.10:8080/update?Vooda-Method=Put", false, null, this);
		}
		else
		{
			hint("请选择您的睡眠时间");
		}

	}

	/**
	 * 修改目标运动量
	 *
	 * @param low  低位
	 * @param high 高位
	 */
	public void modifyLowHigh(String low, String high)
	{
		if(!TextUtils.isEmpty(low) && !TextUtils.isEmpty(high))
		{
			mIModifyView.showLoadView();
			RequestParams params = new RequestParams();
			// Drops the last two characters of each value before sending, so a five-character
			// value goes out as its first three. A value shorter than two characters makes
			// substring throw.
			params.addBodyParameter("HighGrade", high.substring(0, high.length() - 2));
			params.addBodyParameter("LowGrande", low.substring(0, low.length() - 2));
			params.addBodyParameter("UserID", mUserInfoTool.getUserID());
			HttpAsyncTask.post(mContext, 7, params, "http://203.0.113.10:8080/update?Vooda-Method=Put", false, null, this);
		}
		else
		{
			hint("请选择您的目标运动量");
		}
	}


	@Override
	public <T> void onSuccessCallBack2(int requestCode, ResponseInfo<T> responseInfo)
	{
		super.onSuccessCallBack2(requestCode, responseInfo);
		// Only code 7 is handled, and the loading view is hidden before the body is read.
		if(requestCode == 7)
		{
			mIModifyView.hideLoadView();
			String returnData = responseInfo.result.toString();
			System.out.println(returnData);
			onMvpNetWorkDataReceived(returnData, requestCode);
		}
	}

	@Override
	public void onFailureCallBack2(int requestCode, HttpException e, String s)
	{
		super.onFailureCallBack2(requestCode, e, s);
		if(requestCode == 7)
		{
			// Hides the loading view on failure too, so a failed request does not leave it
			// showing.
			mIModifyView.hideLoadView();
			hint("网络不给力");
		}
	}

	public void hint(String str)
	{
		// Null or empty text is skipped, so an empty server message shows nothing.
		if(!TextUtils.isEmpty(str))
		{
			ToastUtils.show(mContext, str);
		}
	}

	/**
	 * 获取年龄（数据从2000）
	 *
	 * @return 对应列表数据
	 */
	public ArrayList<String> getAgeList()
	{
		ArrayList<String> ageList = new ArrayList<>();
		// Gives "2000" to "2020", 21 entries.
		for(int i = 2000; i < 2021; i++)
		{
			ageList.add("" + i);
		}
		return ageList;
	}

	/**
	 * 获取月份
	 *
	 * @return 对应列表数据
	 */
	public ArrayList<String> getMonthList()
	{
		ArrayList<String> monthList = new ArrayList<>();
		// Gives "1" to "12".
		for(int i = 1; i < 13; i++)
		{
			monthList.add("" + i);
		}
		return monthList;
	}

	/**
	 * 获取天数
	 *
	 * @param year 年份
	 * @return 对应列表数据
	 */
	public ArrayList<ArrayList<String>> getDayList(int year)
	{
		// Returns 12 inner lists, where index 0 to 11 stands for month 1 to 12, and each list
		// holds that month's days as strings.
		ArrayList<ArrayList<String>> dayList = new ArrayList<>();
		for(int i = 1; i < 13; i++)
		{
			// True for months 2, 4, 6, 9 and 11.
			if(i != 1 && i != 3 && i != 5 && i != 7 && i != 8 && i != 10 && i != 12)
			{
				ArrayList<String> shortMonthList = new ArrayList<>();
				if(i == 2)
				{
					// A year is a leap year if it divides by 400, or by 4 but not by 100: 2000
					// gives 29 days, 1900 gives 28, 2024 gives 29.
					if(((year % 100 == 0) && (year % 400 == 0)) || ((year % 100 != 0) && (year % 4 == 0)))
					{
						// The loop stops at 30, so it gives days 1 to 29.
						for(int j = 1; j < 30; j++)
						{
							shortMonthList.add("" + j);
						}
					}
					else
					{
						for(int j = 1; j < 29; j++)
						{
							shortMonthList.add("" + j);
						}
					}
				}
				else
				{
					// Gives 30 days for April, June, September and November.
					for(int j = 1; j < 31; j++)
					{
						shortMonthList.add("" + j);
					}
				}
				dayList.add(shortMonthList);
			}
			else
			{
				ArrayList<String> longMonthList = new ArrayList<>();
				// Gives 31 days for months 1, 3, 5, 7, 8, 10 and 12.
				for(int j = 1; j < 32; j++)
				{
					longMonthList.add("" + j);
				}
				dayList.add(longMonthList);
			}
		}
		return dayList;
	}

	/**
	 * 获取体重列表
	 *
	 * @return 对应列表数据
	 */
	public ArrayList<String> getWeightList()
	{
		ArrayList<String> weightList = new ArrayList<>();
		// Gives "5" to "80", 76 entries.
		for(int i = 5; i < 81; i++)
		{
			weightList.add("" + i);
		}
		return weightList;
	}

	/**
	 * 获取步距列表
	 *
	 * @return 对应列表数据
	 */
	public ArrayList<String> getStepList()
	{
		ArrayList<String> stepList = new ArrayList<>();
		// Gives "5" to "90", 86 entries.
		for(int i = 5; i < 91; i++)
		{
			stepList.add("" + i);
		}
		return stepList;
	}
}
