/*
 * Kinds of ad and download events that the feedback log records.
 */
package com.norvabex.sspsdk.constant;

public enum AdEventType {
    REQUEST,
    LOAD,
    SHOW,
    CLICK,
    CLOSE,
    ERROR,
    DOWNLOAD_START,
    DOWNLOAD_COMPLETE,
    INSTALL
}
