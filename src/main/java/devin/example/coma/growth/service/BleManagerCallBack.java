package devin.example.coma.growth.service;

import devin.example.coma.growth.service.bean.ExpandDevice;

/**
 * 蓝牙服务的事件回调
 */
public interface BleManagerCallBack {
    // 出错：错误码和说明
    void occurrError(int errorCode, String errorMessage);

    // 扫描到符合过滤条件的设备
    void discoverDevice(ExpandDevice device);

    // 扫描时间到
    void scanTimeOut();

    // 已连接，通知已打开，可以收发指令
    void connectedAndReady();

    // 绑定/解绑指令的回复，0 成功
    void bindCallback(int result);

    // 连接断开
    void connectLoss();

    // 解绑完成
    void unbindBack();
}
