/*
 * Recorder implements RunnableScheduler and keeps every delay, scheduled runnable and cancelled
 * runnable in lists. The test can then check that the tracker cancels the earlier runnable
 * whenever a work id is scheduled again or unscheduled.
 */
package app.build;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.work.RunnableScheduler;
import androidx.work.impl.model.WorkSpec;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import scheduling.DelayedWorkTracker;

/** One pending run per work id: scheduling again or unscheduling cancels the earlier one. */
@RunWith(RobolectricTestRunner.class)
public class DelayedWorkTrackerTest {

  static class Recorder implements RunnableScheduler {
    final List<Runnable> scheduled = new ArrayList<>();
    final List<Long> delays = new ArrayList<>();
    final List<Runnable> cancelled = new ArrayList<>();

    @Override
    public void scheduleWithDelay(long delayInMillis, Runnable runnable) {
      delays.add(delayInMillis);
      scheduled.add(runnable);
    }

    @Override
    public void cancel(Runnable runnable) {
      cancelled.add(runnable);
    }
  }

  @Test
  public void reschedulingCancelsThePendingRun() {
    Recorder alarms = new Recorder();
    DelayedWorkTracker tracker = new DelayedWorkTracker(null, alarms);
    WorkSpec spec = new WorkSpec("sync", "app.SyncWorker");
    spec.initialDelay = 60_000;
    spec.periodStartTime = System.currentTimeMillis();

    tracker.schedule(spec);
    long delay = alarms.delays.get(0);
    // The delay counts from periodStartTime, so the time that passes after it is set takes a
    // little off 60 000. The lower bound allows up to 5 s of that.
    assertTrue(delay > 55_000 && delay <= 60_000);
    tracker.schedule(spec);
    assertEquals(alarms.scheduled.subList(0, 1), alarms.cancelled);

    tracker.unschedule("sync");
    tracker.unschedule("unknown");
    // unschedule("sync") cancels the second runnable, and the unknown id cancels nothing, so the
    // two lists match exactly.
    assertEquals(alarms.scheduled, alarms.cancelled);
  }
}
