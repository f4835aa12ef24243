/*
 * Lists the checkpoints of one job that have a single status, chosen by the "pointStatus"
 * argument. onViewReady sets the toolbar title, attaches a CheckPointAdapter to the RecyclerView
 * and observes job detail data from an activity-scoped TooltipViewModel, which other fragments of
 * that activity can share. Each Success result is filtered by status and handed to the adapter.
 */
package torlevo;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import ui.adapters.CheckPointAdapter;
import app.list.BaseBindingFragment;
import app.binding.FragmentJobCheckpointsBinding;
import com.marutigpsindia.marutigpstrack.R;
import network.Resource;
import tooltip.TooltipViewModel;

import welratec.trakzee.models.TorleVoData;
import welratec.trakzee.models.JobData;
import welratec.trakzee.models.JobDetailBean;

public final class JobCheckpointsFragment extends BaseBindingFragment<FragmentJobCheckpointsBinding> {

    public JobCheckpointsFragment() {
        super(FragmentJobCheckpointsBinding::inflate);
    }

    /**
     * Rebuilds the list from scratch on each success. A null jobData leaves the adapter as it was,
     * a Failure shows a generic message, and any other result is ignored.
     */
    private static final void handleCheckpointResult(JobCheckpointsFragment fragment, CheckPointAdapter adapter,
            int pointStatus, Resource<?> result) {
        if (result instanceof Resource.Success) {
            JobData jobData = ((JobDetailBean) ((Resource.Success) result).getData()).getJobData();
            if (jobData != null) {
                // only the checkpoints with the requested status
                ArrayList<TorleVoData> list = new ArrayList<>();
                for (TorleVoData checkPoint : jobData.getTorleVoData()) {
                    if (checkPoint.getPointStatusId() == pointStatus) {
                        list.add(checkPoint);
                    }
                }
                // The job's ETA-required value goes to the adapter along with the filtered
                // checkpoints.
                adapter.setData(jobData.getJobPointEtaRequired(), list);
            }
        } else if (result instanceof Resource.Failure) {
            fragment.showMessage(fragment.getString(R.string.oops_something_wrong));
        }
    }

    @Override
    protected String getScreenName() {
        return "job_check_point";
    }

    @Override
    protected void onViewReady(View rootView, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        // Without arguments nothing is set up: no title, no adapter and no observer.
        if (arguments != null) {
            // A missing key gives 0. Status 1 gets the "visited" title and any other value, such
            // as 0 or 2, gets "upcoming".
            int pointStatus = arguments.getInt("pointStatus", 0);
            String title = getString(pointStatus == 1 ? R.string.visited : R.string.upcoming);
            setToolbarTitle(title);
            RecyclerView recyclerView = getBinding().recyclerView;
            FragmentActivity activity = requireActivity();
            recyclerView.setLayoutManager(new LinearLayoutManager(activity));
            CheckPointAdapter adapter = new CheckPointAdapter();
            getBinding().recyclerView.setAdapter(adapter);
            FragmentActivity ownerActivity = requireActivity();
            // The data is observed with the view lifecycle owner, so updates stop when the view is
            // destroyed, even though the view model lives with the activity.
            new ViewModelProvider(ownerActivity).get(TooltipViewModel.class).getJobDetailData()
                    .observe(getViewLifecycleOwner(),
                            result -> handleCheckpointResult(this, adapter, pointStatus, result));
        }
    }
}
