/*
 * Single-method callback through which an implementer is told a connection timed out.
 */
package com.selnenia.hostelsdirectory.interfaces;

public interface OnConnectionTimeoutListener {
    void onConnectionTimeout();
}
