package devin.example.coma.growth.network;

import devin.example.coma.growth.common.utils.NetworkUtil;

/**
 * 网络状态改变观察者
 */
public class NetChangeObserver
{

	/**
	 * 网络连接时
	 */
	public void onConnect(NetworkUtil.netType type)
	{
	}

	/**
	 * 当前没有网络连接
	 */
	public void onDisConnect()
	{
	}
}
