/*
 * Delays handing a WorkSpec to a GreedyScheduler until its next run time by posting a runnable to
 * a RunnableScheduler, keyed by work id. Scheduling the same id again cancels the pending runnable
 * first, and unschedule cancels it without a replacement.
 */
package scheduling;

import java.util.HashMap;
import java.util.Map;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.background.greedy.GreedyScheduler;
import androidx.work.impl.model.WorkSpec;

public class DelayedWorkTracker {
    static final String TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    final GreedyScheduler workScheduler;
    private final RunnableScheduler alarmManager;
    /**
     * At most one pending runnable is kept for each work id.
     */
    private final Map<String, Runnable> runnables;

    public DelayedWorkTracker(GreedyScheduler workScheduler, RunnableScheduler alarmManager) {
        this.workScheduler = workScheduler;
        this.alarmManager = alarmManager;
        this.runnables = new HashMap<String, Runnable>();
    }

    public void schedule(final WorkSpec workSpec) {
        Runnable runnable = runnables.remove(workSpec.id);
        if (runnable != null) {
            alarmManager.cancel(runnable);
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Logger.get().debug(TAG, String.format("Scheduling work %s", workSpec.id));
                workScheduler.schedule(workSpec);
            }
        };
        runnables.put(workSpec.id, r);
        long now = System.currentTimeMillis();
        // The delay is the next run time minus now: for a spec due at 5000 ms when now is 3000 ms,
        // the delay is 2000 ms, and a run time already past gives a negative delay.
        long delay = workSpec.calculateNextRunTime() - now;
        alarmManager.scheduleWithDelay(delay, r);
    }

    public void unschedule(String workSpecId) {
        Runnable runnable = runnables.remove(workSpecId);
        if (runnable != null) {
            alarmManager.cancel(runnable);
        }
    }
}
