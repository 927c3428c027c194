/*
 * Plain stand-in for the authreal (UDCredit) face-check SDK's OnResultListener (not served by any
 * registry): receives the check's result as a JSON string.
 */
package com.authreal.api;

public interface OnResultListener {
    void onResult(String json);
}
