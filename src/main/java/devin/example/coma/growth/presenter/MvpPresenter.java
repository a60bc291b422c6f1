/*
 * Lifecycle hooks, plus the handler the presenters feed raw reply bodies to, along with the
 * request code.
 */
package devin.example.coma.growth.presenter;

public interface MvpPresenter
{

	void onMvpCreate();

	void onMvpStop();

	void onMvpNetWorkDataReceived(String result, int requestCode);

}
