/*
 * Shows error messages, one text row per string. setErrorList swaps in the caller's whole list and
 * redraws every row; the adapter has no add or remove methods.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.LayErrorItemBinding;

import java.util.ArrayList;

public final class ErrorListAdapter extends RecyclerView.Adapter<ErrorListAdapter.ErrorViewHolder> {
    private final Context context;
    /**
     * Starts empty, so nothing shows until setErrorList is called. After that it is the caller's
     * own list object, not a copy.
     */
    private ArrayList<String> errorList;

    public ErrorListAdapter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.errorList = new ArrayList<>();
    }

    public final void setErrorList(ArrayList<String> errorList) {
        Intrinsics.checkNotNullParameter(errorList, "errorList");
        this.errorList = errorList;
        notifyDataSetChanged();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public ErrorViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflates with the adapter's stored context instead of the parent's context; attach is
        // false because RecyclerView attaches the row.
        LayErrorItemBinding inflate = LayErrorItemBinding.inflate(LayoutInflater.from(this.context), parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.f\u2026(context), parent, false)");
        return new ErrorViewHolder(inflate);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(ErrorViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The position indexes the list directly. The list must match the count the adapter last
        // reported, so a caller that changes it must call setErrorList again or notify.
        holder.getBinding().errorText.setText(this.errorList.get(i));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.errorList.size();
    }

    /**
     * Holds only the row binding, which onBindViewHolder writes into.
     */
    public final class ErrorViewHolder extends RecyclerView.ViewHolder {
        private final LayErrorItemBinding binding;

        public ErrorViewHolder(LayErrorItemBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(ErrorListAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final LayErrorItemBinding getBinding() {
            return this.binding;
        }
    }
}
