/*
 * Receives a UserInfoTool result after a modification, and shows or hides loading.
 */
package devin.example.coma.growth.view;

import devin.example.coma.growth.help.UserInfoTool;

public interface IModifyView {
    void returnResult(UserInfoTool userResult);
    void showLoadView();
    void hideLoadView();
}
