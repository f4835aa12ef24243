/*
 * Adapter for a single-choice list of DefaultItem rows where one id is checked at a time. bindItem
 * ticks the row whose id equals selectedId and records its name. A tap stores the tapped item's id
 * and name, rebinds all rows so only that row stays ticked, and passes the id to the registered
 * listener. Callers can also set the selection directly, with or without a new item list.
 */
package ui.selection;

import kotlin.jvm.internal.Intrinsics;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import kotlin.Unit;

import extensions.ClickListeners;

import app.binding.LaySingleSelectionDialogItemBinding;

import welratec.trakzee.models.DefaultItem;

import app.list.BaseListAdapter;

import kotlin.jvm.functions.Function1;

public final class SingleSelectionAdapter extends BaseListAdapter<DefaultItem, LaySingleSelectionDialogItemBinding> {
    private OnItemClickListener onItemClickListener;
    /**
     * Starts at 0, so a row whose id is 0 shows checked before anything is chosen.
     */
    private int selectedId;
    /**
     * Stays empty until a selected row is bound or tapped. Changing selectedId alone does not
     * update it until the matching row is bound again.
     */
    private String selectedName = "";

    public SingleSelectionAdapter() {
        super(LayoutBindingInflater.INSTANCE);
    }

    public final int getSelectedId() {
        return this.selectedId;
    }

    public final String getSelectedName() {
        return this.selectedName;
    }

    @Override
    public void bindItem(final LaySingleSelectionDialogItemBinding binding, final DefaultItem item, int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        binding.nameText.setText(item.getName());
        // Binding the selected row also refreshes selectedName, so after setSelectedIdAndNotify
        // the name catches up once that row is rebound. If no item has the id, the old name
        // remains.
        if (this.selectedId == item.getId()) {
            binding.selectionView.setChecked(true);
            this.selectedName = item.getName();
        } else {
            binding.selectionView.setChecked(false);
        }
        RelativeLayout root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        ClickListeners.setOnClick(root, new Function1() {
            @Override
            public Object invoke(Object view) {
                onClick((View) view);
                return Unit.INSTANCE;
            }

            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                SingleSelectionAdapter.this.selectedId = item.getId();
                SingleSelectionAdapter.this.selectedName = item.getName();
                // notifyDataSetChanged rebinds every row, which unticks the row chosen before. The
                // listener is told afterwards and receives only the id.
                SingleSelectionAdapter.this.notifyDataSetChanged();
                if (SingleSelectionAdapter.this.onItemClickListener != null) {
                    OnItemClickListener onItemClickListener = SingleSelectionAdapter.this.onItemClickListener;
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(SingleSelectionAdapter.this.getSelectedId());
                    }
                }
            }
        });
    }

    public final void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        Intrinsics.checkNotNullParameter(onItemClickListener, "onItemClickListener");
        this.onItemClickListener = onItemClickListener;
    }

    public final void setSelectedIdAndNotify(int selectedId) {
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public final void setItemsAndSelectedId(ArrayList<DefaultItem> alBranch, int selectedId) {
        Intrinsics.checkNotNullParameter(alBranch, "alBranch");
        setItems(alBranch);
        // The id is set before notifying, so every row binds against the new selection.
        this.selectedId = selectedId;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(int i);
    }
}
