package com.norvabex.sspsdk.net;

/**
 * One request that HttpDispatcher sent: the url, its number among the requests sent, and its form
 * fields (the files left out).
 */
public class HttpRecord {
    private final int requestCount;
    private final String url;
    private final byte[] requestData;

    public HttpRecord(int requestCount, String url, byte[] requestData) {
        this.requestCount = requestCount;
        this.url = url;
        this.requestData = requestData;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getRequestData() {
        return requestData;
    }
}
