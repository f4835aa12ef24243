package ui.adapters;

import ad.k_2;

import app.list.BaseListAdapter;

import databinding.LayHealthIssueErrorCodeBinding;

import java.util.ArrayList;

/**
 * Shows the title and subtitle of each error. Rows are built by ErrorInflater.INSTANCE.
 */
public final class ErrorAdapter extends BaseListAdapter<welratec.trakzee.models.Error, LayHealthIssueErrorCodeBinding> {
    public ErrorAdapter(boolean flag) {
        super(ErrorInflater.INSTANCE);
    }

    public final void setErrors(ArrayList<welratec.trakzee.models.Error> arrayList) {
        k_2.f(arrayList, "arrayList");
        setData(arrayList);
        // Redraws every row after the data is replaced.
        notifyDataSetChanged();
    }

    @Override
    public void bindView(LayHealthIssueErrorCodeBinding binding, welratec.trakzee.models.Error item, int position) {
        k_2.f(binding, "binding");
        k_2.f(item, "item");
        binding.tvTitle.setText(item.getTitle());
        binding.tvSubtitle.setText(item.getSubtitle());
    }
}
