/*
 * Hooks that MyAsyncTask calls at each stage of its background task.
 */
package com.solbevex.app.AsyncTask;

public interface AsyncListener {

    void onStart();
    void onDo();
    void onFinish();
    void onPaused();
    void onProgress();
    void onCancled();
}
