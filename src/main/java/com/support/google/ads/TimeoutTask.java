/*
 * Holds a pending Runnable: cancel passes it to SdkEnv.remove and clears it. TimeoutCallback
 * forwards its run to onTimeout with its owning task.
 */
package com.support.google.ads;

import com.android.common.SdkEnv;

public final class TimeoutTask {

    public final synchronized void cancel() {
        SdkEnv.remove(task);
        task = null;
    }

    Runnable task;

    public static abstract class TimeoutCallback implements Runnable {

        public abstract void onTimeout(TimeoutTask task);

        TimeoutTask owner;

        @Override
        public void run() {
            onTimeout(owner);
        }
    }
}
