package com.solrino.www.uxinott.request;

import retrofit2.Call;

/**
 * Cancels the given Retrofit calls that are still running; null calls are skipped.
 */
public class CancelNetRequest {

    public static void cancelNet(Call<?>... calls) {
        // An empty argument list does nothing, and a call already canceled is left alone.
        for (Call<?> call : calls) {
            if (call != null && !call.isCanceled()) {
                call.cancel();
            }
        }
    }
}
