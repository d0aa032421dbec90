/*
 * Wraps the id of one ad request, which event log lines print as requestId.
 */
package com.norvabex.sspsdk.core.model;

public class AdRequestInfo {
    private final String requestId;

    public AdRequestInfo(String requestId) {
        this.requestId = requestId;
    }

    public String getRequestId() {
        return requestId;
    }
}
