package scheduling;

import java.util.HashMap;
import java.util.Map;

import work.DelayedRunnableScheduler;
import work.WorkLogger;

import model.WorkSpec;

public class DelayedWorkTracker {
    static final String TAG = WorkLogger.tag("DelayedWorkTracker");
    final WorkScheduler workScheduler;
    private final DelayedRunnableScheduler alarmManager;
    private final Map<String, Runnable> runnables;

    public DelayedWorkTracker(WorkScheduler workScheduler, DelayedRunnableScheduler alarmManager) {
        this.workScheduler = workScheduler;
        this.alarmManager = alarmManager;
        this.runnables = new HashMap<String, Runnable>();
    }

    public void schedule(final WorkSpec workSpec) {
        // Cancel any pending run for the same id first, so rescheduling leaves only one runnable
        // queued.
        Runnable runnable = runnables.remove(workSpec.id);
        if (runnable != null) {
            alarmManager.cancel(runnable);
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                WorkLogger.get().log(TAG, String.format("Scheduling work %s", workSpec.id));
                workScheduler.schedule(workSpec);
            }
        };
        // Plain HashMap, so calls from several threads need outside locking.
        runnables.put(workSpec.id, r);
        long now = System.currentTimeMillis();
        // Delay can be negative once the next run time has passed, e.g. 1000 - 1500 = -500 ms.
        long delay = workSpec.nextRunTime() - now;
        alarmManager.scheduleWithDelay(delay, r);
    }

    /**
     * Unknown ids are ignored.
     */
    public void unschedule(String workSpecId) {
        Runnable runnable = runnables.remove(workSpecId);
        if (runnable != null) {
            alarmManager.cancel(runnable);
        }
    }
}
