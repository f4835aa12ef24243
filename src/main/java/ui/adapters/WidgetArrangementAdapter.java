/*
 * Lists widgets grouped by category, each with a checkbox whose changes go to an
 * OnCheckChangeListener. Items are expected in category order: the first row and any row whose
 * category differs from the one before use view type 1, which inflates a category layout showing
 * the category name above the widget; other rows use type 0 with only the widget. Both holders
 * read their item from the shared items list by adapter position and show a divider only when the
 * next item is in the same category.
 */
package ui.adapters;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.LayWidgetArrangementBinding;
import app.binding.LayWidgetArrangementCategoryBinding;

import config.AppConfig;

import com.welratec.report.detail.widget.CustomCheckBox;

import java.util.ArrayList;

import welratec.trakzee.models.WidgetArrangementItem;

/**
 * Adapter class to display widget names
 */
public final class WidgetArrangementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * setItems stores the given list itself, so later changes to it show only after another
     * notify.
     */
    private ArrayList<WidgetArrangementItem> items;
    /**
     * Called on every checkbox change from either row type.
     */
    private OnCheckChangeListener listener;

    static {
        new Companion(null);
    }

    public WidgetArrangementAdapter(Context context, WidgetArrangementAdapter.OnCheckChangeListener recyclerViewItemClickListener) {
        this.context = context;
        items = new ArrayList<>();
        listener = recyclerViewItemClickListener;
    }

    public void setItems(ArrayList <WidgetArrangementItem> alWidgetArrangementItem) {
        items = alWidgetArrangementItem;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // The first row and every row that starts a new category show the category header
    @Override
    public int getItemViewType(int position) {
        // Example: category ids 2, 2, 5 give view types 1, 0, 1.
        if (position == 0) return 1;
        return items.get(position).getCategoryId() == items.get(position - 1).getCategoryId() ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if(holder.getItemViewType() == 0){
            ((WidgetViewHolder) holder).bind();
        }else {
            ((CategoryViewHolder) holder).bind();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Type 0 gets the plain widget layout; any other value gets the category layout.
        if(viewType == 0){
            LayWidgetArrangementBinding widgetBinding = LayWidgetArrangementBinding.inflate(
                    LayoutInflater.from(context), parent, false);
            return new WidgetViewHolder(widgetBinding);
        }else {
            LayWidgetArrangementCategoryBinding categoryBinding = LayWidgetArrangementCategoryBinding.inflate(
                    LayoutInflater.from(context), parent, false);
            return new CategoryViewHolder(categoryBinding);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public class WidgetViewHolder extends RecyclerView.ViewHolder {

        private final LayWidgetArrangementBinding binding;

        public WidgetViewHolder(LayWidgetArrangementBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @SuppressLint("SetTextI18n")
        public void bind() {
            WidgetArrangementItem widgetArrangementItem = items.get(getBindingAdapterPosition());

            // Clearing the listener before setting the checked state keeps a recycled row from
            // reporting the old item's change.
            binding.cbWidget.setOnCheckedChangeListener(null);
            // Text and checked state are only set for items with rights; otherwise the view keeps
            // what it already showed.
            if (widgetArrangementItem.isRights()) {
                binding.cbWidget.setText(AppConfig.Companion.getLabel("3015", widgetArrangementItem.getWidgetName()));
                binding.cbWidget.setChecked(widgetArrangementItem.isCheck());
            }

            // Skipped on the last row so the lookup of the next item stays in range; a divider
            // shows only when the next widget shares this category.
            if (getBindingAdapterPosition() + 1 != items.size()) {
                binding.viewDivider.setVisibility(widgetArrangementItem.getCategoryId() == items
                        .get(getBindingAdapterPosition() + 1).getCategoryId() ? View.VISIBLE : View.GONE);
            }

            // The listener is attached after the state is set, so the setChecked above does not
            // reach it.
            binding.cbWidget.setOnCheckedChangeListener((buttonView, isChecked) -> listener.onItemCheckChanged(widgetArrangementItem,
                    binding.cbWidget, isChecked));
        }
    }

    /**
     * Header row for the first item of each category; it also carries that item's checkbox, bound
     * the same way as in WidgetViewHolder.
     */
    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        private final LayWidgetArrangementCategoryBinding binding;

        public CategoryViewHolder(LayWidgetArrangementCategoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        @SuppressLint("SetTextI18n")
        public void bind() {
            WidgetArrangementItem widgetArrangementItem = items.get(getBindingAdapterPosition());

            // The category name goes through the same label lookup as widget names.
            binding.tvCategoryName.setText(AppConfig.Companion.getLabel("3015", widgetArrangementItem.getCategoryName()));
            binding.cbWidget.setOnCheckedChangeListener(null);

            if (widgetArrangementItem.isRights()) {
                binding.cbWidget.setText(AppConfig.Companion.getLabel("3015", widgetArrangementItem.getWidgetName()));
                binding.cbWidget.setChecked(widgetArrangementItem.isCheck());
            }

            if (getBindingAdapterPosition() + 1 != items.size()) {
                binding.viewDivider.setVisibility(widgetArrangementItem.getCategoryId() == items
                        .get(getBindingAdapterPosition() + 1).getCategoryId() ? View.VISIBLE : View.GONE);
            }

            binding.cbWidget.setOnCheckedChangeListener((buttonView, isChecked) -> listener.onItemCheckChanged(widgetArrangementItem,
                    binding.cbWidget, isChecked));
        }
    }

    public interface OnCheckChangeListener {
        /**
         * Receives the item, the checkbox that changed and its new checked state.
         */
        void onItemCheckChanged(WidgetArrangementItem item, CustomCheckBox checkBoxWidget, boolean isChecked);
    }
}
