/*
 * Runs a blocking GET through HttpURLConnection with the given Cookie header and returns the whole
 * body as one string. For a status of 400 or above it reads the error stream, so the server's
 * error text is returned instead of an exception.
 */
package com.elnoren.mobile.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkHelper {

    /**
     * Lines are joined without their line breaks. Failures while connecting or reading, such as a
     * missing error stream, are logged and give null. An IOException from closing the stream is
     * rethrown as a RuntimeException.
     */
    public static String getStringFromUrl(String requestUrl, String cookies) {
        HttpURLConnection conn = null;
        BufferedReader reader = null;
        InputStream stream = null;
        try {
            URL url = new URL(requestUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Cookie", cookies);
            // getResponseCode sends the request, so the Cookie header must be set before it.
            if (HttpURLConnection.HTTP_BAD_REQUEST <= conn.getResponseCode()) {
                stream = conn.getErrorStream();
            } else {
                stream = conn.getInputStream();
            }
            reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception c) {
                    c.printStackTrace();
                }
            }
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException c) {
                    throw new RuntimeException(c);
                }
            }
        }
        return null;
    }
}
