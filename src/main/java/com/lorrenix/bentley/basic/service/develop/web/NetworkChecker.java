package com.lorrenix.bentley.basic.service.develop.web;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * How long an address takes to answer: the mean of the given number of tries in milliseconds,
 * -1 when it can't be reached within the timeout.
 */
public class NetworkChecker {

    public static int check(String url, int times, int timeoutMillis) {
        long total = 0;
        for (int i = 0; i < times; i++) {
            long start = System.currentTimeMillis();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(timeoutMillis);
                connection.setReadTimeout(timeoutMillis);
                connection.getResponseCode();
                connection.disconnect();
            } catch (Exception e) {
                return -1;
            }
            total += System.currentTimeMillis() - start;
        }
        return (int) (total / Math.max(times, 1));
    }
}
