/*
 * Share screen contract: returnData delivers a result string with share user info and message, and
 * the getters supply nickname, title and count text.
 */
package devin.example.coma.growth.view;

import devin.example.coma.growth.Bean.ShareMessage;
import devin.example.coma.growth.Bean.ShareUserInfo;

public interface IShareView {
    void returnData(String result, ShareUserInfo shareUserInfo, ShareMessage usrMessage);

    String getNickName();
    String getTitleString();
    String getCountString();
}
