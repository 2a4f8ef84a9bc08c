/*
 * Blocking HTTP helpers that return the response body as a UTF-8 string. doGet puts parameters in
 * the query string and doPost writes them as a form body. Both hand the connection to read, which
 * applies the 15-second timeouts, rejects any status but 200 and disconnects in every case.
 */
package com.selbenor.iquiz.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtil {
    private static final int TIMEOUT = 15000;

    /** GET 请求, 参数值由调用者编码 */
    public static String doGet(String url, Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder(url);
        if (params != null && !params.isEmpty()) {
            sb.append(url.contains("?") ? "&" : "?");
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            // Drops the & left after the last pair.
            sb.setLength(sb.length() - 1);
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(sb.toString()).openConnection();
        return read(conn);
    }

    /** POST 请求, 参数以 UTF-8 表单编码发送 */
    public static String doPost(String url, Map<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as the key followed by = and nothing else, and URLEncoder
                // turns a space into +.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        conn.setConnectTimeout(TIMEOUT);
        // Getting the output stream opens the connection, so every request setting must come
        // before this line.
        OutputStream out = conn.getOutputStream();
        out.write(sb.toString().getBytes("UTF-8"));
        out.close();
        return read(conn);
    }

    private static String read(HttpURLConnection conn) throws Exception {
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        try {
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // Any status other than 200, including other 2xx codes, ends in an exception
                // naming the code.
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            in.close();
            return bos.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }
}
