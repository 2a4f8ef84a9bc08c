// Stand-in for the AdsMogo ad SDK (not the real SDK): runs tasks after a delay on a scheduled executor.
package com.adsmogo.util;

import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskScheduler {
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();

    /** Returns true when the task could not be scheduled. */
    public boolean schedule(Runnable task, long delay, TimeUnit unit) {
        try {
            executor.schedule(task, delay, unit);
            return false;
        } catch (RejectedExecutionException e) {
            return true;
        }
    }
}
