/*
 * Plain stand-in for the authreal (UDCredit) face-check SDK's AuthBuilder (not served by any
 * registry): the face-check service is not available here, so faceAuth() answers on the main thread
 * with a failed check, {"result_auth":"F","ret_msg":"人脸识别服务不可用"}.
 * setAnswerForTest is for tests only (the app never calls it): it sets the answer of the next
 * faceAuth() call, after which the failure answer returns.
 */
package com.authreal.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AuthBuilder {
    private static final String UNAVAILABLE = "{\"result_auth\":\"F\",\"ret_msg\":\"人脸识别服务不可用\"}";

    private static String answerForTest;

    private final OnResultListener listener;

    public AuthBuilder(String partnerOrderId, String authKey, String notifyUrl, OnResultListener listener) {
        this.listener = listener;
    }

    /** For tests only: the JSON the next faceAuth() answers with (used once). */
    public static synchronized void setAnswerForTest(String json) {
        answerForTest = json;
    }

    private static synchronized String takeAnswer() {
        String answer = answerForTest != null ? answerForTest : UNAVAILABLE;
        answerForTest = null;
        return answer;
    }

    public void faceAuth(Context context) {
        final String answer = takeAnswer();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onResult(answer);
            }
        });
    }
}
