/*
 * Sends one form-encoded POST and returns the response body decoded in the given charset.
 */
package com.raldarex.space.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
    // Posts the params form-encoded; any failure answers a text that isn't JSON.
    public static String submitPostData(String strUrlPath, Map<String, String> params, String encode) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                // Keys go in as they are and values URL-encoded, joined by &; an empty map posts
                // an empty body, and a null value throws inside the try.
                body.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), encode));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(strUrlPath).openConnection();
            // Five seconds each for connecting and reading, so a silent server ends in a caught
            // timeout instead of a hang.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes(encode));
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            // getInputStream throws on an HTTP error status, so such an answer also comes back as
            // the -1 text and not as its body.
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[1024];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    response.write(buffer, 0, n);
                }
            }
            return response.toString(encode);
        } catch (Exception e) {
            return "-1 " + e;
        }
    }
}
