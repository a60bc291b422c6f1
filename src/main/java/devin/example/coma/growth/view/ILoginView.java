/*
 * Login screen contract: it reads and fills the account and password fields, toggles a loading
 * view and exposes callbacks for login status, auto-login and remembering the password.
 */
package devin.example.coma.growth.view;

public interface ILoginView {
    void showLoadView();
    void hideLoadView();
    String getAccountString();
    String getPassWordString();
    void setAccountString(String account);
    void setPasswordString(String password);
    void returnLoginStatus();
    void autoLogin();
    void rememberPassword();
}
