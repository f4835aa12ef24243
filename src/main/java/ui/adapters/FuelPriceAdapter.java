/*
 * Shows fuel prices as rows that each pair two regions side by side. Each Pair half is bound the
 * same way: the region name, then the petrol and diesel prices with their change since the
 * previous price, colored by direction. When a half has no today price, its price panels are
 * hidden. The second half also toggles the divider view between the halves. The petrol and diesel
 * labels come from the constructor and are reapplied on every bind.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.marutigpsindia.marutigpstrack.R;

import java.util.ArrayList;
import java.util.Locale;

import kotlin.Pair;

import app.binding.ItemFuelPriceBinding;

import util.DimenUtils;

import welratec.trakzee.models.FuelTodayPrice;
import welratec.trakzee.models.FuelWidgetData;

public final class FuelPriceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Each element fills one row, with the first value bound to the left side and the second to
     * the right side.
     */
    private ArrayList<Pair<FuelWidgetData, FuelWidgetData>> items = new ArrayList<>();
    private final String petrolLabel;
    private final String dieselLabel;

    public FuelPriceAdapter(
            Context context,
            String petrolLabel,
            String dieselLabel
    ) {
        this.context = context;
        this.petrolLabel = petrolLabel;
        this.dieselLabel = dieselLabel;
    }

    public void setItems(ArrayList<Pair<FuelWidgetData, FuelWidgetData>> alFuelPriceData) {
        items = alFuelPriceData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((FuelPriceViewHolder) holder).bind();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemFuelPriceBinding binding = ItemFuelPriceBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new FuelPriceViewHolder(binding);
    }

    public final class FuelPriceViewHolder extends RecyclerView.ViewHolder {

        private final ItemFuelPriceBinding binding;

        public FuelPriceViewHolder(ItemFuelPriceBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public ItemFuelPriceBinding getBinding() {
            return binding;
        }

        public void bind() {
            // The Pair is looked up by the holder's current adapter position in the list last set
            // by setItems.
            Pair<FuelWidgetData, FuelWidgetData> pair = items.get(getBindingAdapterPosition());

            binding.tvFirstState.setText(pair.getFirst().getState());

            FuelTodayPrice todayPrice = pair.getFirst().getTodayPrice();

            // With no today price, only the panels are hidden, and their text views keep whatever
            // a previous bind wrote.
            if(todayPrice!=null){
                DimenUtils.setVisible(binding.panelPetrolFirst, true);
                DimenUtils.setVisible(binding.panelDieselFirst, true);

                // The price is the unit, a space and the value; unit "Rs" and petrol 100.5 give
                // "Rs 100.5".
                binding.tvFirstPetrolPrice.setText(pair.getFirst().getUnit() + " " + todayPrice.getPetrol());
                bindPriceChange(todayPrice.getPetrolPriceStatus(), binding.tvFirstPetrolPriceDifference, String.valueOf(todayPrice.getPetrolPriceDiff()));
                binding.tvFirstPetrolLabel.setText(petrolLabel);

                binding.tvFirstDieselPrice.setText(pair.getFirst().getUnit() + " " + todayPrice.getDiesel());
                bindPriceChange(todayPrice.getDieselPriceStatus(), binding.tvFirstDieselPriceDifference, String.valueOf(todayPrice.getDieselPriceDiff()));
                binding.tvFirstDieselLabel.setText(dieselLabel);

            }else{

                DimenUtils.setVisible(binding.panelPetrolFirst, false);
                DimenUtils.setVisible(binding.panelDieselFirst, false);

            }

            binding.tvSecondState.setText(pair.getSecond().getState());
            FuelTodayPrice secondTodayPrice = pair.getSecond().getTodayPrice();

            if(secondTodayPrice!=null){

                DimenUtils.setVisible(binding.panelPetrolSecond, true);
                DimenUtils.setVisible(binding.panelDieselSecond, true);
                // The divider is shown and hidden together with the second half's panels.
                DimenUtils.setVisible(binding.view, true);

                binding.tvSecondPetrolPrice.setText(pair.getSecond().getUnit() + " " + secondTodayPrice.getPetrol());
                bindPriceChange(secondTodayPrice.getPetrolPriceStatus(), binding.tvSecondPetrolPriceDifference, String.valueOf(secondTodayPrice.getPetrolPriceDiff()));
                binding.tvSecondPetrolLabel.setText(petrolLabel);

                binding.tvSecondDieselPrice.setText(pair.getSecond().getUnit() + " " + secondTodayPrice.getDiesel());
                bindPriceChange(secondTodayPrice.getDieselPriceStatus(), binding.tvSecondDieselPriceDifference, String.valueOf(secondTodayPrice.getDieselPriceDiff()));
                binding.tvSecondDieselLabel.setText(dieselLabel);

            }else{

                DimenUtils.setVisible(binding.panelPetrolSecond, false);
                DimenUtils.setVisible(binding.panelDieselSecond, false);
                DimenUtils.setVisible(binding.view, false);

            }
        }

        /**
         * The status must be non-null, because it is lower-cased before the switch. Locale.ENGLISH
         * keeps the casing of "UP" or "Down" independent of the device locale. "up" prefixes "+"
         * in red, "down" prefixes "-" in green, and any other status shows the diff unchanged in
         * the no-data color. For example, status "UP" with diff text "0.5" gives "+0.5".
         */
        private void bindPriceChange(String status, AppCompatTextView textView, String price) {
            switch (status.toLowerCase(Locale.ENGLISH)) {
                case "up":
                    textView.setText("+".concat(price));
                    textView.setTextColor(ContextCompat.getColor(context, R.color.colorRed));
                    break;
                case "down":
                    textView.setText("-".concat(price));
                    textView.setTextColor(ContextCompat.getColor(context, R.color.colorGreen));
                    break;
                default:
                    textView.setText(price);
                    textView.setTextColor(ContextCompat.getColor(context, R.color.colorDashboardNoData));
            }
        }

    }
}
