// Stand-in for Google Mobile Ads (com.google.android.gms.ads), which the registry does not serve: no ad
// ever fills, every load ends in its failure callback and no reward is ever earned.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class LoadAdError {

    private final int code;
    private final String message;
    private final ResponseInfo responseInfo;

    LoadAdError(int code, String message, ResponseInfo responseInfo) {
        this.code = code;
        this.message = message;
        this.responseInfo = responseInfo;
    }

    public String getMessage() {
        return message;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    @Override
    public String toString() {
        return "LoadAdError{code=" + code + ", message=" + message + "}";
    }

    /**
     * Not part of the library: how every load of this stand-in ends. The "no fill" failure for
     * the given ad unit is handed to the callback on the main thread, after the caller's turn.
     */
    public static void postNoFill(String adUnitId, Callback callback) {
        LoadAdError error = new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.", new ResponseInfo(adUnitId));
        new Handler(Looper.getMainLooper()).post(() -> callback.onFailed(error));
    }

    /** Not part of the library: receives the failure that postNoFill delivers. */
    public interface Callback {
        void onFailed(LoadAdError error);
    }
}
