package app.list;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import java.util.ArrayList;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

/** A list of items, each bound to a view binding; the search keeps the items whose text holds it. */
public abstract class BaseListAdapter<T, B extends ViewBinding>
        extends RecyclerView.Adapter<BaseListAdapter.BaseViewHolder<B>> implements Filterable {

    private final Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends B> inflate;
    private final ArrayList<T> allItems = new ArrayList<>();
    private final ArrayList<T> items = new ArrayList<>();
    private Function2<Integer, T, Unit> onItemClick;

    protected BaseListAdapter(Function3<? super LayoutInflater, ? super ViewGroup, ? super Boolean, ? extends B> inflate) {
        this.inflate = inflate;
    }

    /** Fills the views of one item. */
    public abstract void bindItem(@NonNull B binding, T item, int position);

    /** The items shown. */
    public ArrayList<T> getItems() {
        return items;
    }

    public void setItems(List<T> list) {
        synchronized (allItems) {
            allItems.clear();
            allItems.addAll(list);
        }
        show(list);
    }

    public void clearItems() {
        setItems(new ArrayList<>());
    }

    public T getItem(int position) {
        return items.get(position);
    }

    /** Told of a tap on a row: its position and item. */
    public Function2<Integer, T, Unit> getOnItemClick() {
        return onItemClick;
    }

    public void setOnItemClickListener(Function2<Integer, T, Unit> listener) {
        onItemClick = listener;
    }

    private void show(List<T> list) {
        ArrayList<T> copy = new ArrayList<>(list);
        items.clear();
        items.addAll(copy);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BaseViewHolder<B> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder<>(inflate.invoke(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<B> holder, int position) {
        T item = items.get(position);
        // Set first, so that an item's own click (bound next) takes its place.
        holder.binding.getRoot().setOnClickListener(view -> {
            if (onItemClick != null) {
                onItemClick.invoke(holder.getAdapterPosition(), item);
            }
        });
        bindItem(holder.binding, item, position);
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String text = constraint == null ? "" : constraint.toString().trim().toLowerCase();
                ArrayList<T> kept = new ArrayList<>();
                ArrayList<T> source;
                synchronized (allItems) {
                    source = new ArrayList<>(allItems);
                }
                for (T item : source) {
                    if (text.isEmpty() || String.valueOf(labelProvider != null ? labelProvider.apply(item) : item).toLowerCase().contains(text)) {
                        kept.add(item);
                    }
                }
                FilterResults results = new FilterResults();
                results.values = kept;
                results.count = kept.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                show((List<T>) results.values);
            }
        };
    }

    /** All the items, the ones the search hides too. */
    public ArrayList<T> getAllItems() {
        return allItems;
    }

    /** Puts the item at the position, among all the items and the ones shown. */
    public void insertItem(int position, T item) {
        synchronized (allItems) {
            allItems.add(Math.min(position, allItems.size()), item);
        }
        int shown = Math.min(position, items.size());
        items.add(shown, item);
        notifyItemInserted(shown);
    }

    public static class BaseViewHolder<B extends ViewBinding> extends RecyclerView.ViewHolder {
        public final B binding;

        public BaseViewHolder(B binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }

    /** The text of an item that the search looks in. */
    public interface ItemLabelProvider<T> {
        String apply(T item);
    }

    private ItemLabelProvider<T> labelProvider;

    public void setLabelProvider(ItemLabelProvider<T> labelProvider) {
        this.labelProvider = labelProvider;
    }

    /** Adds the item at the end of the list. */
    public void add(T item) {
        synchronized (allItems) {
            allItems.add(item);
        }
        show(allItems);
    }

    /** All the items, whatever the search keeps. */
    public ArrayList<T> getCopyAll() {
        return allItems;
    }
}
