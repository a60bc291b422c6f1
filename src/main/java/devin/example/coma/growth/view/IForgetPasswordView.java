/*
 * Password reset form contract: it supplies phone, password and code text, toggles a loading view
 * and accepts a codeIsNull flag.
 */
package devin.example.coma.growth.view;

public interface IForgetPasswordView {
    void shoLoadView();
    void hideLoadView();
    String getPhoneString();
    String getPasswordString();
    String getCodeString();
    void codeIsNull(boolean isNull);
}
