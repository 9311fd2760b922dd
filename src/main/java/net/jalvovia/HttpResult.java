/*
 * A plain result holder: code stays at -1 when HttpHelper sends nothing, and data holds the body
 * text when one was read.
 */
package net.jalvovia;

public class HttpResult {
    public int code = -1;
    public Object data;

    @Override
    public String toString() {
        return "HttpResult{" +
                "code=" + code +
                ", data='" + data + '\'' +
                '}';
    }
}
