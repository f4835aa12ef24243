package adapter;

import android.content.Context;

import java.util.ArrayList;

import app.binding.LayVehicleInfoItemBinding;
import app.list.BaseListAdapter;
import kotlin.Unit;
import welratec.trakzee.models.WidgetTooltipData;

/** The tooltip's summary sections, one row each by label; a tap hands the section to the listener. */
public final class SummaryAdapter extends BaseListAdapter<WidgetTooltipData, LayVehicleInfoItemBinding> {

    /** Told which summary section was tapped. */
    public interface SummaryListener {
        void onWidgetClicked(WidgetTooltipData widgetTooltipData);
    }

    public SummaryAdapter(Context context, SummaryListener listener) {
        super(LayVehicleInfoItemBinding::inflate);
        setOnItemClickListener((position, section) -> {
            listener.onWidgetClicked(section);
            return Unit.INSTANCE;
        });
    }

    public void setSummaryItems(ArrayList<WidgetTooltipData> items) {
        setItems(items);
    }

    @Override
    public void bindItem(LayVehicleInfoItemBinding binding, WidgetTooltipData item, int position) {
        binding.tvLabel.setText(item.getLabel());
    }
}
