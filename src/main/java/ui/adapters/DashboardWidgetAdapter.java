/*
 * Backs a reorderable list of dashboard widget entries. Each bound row gets a gesture detector
 * whose long press hands the view holder to the drag-start listener. While a row is dragged,
 * onItemMove swaps the two entries' stored index values and their list slots, and marks the shared
 * view model's arrangement as changed. The view holder's onItemSelected and onItemClear recolor
 * the row when it is picked up and when it is released.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.touch.ItemMoveListener;
import app.touch.ItemTouchViewHolder;
import app.touch.WidgetArrangementClickListener;

import com.marutigpsindia.marutigpstrack.R;

import java.util.ArrayList;
import java.util.Collections;

import app.reminder.DashboardWidgetEditViewModel;

import app.binding.LayWidgetDragItemBinding;

import config.AppConfig;

import welratec.trakzee.models.WidgetArrangementItem;
import welratec.trakzee.widget.DashboardLabelTextView;

public final class DashboardWidgetAdapter extends RecyclerView.Adapter<DashboardWidgetAdapter.WidgetViewHolder> implements ItemMoveListener {
    private final Context context;
    private final WidgetArrangementClickListener dragStartListener;
    /**
     * Obtained through the activity's ViewModelProvider, so it is the instance shared within that
     * activity's scope. The context passed in must be a FragmentActivity, or the constructor
     * throws ClassCastException.
     */
    private DashboardWidgetEditViewModel viewModel;

    /**
     * Holds the very list setItems last received, not a copy, so moves made here reorder the
     * caller's list too.
     */
    private ArrayList<WidgetArrangementItem> items;

    public DashboardWidgetAdapter(Context context,
                                  WidgetArrangementClickListener mDragStartListener) {
        super();
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mDragStartListener, "mDragStartListener");
        items = new ArrayList<>();
        this.context = context;
        this.dragStartListener = mDragStartListener;
        this.viewModel = new ViewModelProvider((FragmentActivity) context).get(DashboardWidgetEditViewModel.class);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Any move sets the flag to true, even one that later restores the first order; nothing
        // here resets it.
        viewModel.setArrangementChanged(true);
        // swaps the index values of both items without a temporary variable
        items.get(fromPosition).setIndex(items.get(fromPosition).getIndex() + (items.get(toPosition).getIndex()));
        items.get(toPosition).setIndex(items.get(fromPosition).getIndex() - (items.get(toPosition).getIndex()));
        items.get(fromPosition).setIndex(items.get(fromPosition).getIndex() - (items.get(toPosition).getIndex()));

        // Index values are swapped first, while both positions still refer to the original
        // entries; the list swap then moves each entry into the other's slot.
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        // Every move is accepted.
        return true;
    }

    public final void setItems(ArrayList<WidgetArrangementItem> alWidgetArrangementItem) {
        Intrinsics.checkNotNullParameter(alWidgetArrangementItem, "alWidgetArrangementItem");
        this.items = alWidgetArrangementItem;
        // Every row is rebound because the whole list is replaced.
        notifyDataSetChanged();
    }

    public final Context getContext() {
        return context;
    }

    @Override
    public void onBindViewHolder(WidgetViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        WidgetArrangementItem item = items.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "alWidgetArrangementItem[position]");
        // Label text is set only when both flags are true; otherwise it is cleared.
        if (item.isRights() && item.isCheck()) {
            holder.getLabel().setText(AppConfig.Companion.getLabel("3015", item.getWidgetName()));
        } else {
            holder.getLabel().setText("");
        }

        // A new detector and touch listener are made each time a row is bound, replacing the
        // previous ones on the same root view.
        final GestureDetector gestureDetector =
                new GestureDetector(context, new GestureDetector.OnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        Intrinsics.checkNotNullParameter(e, "e");
                        // Returning true from onDown lets the detector receive the rest of the
                        // gesture, which it needs in order to recognize a long press.
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        Intrinsics.checkNotNullParameter(e1, "e1");
                        Intrinsics.checkNotNullParameter(e2, "e2");
                        return false;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        Intrinsics.checkNotNullParameter(e, "e");
                        // A long press is what begins dragging this row.
                        dragStartListener.onStartDrag(holder);
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                        Intrinsics.checkNotNullParameter(e1, "e1");
                        Intrinsics.checkNotNullParameter(e2, "e2");
                        return false;
                    }

                    @Override
                    public void onShowPress(MotionEvent e) {
                        Intrinsics.checkNotNullParameter(e, "e");
                    }

                    @Override
                    public boolean onSingleTapUp(MotionEvent e) {
                        Intrinsics.checkNotNullParameter(e, "e");
                        return true;
                    }
                });

        // The listener returns the detector's result, so the root consumes every down event and
        // any gesture the detector handles.
        holder.getBinding().getRoot().setOnTouchListener(
                (view, event) -> gestureDetector.onTouchEvent(event));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        LayWidgetDragItemBinding binding = LayWidgetDragItemBinding
                .inflate(LayoutInflater.from(context), parent, false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(LayoutInflater.f\u2026(context), parent, false)");
        return new WidgetViewHolder(binding);
    }

    /**
     * Holds one row's binding and caches its name label; as an ItemTouchViewHolder it recolors the
     * row when it is picked up for dragging and when it is released.
     */
    public final class WidgetViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {
        private DashboardLabelTextView label;
        private final LayWidgetDragItemBinding binding;

        public WidgetViewHolder(LayWidgetDragItemBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(DashboardWidgetAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
            DashboardLabelTextView dashboardLabelTextView = binding.tvWidgetName;
            Intrinsics.checkNotNullExpressionValue(dashboardLabelTextView, "binding.tvWidgetName");
            this.label = dashboardLabelTextView;
        }

        @Override
        public void onItemSelected() {
            // The theme color marks the row being dragged.
            binding.getRoot().setBackgroundColor(ContextCompat.getColor(DashboardWidgetAdapter.this.getContext(), R.color.colorTheme));
        }

        @Override
        public void onItemClear() {
            // Release sets the no-data color, not whatever color the row had before.
            binding.getRoot().setBackgroundColor(ContextCompat.getColor(DashboardWidgetAdapter.this.getContext(), R.color.colorDashboardNoData));
        }

        public final LayWidgetDragItemBinding getBinding() {
            return binding;
        }

        public final DashboardLabelTextView getLabel() {
            return label;
        }
    }
}
