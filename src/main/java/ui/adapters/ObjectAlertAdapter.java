/*
 * Lists vehicles, each with a whole-number value and a progress bar filled by that value's share
 * of a caller-set maximum. The caller sets maxValue and a drawable code before rows bind. bindItem
 * applies the code's progress drawable to every row and scales each value to a 0 to 100 progress.
 */
package ui.adapters;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import app.binding.LayObjectWithMoreAlertItemBinding;

import app.list.BaseListAdapter;

import com.marutigpsindia.marutigpstrack.R;

import kotlin.jvm.internal.Intrinsics;
import kotlin.math.MathKt;

import welratec.trakzee.models.MoreObjectAlertItem;

public final class ObjectAlertAdapter extends BaseListAdapter<MoreObjectAlertItem, LayObjectWithMoreAlertItemBinding> {
    /**
     * Zero until setMaxValue is called, which leaves every bar empty.
     */
    private double maxValue;
    /**
     * Defaults to 18, which selects progress_more_object_with_alert.
     */
    private int drawableCode = 18;

    public ObjectAlertAdapter() {
        super(AlertBindingFactory.INSTANCE);
    }

    public final void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public final void setDrawableCode(int drawableCode) {
        this.drawableCode = drawableCode;
    }

    /**
     * Maps a code to a progress drawable resource and loads it through the row's context; any code
     * without a case gets progress_horizontal_default_chart.
     */
    private final Drawable getProgressDrawable(android.content.Context context, int drawableCode) {
        int i = R.drawable.progress_inactive_device;
        switch (drawableCode) {
            case 17:
                i = R.drawable.progress_device_object_with_alert;
                break;
            case 18:
                i = R.drawable.progress_more_object_with_alert;
                break;
            case 27:
                i = R.drawable.progress_model_wise_device;
                break;
            case 29:
                i = R.drawable.progress_object_type;
                break;
            // Code 30 keeps the initial progress_inactive_device resource.
            case 30:
                break;
            case 39:
                i = R.drawable.progress_device_vs_project;
                break;
            case 42:
                i = R.drawable.progress_cost_distribution;
                break;
            case 87:
                i = R.drawable.progress_soc;
                break;
            case 121:
                i = R.drawable.progress_adas_event;
                break;
            case 122:
                i = R.drawable.progress_dms_event;
                break;
            default:
                i = R.drawable.progress_horizontal_default_chart;
                break;
        }
        return ContextCompat.getDrawable(context, i);
    }

    @Override
    public void bindItem(LayObjectWithMoreAlertItemBinding binding, MoreObjectAlertItem item, int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        binding.tvVehicleName.setText(item.getVehicleName());
        // The cast truncates toward zero, so 7.9 shows as 7 and -2.5 shows as -2.
        binding.tvValue.setText(String.valueOf((int) item.getValue()));
        binding.progressBar.setProgressDrawable(getProgressDrawable(binding.getRoot().getContext(), this.drawableCode));
        // Guards against dividing by zero when no maximum was set.
        if (this.maxValue == 0.0d) {
            binding.progressBar.setProgress(0);
        } else {
            // Example: value 45 with maxValue 60 gives 0.75 times 100, which rounds to 75; a value
            // above maxValue gives more than 100.
            binding.progressBar.setProgress(MathKt.roundToInt((item.getValue() / this.maxValue) * 100));
        }
    }
}
