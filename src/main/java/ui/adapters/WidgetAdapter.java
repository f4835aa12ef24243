/*
 * Lists widget arrangement items by name in a RecyclerView and reports the tapped item to the
 * listener given at construction. The adapter holds one list that setWidgetItems replaces. Each
 * holder reads its item from that list when bound and keeps it for its click.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.LayWidgetItemBinding;

import java.util.ArrayList;

import welratec.trakzee.models.WidgetArrangementItem;

public final class WidgetAdapter extends RecyclerView.Adapter<WidgetAdapter.WidgetViewHolder> {
    private final Context context;
    private OnWidgetClickListener clickListener;
    /**
     * Starts empty, so the adapter shows no rows until setWidgetItems is called. After that it is
     * the caller's own list object, so later edits by the caller need a notify call to show.
     */
    private ArrayList<WidgetArrangementItem> widgetItems;

    public WidgetAdapter(Context context, OnWidgetClickListener recyclerViewClickListener) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(recyclerViewClickListener, "recyclerViewClickListener");
        this.context = context;
        this.widgetItems = new ArrayList<>();
        this.clickListener = recyclerViewClickListener;
    }

    public interface OnWidgetClickListener {
        void onWidgetClick(WidgetArrangementItem widgetArrangementItem);
    }

    public final class WidgetViewHolder extends RecyclerView.ViewHolder {
        private final LayWidgetItemBinding binding;

        public WidgetViewHolder(LayWidgetItemBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        /**
         * The click lambda captures the item read here, so a tap reports the item bound to this
         * row rather than a fresh read from the list.
         */
        public final void bind() {
            Object obj = WidgetAdapter.this.widgetItems.get(getBindingAdapterPosition());
            Intrinsics.checkNotNullExpressionValue(obj, "alWidgetArrangementItem[bindingAdapterPosition]");
            WidgetArrangementItem widgetArrangementItem = (WidgetArrangementItem) obj;
            this.binding.tvWidgetName.setText(widgetArrangementItem.getWidgetName());
            WidgetAdapter adapter = WidgetAdapter.this;
            this.binding.getRoot().setOnClickListener(view -> onItemClick(adapter, widgetArrangementItem, view));
        }

        private static void onItemClick(WidgetAdapter adapter, WidgetArrangementItem widgetArrangementItem, View view) {
            Intrinsics.checkNotNullParameter(adapter, "this$0");
            Intrinsics.checkNotNullParameter(widgetArrangementItem, "$widgetArrangementItem");
            // clickListener is checked non-null in the constructor, and no method of this class
            // reassigns it.
            adapter.clickListener.onWidgetClick(widgetArrangementItem);
        }
    }

    /**
     * Replaces the list and redraws every row; an empty list clears the view.
     */
    public final void setWidgetItems(ArrayList<WidgetArrangementItem> alWidgetData) {
        Intrinsics.checkNotNullParameter(alWidgetData, "alWidgetData");
        this.widgetItems = alWidgetData;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(WidgetViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.bind();
    }

    @Override
    public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflates with the adapter's context rather than the parent's. attachToParent is false
        // because RecyclerView attaches row views itself.
        LayWidgetItemBinding binding = LayWidgetItemBinding.inflate(LayoutInflater.from(this.context), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f…(context), parent, false)");
        return new WidgetViewHolder(binding);
    }

    @Override
    public int getItemCount() {
        return this.widgetItems.size();
    }
}
