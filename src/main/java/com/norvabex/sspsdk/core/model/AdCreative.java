/*
 * Holds one served creative: the request it came from, its id, and extras keyed by AdEventKey,
 * which the feedback log prints as KEY:value pairs.
 */
package com.norvabex.sspsdk.core.model;

import com.norvabex.sspsdk.constant.AdEventKey;

import java.util.Map;

public class AdCreative {
    private final AdRequestInfo requestInfo;
    private final String creativeId;
    /**
     * Kept as passed in, not copied, so later changes by the caller show through.
     */
    private final Map<AdEventKey, Object> extras;

    public AdCreative(AdRequestInfo requestInfo, String creativeId, Map<AdEventKey, Object> extras) {
        this.requestInfo = requestInfo;
        this.creativeId = creativeId;
        this.extras = extras;
    }

    public AdRequestInfo getRequestInfo() {
        return requestInfo;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public Map<AdEventKey, Object> getExtras() {
        return extras;
    }
}
