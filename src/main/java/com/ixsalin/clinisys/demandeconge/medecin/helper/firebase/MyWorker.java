/*
 * WorkManager worker that MyFirebaseMessagingService enqueues for messages with a data payload.
 * doWork only logs a debug line and returns success, so WorkManager never retries it.
 */
package com.ixsalin.clinisys.demandeconge.medecin.helper.firebase;

import android.content.Context;
import android.util.Log;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class MyWorker extends Worker {
    private static final String TAG = "MyWorker";

    public MyWorker(Context appContext, WorkerParameters params) {
        super(appContext, params);
    }

    @Override
    public ListenableWorker.Result doWork() {
        Log.d(TAG, "Performing long running task in scheduled job");
        return ListenableWorker.Result.success();
    }
}
