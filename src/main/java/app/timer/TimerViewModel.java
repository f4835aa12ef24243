/*
 * Publishes the whole seconds elapsed since this view model was created, through LiveData fed by a
 * java.util.Timer background thread. startTimer schedules at most one timer per instance, and
 * onCleared cancels it so the thread stops along with the view model.
 */
package app.timer;

import android.os.SystemClock;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.util.Timer;
import java.util.TimerTask;

public final class TimerViewModel extends ViewModel {
    /**
     * Read once from the monotonic clock at construction, so changes to the wall clock do not
     * affect the count.
     */
    private final long startTime = SystemClock.elapsedRealtime();

    private final MutableLiveData<Long> elapsed = new MutableLiveData<>();

    private Timer timer;

    public static final long getStartTime(TimerViewModel viewModel) {
        return viewModel.startTime;
    }

    public final MutableLiveData<Long> getElapsed() {
        return this.elapsed;
    }

    public final void startTimer(long delay, long period) {
        // Later calls made while a timer exists are ignored, including their delay and period.
        if (this.timer == null) {
            Timer newTimer = new Timer();
            this.timer = newTimer;
            newTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // whole seconds since this view model was created
                    long seconds = (SystemClock.elapsedRealtime() - TimerViewModel.getStartTime(TimerViewModel.this)) / (long) 1000;
                    // postValue is used because run executes on the timer thread rather than the
                    // main thread.
                    TimerViewModel.this.getElapsed().postValue(seconds);
                }
            }, delay, period);
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        Timer activeTimer = this.timer;
        if (activeTimer != null) {
            activeTimer.cancel();
        }
    }
}
