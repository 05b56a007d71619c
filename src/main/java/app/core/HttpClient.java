/*
 * Sends one HTTP request on a new thread and reports the outcome through HttpCallback. Method 0 is
 * GET with params added to the query string, and method 1 is POST with params form-encoded in the
 * body. A 200 body is read line by line and passed to onSuccess. Any other status goes to onError
 * with its code and message, and an IOException goes to onError as 500. The callbacks run on the
 * worker thread, not on the caller's thread.
 */
package app.core;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpClient {

    /**
     * Returns at once. A null callback still sends the request, and the result is dropped. A
     * method other than 0 or 1 sends no params and sets no request method.
     */
    public static void request(final String url, final int method, final HashMap<String, String> params, final HttpCallback callback) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String tempUrl = url;
                    if (method == 0 && params != null) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            String k = URLEncoder.encode(entry.getKey(), "UTF-8");
                            String val = URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8");
                            tempUrl = !tempUrl.contains("?") ? tempUrl + "?" + k + "=" + val : tempUrl + "&" + k + "=" + val;
                        }
                    }

                    HttpURLConnection connection = (HttpURLConnection) new URL(tempUrl).openConnection();
                    // setDoOutput(true) is not set for GET, since HttpURLConnection may then switch a
                    // GET to POST, depending on the platform.
                    connection.setDoOutput(method != 0);
                    connection.setUseCaches(false);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    connection.setRequestProperty("charset", "utf-8");

                    //set method type
                    if (method == 0) {
                        connection.setRequestMethod("GET");
                    } else if (method == 1) {
                        connection.setRequestMethod("POST");
                    }

                    if (method == 1 && params != null) {
                        StringBuilder result = new StringBuilder();
                        //fill request params
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            if (result.length() != 0) {
                                result.append('&');
                            }
                            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                            result.append('=');
                            result.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                        }
                        byte[] resultBytes = result.toString().getBytes("UTF-8");
                        // The length is the UTF-8 byte count, which differs from the character
                        // count for non-ASCII values.
                        connection.setRequestProperty("Content-Length", String.valueOf(resultBytes.length));
                        // The body is written before getResponseCode, which sends the request and
                        // waits for the status.
                        connection.getOutputStream().write(resultBytes);
                    }

                    // read response
                    int responseCode = connection.getResponseCode();
                    if (responseCode == 200 && callback != null) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String inputLine;
                        StringBuilder response = new StringBuilder();

                        while ((inputLine = in.readLine()) != null) {
                            // readLine strips line terminators, so a multi-line body reaches
                            // onSuccess without newlines.
                            response.append(inputLine);
                        }

                        callback.onSuccess(response.toString());

                        in.close();

                    } else if (callback != null) {
                        callback.onError(responseCode, connection.getResponseMessage());
                    }

                    connection.disconnect();
                } catch (IOException e) {
                    // Only IOException is caught here, covering connection failures and timeouts.
                    // It reaches onError with code 500, the same code an HTTP 500 response gets.
                    e.printStackTrace();
                    if (callback != null) {
                        callback.onError(500, e.getLocalizedMessage());
                    }
                }
            }
        });

        // The priority applies only to this worker thread.
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
    }

    public interface HttpCallback {

        void onSuccess(String response);

        void onError(int errorCode, String message);
    }
}
