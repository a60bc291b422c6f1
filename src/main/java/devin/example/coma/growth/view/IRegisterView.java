package devin.example.coma.growth.view;

/**
 * Registration form getters, with codeIsNull receiving a boolean named isNull.
 */
public interface IRegisterView {
    void showLoadView();

    void hideLoadView();

    String getUserNameString();

    String getPassWordString();

    String getConfirmPassWordString();

    String getUserPhoneString();

    String getCodeString();

    void codeIsNull(boolean isNull);
}
