/*
 * Shows and hides loading, and receives a no-argument returnResult callback.
 */
package devin.example.coma.growth.view;

public interface SleepBraceletView {
    void showLoadView();

    void hideLoadView();

    void returnResult();
}
