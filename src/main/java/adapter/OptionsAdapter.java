package adapter;

import android.content.Context;

import java.util.ArrayList;

import app.binding.LayVehicleInfoItemBinding;
import app.list.BaseListAdapter;
import kotlin.Unit;
import welratec.trakzee.models.Options;

/** The tooltip's location options, one row each; a tap hands the option's id to the listener. */
public final class OptionsAdapter extends BaseListAdapter<Options, LayVehicleInfoItemBinding> {

    /** Told which location option was tapped. */
    public interface OptionListener {
        void onTooltipOptionSelected(int optionId);
    }

    public OptionsAdapter(Context context, OptionListener listener) {
        super(LayVehicleInfoItemBinding::inflate);
        setOnItemClickListener((position, option) -> {
            listener.onTooltipOptionSelected(option.getId());
            return Unit.INSTANCE;
        });
    }

    public void setOptions(ArrayList<Options> options) {
        setItems(options);
    }

    @Override
    public void bindItem(LayVehicleInfoItemBinding binding, Options item, int position) {
        binding.tvLabel.setText(item.getName());
    }
}
