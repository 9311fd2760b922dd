package timeout;

import java.net.HttpURLConnection;

/**
 * Cuts a connection that has run out of time, which makes its pending read or connect fail.
 */
public class ConnectionTimeoutTask implements Runnable {

    private final HttpURLConnection connection;

    public ConnectionTimeoutTask(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public void run() {
        connection.disconnect();
    }
}
