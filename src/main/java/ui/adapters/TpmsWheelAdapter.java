/*
 * Shows a vehicle's TPMS axles in a RecyclerView, one TPMSWheel per row. Position 0 inflates
 * ItemTyre4Binding and later positions inflate ItemTyre5Binding; both holders label the axle, show
 * two or four tyre panels and place each wheel in its panel. bindTyreView draws alert icons and a
 * selection border for each wheel from the shared strSelectedTireId. Tapping a tyre stores its
 * tire id there, tells the OnWheelClickListener, and rebinds every row so the border moves to the
 * new tyre. Until setWheels is called the list is empty and no rows show.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.marutigpsindia.marutigpstrack.R;

import java.util.ArrayList;
import java.util.Objects;

import app.binding.ItemTyre4Binding;
import app.binding.ItemTyre5Binding;

import welratec.trakzee.models.TPMSWheel;
import welratec.trakzee.models.Wheels;

/**
 * Adapter for the axles of a TPMS vehicle, with two view types:
 *  0 = first axle
 *  1 = any other axle
 */
public final class TpmsWheelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    /**
     * Starts empty so getItemCount returns 0 before setWheels; holders read their rows from it by
     * adapter position.
     */
    private ArrayList<TPMSWheel>alWheelData =new ArrayList<>();

    private OnWheelClickListener recyclerViewClickListener;

    /**
     * Tire id of the last tapped wheel, compared in bindTyreView with each wheel's id; it starts
     * as "-1" and only changes on a tap.
     */
    private String strSelectedTireId;

    public interface OnWheelClickListener {
        void onWheelSelected(int axelPosition, Wheels wheels);
    }
    private static final int AXLE_TYPE_FIRST = 0;
    private static final int AXLE_TYPE_OTHER = 1;
    public TpmsWheelAdapter(Context context, OnWheelClickListener recyclerViewClickListener) {
        this.recyclerViewClickListener = recyclerViewClickListener;
        strSelectedTireId = "-1";
    }




    public void setWheels(ArrayList<TPMSWheel>alWheelData) {
        this.alWheelData=alWheelData;
        // Rebinds all rows. The field holds the given list itself, so later changes to that list
        // show on the next rebind.
        notifyDataSetChanged();
    }

    public int getItemCount() {
        return alWheelData.size();
    }

    public class AxleViewHolder extends RecyclerView.ViewHolder {
        private ItemTyre4Binding binding;

        public AxleViewHolder(ItemTyre4Binding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
        public void bind() {
            // getBindingAdapterPosition matches the position onBindViewHolder received.
            TPMSWheel leTpmsWheel=alWheelData.get(getBindingAdapterPosition());
            // The label is one less than the axle number, so axle 3 reads "2".
            binding.tvAxleNumber.setText(String.valueOf(leTpmsWheel.getAxelNumber() - 1));
            // Two or fewer supported tyres show only the middle panels, second and third, while
            // more show all four. Both branches set all four panels because holders are recycled.
            if (leTpmsWheel.getSupportTires() <= 2) {
                binding.panelFirstTyre.setVisibility(View.GONE);
                binding.panelSecondTyre.setVisibility(View.VISIBLE);
                binding.panelThirdTyre.setVisibility(View.VISIBLE);
                binding.panelFourthTyre.setVisibility(View.GONE);
            } else {
                binding.panelFirstTyre.setVisibility(View.VISIBLE);
                binding.panelSecondTyre.setVisibility(View.VISIBLE);
                binding.panelThirdTyre.setVisibility(View.VISIBLE);
                binding.panelFourthTyre.setVisibility(View.VISIBLE);
            }
            binding.includeFirstTyre.tyreInfo.setVisibility(View.GONE);
            binding.includeSecondTyre.tyreInfo.setVisibility(View.GONE);

            binding.includeThirdTyre.tyreInfo.setVisibility(View.GONE);

            binding.includeFourthTyre.tyreInfo.setVisibility(View.GONE);
            // Wheel positions 1 to 4 pick the panel of that order, and any other position is
            // skipped. A panel with no matching wheel keeps whatever bindTyreView last drew there.
            for (Wheels w : leTpmsWheel.getWheels()) {
                FrameLayout panel;
                switch (w.getWheelPositionInAxle()) {
                    case 1:
                        panel = getBinding().panelFirstTyre;
                        break;
                    case 2:
                        panel = getBinding().panelSecondTyre;
                        break;
                    case 3:
                        panel = getBinding().panelThirdTyre;
                        break;
                    case 4:
                        panel = getBinding().panelFourthTyre;
                        break;
                    default:
                        continue;
                }
                // The axle position passed on is the adapter position, not getAxelNumber().
                bindTyreView(w, panel,getBindingAdapterPosition());
            }
        }

        public ItemTyre4Binding getBinding() {
            return binding;
        }
    }

    /**
     * Binds the same way as AxleViewHolder but on the ItemTyre5Binding layout, plus a divider that
     * only the last row hides.
     */
    public class AxleExtraViewHolder extends RecyclerView.ViewHolder {
        private ItemTyre5Binding binding;

        public AxleExtraViewHolder(ItemTyre5Binding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
        public void bind() {
            TPMSWheel leTpmsWheel=alWheelData.get(getBindingAdapterPosition());
            binding.tvAxleNumber.setText(String.valueOf(leTpmsWheel.getAxelNumber() - 1));
            if (leTpmsWheel.getSupportTires() <= 2) {
                binding.panelFirstTyre.setVisibility(View.GONE);
                binding.panelSecondTyre.setVisibility(View.VISIBLE);
                binding.panelThirdTyre.setVisibility(View.VISIBLE);
                binding.panelFourthTyre.setVisibility(View.GONE);
            } else {
                binding.panelFirstTyre.setVisibility(View.VISIBLE);
                binding.panelSecondTyre.setVisibility(View.VISIBLE);
                binding.panelThirdTyre.setVisibility(View.VISIBLE);
                binding.panelFourthTyre.setVisibility(View.VISIBLE);
            }
                binding.includeFirstTyre.tyreInfo.setVisibility(View.GONE);
                binding.includeSecondTyre.tyreInfo.setVisibility(View.GONE);

                binding.includeThirdTyre.tyreInfo.setVisibility(View.GONE);

            binding.includeFourthTyre.tyreInfo.setVisibility(View.GONE);
            for (Wheels w : leTpmsWheel.getWheels()) {
                FrameLayout panel;
                switch (w.getWheelPositionInAxle()) {
                    case 1:
                        panel = getBinding().panelFirstTyre;
                        break;
                    case 2:
                        panel = getBinding().panelSecondTyre;
                        break;
                    case 3:
                        panel = getBinding().panelThirdTyre;
                        break;
                    case 4:
                        panel = getBinding().panelFourthTyre;
                        break;
                    default:
                        continue;
                }
                bindTyreView(w, panel,getBindingAdapterPosition());
            }

            // Hide the divider for the last axle

            if (getBindingAdapterPosition() == (alWheelData.size() - 1)) {
                binding.viewDivider.setVisibility(View.GONE);
            } else {
                // Reset explicitly, since a recycled holder may come from the last row.
                binding.viewDivider.setVisibility(View.VISIBLE);
            }
        }

        public ItemTyre5Binding getBinding() {
            return binding;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type depends only on position, so the first row uses the first-axle layout
        // whatever its data.
        return (position == 0) ? AXLE_TYPE_FIRST : AXLE_TYPE_OTHER;
    }

    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 0 is AXLE_TYPE_FIRST; each cast matches the holder that onCreateViewHolder built for
        // that view type.
        if (holder.getItemViewType()==0) {
            AxleViewHolder viewHolder = (AxleViewHolder) holder;
            viewHolder.bind();
        }else {
            AxleExtraViewHolder viewHolder = (AxleExtraViewHolder) holder;
            viewHolder.bind();
        }
    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder leViewHolder=null;
        if (viewType == AXLE_TYPE_FIRST) {
            ItemTyre4Binding binding = ItemTyre4Binding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            leViewHolder=new AxleViewHolder(binding);
        } else {
            ItemTyre5Binding binding = ItemTyre5Binding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            leViewHolder=new AxleExtraViewHolder(binding);
        }
        return leViewHolder;
    }

    /**
     * Expects tyrePanel to contain ivTyre, viewTyreBorder, ivTpmsAlert and ivTpmsAlertForBorder.
     * There are four cases. An alerting unselected tyre shows the plain alert icon and no border.
     * An alerting selected tyre swaps to the border alert icon with a red border. A healthy
     * selected tyre gets a green border. A healthy unselected tyre shows neither.
     */
    private void bindTyreView(Wheels wheel, ViewGroup tyrePanel,
                              int axlePosition) {
        AppCompatImageView iv_tyre = tyrePanel.findViewById(R.id.ivTyre);
        View view_tyre_border = tyrePanel.findViewById(R.id.viewTyreBorder);
        AppCompatImageView iv_tpms_alert = tyrePanel.findViewById(R.id.ivTpmsAlert);
        AppCompatImageView iv_tpms_alert_for_border = tyrePanel.findViewById(R.id.ivTpmsAlertForBorder);
        iv_tyre.setVisibility(View.VISIBLE);
        if (wheel.isLowPressure()
                || wheel.isHighPressure()
                || wheel.isHighTemperature()
                || wheel.isLowBattery()) {
            // The border starts invisible, keeping its space, and only the selected branch shows
            // it.
            view_tyre_border.setVisibility(View.INVISIBLE);
            // Objects.equals also counts two null ids as a match.
            if (!Objects.equals(strSelectedTireId, wheel.getWheelTireId())) {
                iv_tpms_alert.setVisibility(View.VISIBLE);
                iv_tpms_alert_for_border.setVisibility(View.GONE);
            } else {
                iv_tpms_alert.setVisibility(View.GONE);
                iv_tpms_alert_for_border.setVisibility(View.VISIBLE);
                view_tyre_border.setVisibility(View.VISIBLE);
                view_tyre_border.setBackgroundResource(R.drawable.bg_tpms_tyre_red_border);
            }
        } else {
            iv_tpms_alert.setVisibility(View.GONE);
            iv_tpms_alert_for_border.setVisibility(View.GONE);
            view_tyre_border.setVisibility(View.INVISIBLE);
            if (Objects.equals(strSelectedTireId, wheel.getWheelTireId())) {
                view_tyre_border.setVisibility(View.VISIBLE);
                view_tyre_border.setBackgroundResource(R.drawable.bg_tpms_tyre_green_border);
            }
        }
        // The listener is replaced on every bind, so it always carries this bind's wheel and axle
        // position; recyclerViewClickListener is called without a null check.
        tyrePanel.setOnClickListener(v->{
            strSelectedTireId = wheel.getWheelTireId();
            recyclerViewClickListener.onWheelSelected(
                    axlePosition,
                    wheel
            );
            // Rebinding every row moves the border, because the old tyre no longer matches
            // strSelectedTireId and the new one does.
            notifyDataSetChanged();
        });
    }

}
