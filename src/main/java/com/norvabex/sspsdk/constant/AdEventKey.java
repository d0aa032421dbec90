/*
 * Keys of the extras map carried by ad creatives and download events.
 */
package com.norvabex.sspsdk.constant;

public enum AdEventKey {
    PLACEMENT_ID,
    AD_TYPE,
    DURATION,
    PROGRESS,
    URL,
    ERROR_CODE
}
