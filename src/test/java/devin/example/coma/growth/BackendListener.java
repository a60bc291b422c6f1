package devin.example.coma.growth;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import standin.BackendServer;

/**
 * Starts the backend stand-in once for the whole test run, outside Robolectric's sandboxes, on the port that
 * surefire's proxy setting points the app's fixed addresses at.
 */
public class BackendListener extends RunListener {
    private static BackendServer server;

    @Override
    public synchronized void testRunStarted(Description description) throws Exception {
        if (server == null)
            server = BackendServer.start(Integer.getInteger("backend.port", 18080));
    }
}
