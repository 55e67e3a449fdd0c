/*
 * Adapts Android's AsyncTask so that each lifecycle callback forwards to one AsyncListener method
 * with no arguments. onPreExecute, onProgressUpdate, onPostExecute and onCancelled run on the UI
 * thread, while onDo runs on the background thread, so listener code must respect that split.
 * Params, progress values and the result are never passed to the listener.
 */
package com.solbevex.app.AsyncTask;

import android.os.AsyncTask;

/**
 * 功能描述：    Params 在执行AsyncTask时需要传入的参数，可用于在后台任务中使用。
 Progress 后台任务执行时，如果需要在界面上显示当前进度，则使用这里指定的泛型作为进度单位。
 Result 当任务执行完毕后，如果需要对结果进行返回，则使用这里指定的泛型作为返回值类型。
 */
public class MyAsyncTask extends   AsyncTask<Void,Integer,Integer>{

    private final AsyncListener asyncListener;

    public MyAsyncTask(AsyncListener asyncListener) {
        super();
        this.asyncListener = asyncListener;
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        asyncListener.onStart();
    }

    @Override
    protected Integer doInBackground(Void... voids) {
        asyncListener.onDo();
        // The result is always null, so onPostExecute receives null.
        return null;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        asyncListener.onFinish();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        asyncListener.onProgress();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        asyncListener.onCancled();
    }
}
