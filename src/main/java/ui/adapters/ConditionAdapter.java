/*
 * Lists condition rows, each with its condition text and edit and delete buttons. Callers register
 * edit and delete callbacks through the setters. bindItem wires each button to a static handler
 * that forwards the bound position and item to the matching callback, and nothing happens while
 * that callback is unset.
 */
package ui.adapters;

import android.view.View;

import app.binding.ItemConditionBinding;

import app.list.BaseListAdapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

import welratec.trakzee.models.AddConditionItem;

public final class ConditionAdapter extends BaseListAdapter<AddConditionItem, ItemConditionBinding> {
    /**
     * Both callbacks are optional and start null; each receives the position and the item captured
     * at bind time.
     */
    private Function2<? super Integer, ? super AddConditionItem, Unit> onDeleteListener;
    private Function2<? super Integer, ? super AddConditionItem, Unit> onEditListener;

    public ConditionAdapter() {
        super(ConditionBindingFactory.INSTANCE);
    }

    public final void setOnEditListener(Function2<? super Integer, ? super AddConditionItem, Unit> onEditListener) {
        this.onEditListener = onEditListener;
    }

    public final void setOnDeleteListener(Function2<? super Integer, ? super AddConditionItem, Unit> onDeleteListener) {
        this.onDeleteListener = onDeleteListener;
    }

    @Override
    public void bindItem(final ItemConditionBinding binding, final AddConditionItem item, final int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        binding.tvCondition.setText(item.getCondition());
        // The position is captured when the row is bound, so the callback gets the position from
        // the latest bind of this row.
        binding.btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConditionAdapter.onEditClick(ConditionAdapter.this, position, item, view);
            }
        });
        binding.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ConditionAdapter.onDeleteClick(ConditionAdapter.this, position, item, view);
            }
        });
    }

    /**
     * The listener field is read at click time, so a callback set after binding still receives
     * clicks on rows that are already bound.
     */
    private static final void onEditClick(ConditionAdapter this$0, int position, AddConditionItem item, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        Function2<? super Integer, ? super AddConditionItem, Unit> function2 = this$0.onEditListener;
        if (function2 == null) {
            return;
        }
        function2.invoke(Integer.valueOf(position), item);
    }

    /**
     * Works like onEditClick for the delete callback; setting that callback to null turns delete
     * clicks into no-ops.
     */
    private static final void onDeleteClick(ConditionAdapter this$0, int position, AddConditionItem item, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        Function2<? super Integer, ? super AddConditionItem, Unit> function2 = this$0.onDeleteListener;
        if (function2 == null) {
            return;
        }
        function2.invoke(Integer.valueOf(position), item);
    }
}
