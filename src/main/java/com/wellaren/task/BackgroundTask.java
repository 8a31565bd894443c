/*
 * Runs each task's doInBackground on one shared worker thread, so tasks started from anywhere run
 * strictly one at a time in start order. execute calls onPreExecute on the calling thread before
 * queueing. The outcome is posted to the main looper, which marks the task FINISHED and calls
 * onPostExecute with the result, or onCancelled when a RuntimeException was thrown.
 */
package com.wellaren.task;

import android.os.Handler;
import android.os.Looper;

import com.wellaren.util.ErrorLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A task whose doInBackground runs off the UI thread, one task after another in the order they
 * were started; onPreExecute, and then onPostExecute, or onCancelled when doInBackground threw,
 * run on the UI thread.
 */
public abstract class BackgroundTask {
    public enum Status { PENDING, RUNNING, FINISHED }

    /**
     * One thread for every task in the process, which gives the strict ordering.
     */
    private static final ExecutorService SERIAL_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * volatile because it is written on the calling thread and read from others.
     */
    public volatile Status status = Status.PENDING;

    protected void onPreExecute() {
    }

    protected abstract Object doInBackground();

    protected void onPostExecute(final Object result) {
    }

    protected void onCancelled() {
    }

    public final void execute(final Void... params) {
        // Set before queueing, so a caller sees RUNNING right after execute returns.
        status = Status.RUNNING;
        onPreExecute();
        final Handler uiThread = new Handler(Looper.getMainLooper());
        SERIAL_EXECUTOR.execute(() -> {
            try {
                final Object result = doInBackground();
                uiThread.post(() -> {
                    status = Status.FINISHED;
                    onPostExecute(result);
                });
            } catch (RuntimeException e) {
                ErrorLogger.log(e);
                uiThread.post(() -> {
                    status = Status.FINISHED;
                    onCancelled();
                });
            }
        });
    }
}
