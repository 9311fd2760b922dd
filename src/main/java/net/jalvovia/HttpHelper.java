/*
 * Performs an HTTP request with optional headers and query arguments and returns an HttpResult
 * holding the status code and, on status 200, the body text. buildUrl forms the address, and the
 * connection is opened only when the network is connected. An optional TimeoutManager task can cut
 * the connection after the given time. Whatever the outcome, the finally block cancels that task
 * and closes the connection, and failures are turned into negative codes instead of being thrown.
 */
package net.jalvovia;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import com.lb.library.ActivityTracker;

import timeout.ConnectionTimeoutTask;
import timeout.TimeoutManager;
import util.DebugFlags;
import util.FolderHelper;
import util.IoUtils;

public abstract class HttpHelper {
    private static String buildUrl(String url, Map<String, String> arg) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        builder.append(url);
        // Only the values are URL-encoded as UTF-8, and keys are appended as given. For example,
        // {q: "a b"} gives url?q=a+b. A null map adds no "?", while an empty map adds a lone "?".
        if (arg != null) {
            builder.append("?");
            int index = 0;
            for (Map.Entry<String, String> entry : arg.entrySet()) {
                if (index > 0) {
                    builder.append("&");
                }
                builder.append(entry.getKey());
                builder.append("=");
                builder.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                index++;
            }
        }
        return builder.toString();
    }

    public static HttpResult request(String url, Map<String, String> header, Map<String, String> arg, long timeout) {
        HttpResult result = new HttpResult();
        HttpURLConnection conn = null;
        int timeoutToken = 0;
        try {
            // When the device is offline nothing is sent, and code keeps its default of -1.
            if (FolderHelper.isNetworkConnected(ActivityTracker.getInstance().getApplication())) {
                String reqUrl = buildUrl(url, arg);
                conn = (HttpURLConnection) new URL(reqUrl).openConnection();
                if (header != null) {
                    for (Map.Entry<String, String> entry : header.entrySet()) {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
                if (timeout > 0) {
                    // A nonzero token marks that a task was scheduled, and finally uses it to
                    // cancel that task. With a timeout of 0 or less, only the 30-second connect
                    // and read limits apply.
                    timeoutToken = TimeoutManager.getInstance().schedule(new ConnectionTimeoutTask(conn), timeout, null);
                }
                conn.setConnectTimeout(30000);
                conn.setReadTimeout(30000);
                conn.connect();
                result.code = conn.getResponseCode();
                // The body is read only for status 200; any other status is returned with data
                // left null.
                if (result.code == HttpURLConnection.HTTP_OK) {
                    result.data = IoUtils.readString(conn.getInputStream(), conn.getContentEncoding());
                }
            }
        } catch (SocketTimeoutException | SocketException e) {
            DebugFlags.logError("HttpHelper", e);
            // -2: socket error or timeout
            result.code = -2;
        } catch (Exception e) {
            DebugFlags.logError("HttpHelper", e);
            // -3: any other failure before a successful response
            if (result.code != HttpURLConnection.HTTP_OK) {
                result.code = -3;
            }
        } finally {
            if (timeoutToken != 0) {
                TimeoutManager.getInstance().cancel(timeoutToken);
            }
            IoUtils.close(conn);
        }
        return result;
    }
}
