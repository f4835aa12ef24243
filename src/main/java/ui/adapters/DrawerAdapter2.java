/*
 * Shows drawer entries in a RecyclerView, split into groups by screen id. setDrawerItems must run
 * before the RecyclerView asks for rows. It stamps each item's group id from getViewTypeForScreen,
 * sorts the list by that id, and keeps it as the single list that every count, view type, bind and
 * click reads. getItemViewType compares each row's group with a neighbour to pick one of two row
 * layouts, and both holders take their title and icon from the screen id and send clicks to the
 * constructor's listener.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.LayDrawerHeaderBinding;
import app.binding.LayDrawerItemBinding;

import utils.IdleIconFactory;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

import welratec.trakzee.models.DrawerItem;

public final class DrawerAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Null until setDrawerItems is called, and every read goes through a check that throws
     * UninitializedPropertyAccessException. It is the caller's own list object, sorted in place,
     * not a copy.
     */
    private ArrayList<DrawerItem> drawerItems;
    private final Context context;
    /**
     * Built once from the constructor's context; both holders use it to turn a screen id into the
     * drawable resource id they load.
     */
    private final IdleIconFactory iconResolver;
    private final OnDrawerItemClickListener clickListener;

    static {
        new Companion(null);
    }

    public DrawerAdapter2(Context mContext, OnDrawerItemClickListener onItemClickListener) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(onItemClickListener, "onItemClickListener");
        this.context = mContext;
        this.clickListener = onItemClickListener;
        this.iconResolver = new IdleIconFactory(mContext);
    }

    /**
     * Orders items by ascending group id, since Intrinsics.compare returns -1, 0 or 1, so group 0
     * rows come before groups 1 and 2.
     */
    private static int compareGroupIds(DrawerItem first, DrawerItem second) {
        return Intrinsics.compare(first.getGroupId(), second.getGroupId());
    }

    // Maps a screen id to the drawer group it belongs to.
    private final int getViewTypeForScreen(DrawerItem item) {
        String screenId = item.getScreenId();
        // A null screen id falls into group 0, the same as any unlisted id.
        if (screenId == null) return 0;
        // Matching is exact string equality, so leading zeros count: "001110" goes to group 1 but
        // "1110" goes to group 0. The result becomes the sort key in setDrawerItems.
        switch (screenId) {
            case "1200":
            case "1206":
            case "2253":
            case "2258":
            case "2436":
            case "2745":
            case "2910":
            case "3021":
            case "3023":
            case "001110":
                return 1;
            case "008800":
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Looks up a string resource named "drawer_" plus the screen id in a fixed package, so screen
     * id "1200" asks for "drawer_1200". getIdentifier returns 0 when no such resource exists, and
     * then the raw screen id is shown as the title. A null screen id throws here, although
     * getViewTypeForScreen accepts it.
     */
    private final String resolveTitle(String screenId) {
        Intrinsics.checkNotNull(screenId);
        String resourceName = Intrinsics.stringPlus("drawer_", screenId);
        int resId = context.getResources().getIdentifier(resourceName, "string", "com.marutigpsindia.marutigpstrack");
        return resId != 0 ? context.getString(resId) : screenId;
    }

    @Override
    public int getItemCount() {
        // Throws if setDrawerItems has not run yet, so data must be set before the RecyclerView
        // first lays out.
        ArrayList<DrawerItem> arrayList = this.drawerItems;
        if (arrayList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("alDrawerData");
            arrayList = null;
        }
        return arrayList.size();
    }

    /**
     * Returns 1 when the row ends its group and 0 otherwise, and onCreateViewHolder turns these
     * into the item and header layouts. With sorted groups [0,0,1,1,2], positions 0 to 3 give
     * 0,1,0,1, and the last row gives 1 because the row before it is in group 1. For [0,0] the
     * last row gives 0, since it matches its predecessor.
     */
    @Override
    public int getItemViewType(int position) {
        ArrayList<DrawerItem> arrayList = this.drawerItems;
        if (arrayList == null) {
            Intrinsics.throwUninitializedPropertyAccessException("alDrawerData");
            arrayList = null;
        }
        int size = arrayList.size();
        boolean isGroupEnd = true;
        if (position != size - 1) {
            ArrayList<DrawerItem> arrayList2 = this.drawerItems;
            if (arrayList2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("alDrawerData");
                arrayList2 = null;
            }
            int groupId = arrayList2.get(position).getGroupId();
            ArrayList<DrawerItem> arrayList3 = this.drawerItems;
            if (arrayList3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("alDrawerData");
                arrayList3 = null;
            }
            if (groupId == arrayList3.get(position + 1).getGroupId()) {
                isGroupEnd = false;
            }
        } else {
            ArrayList<DrawerItem> arrayList4 = this.drawerItems;
            if (arrayList4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("alDrawerData");
                arrayList4 = null;
            }
            int groupId = arrayList4.get(position).getGroupId();
            ArrayList<DrawerItem> arrayList5 = this.drawerItems;
            if (arrayList5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("alDrawerData");
                arrayList5 = null;
            }
            // The position > 0 guard keeps a one-row list from reading index -1; that single row
            // is type 1.
            if (position > 0 && groupId == arrayList5.get(position - 1).getGroupId()) {
                isGroupEnd = false;
            }
        }
        return isGroupEnd ? 1 : 0;
    }

    /**
     * The list is changed in place and kept, so the caller and the adapter share it afterwards,
     * and later edits by the caller reach the adapter without a notify call.
     */
    public final void setDrawerItems(ArrayList<DrawerItem> alDrawerData) {
        Intrinsics.checkNotNullParameter(alDrawerData, "alDrawerData");
        // Walks from the last index down, and set puts the same object back. An empty list skips
        // the loop and is still sorted and stored.
        int i = alDrawerData.size() - 1;
        if (i >= 0) {
            do {
                int index = i;
                Object item = alDrawerData.get(index);
                Intrinsics.checkNotNullExpressionValue(item, "alDrawerData[i]");
                DrawerItem drawerItem = (DrawerItem) item;
                drawerItem.setGroupId(getViewTypeForScreen(drawerItem));
                alDrawerData.set(index, drawerItem);
                i = index - 1;
            } while (i >= 0);
        }
        // sortWith is stable, so items in one group keep the caller's order; for groups [1,0,1,0]
        // the two group-0 items move to the front in their old relative order.
        CollectionsKt.sortWith(alDrawerData, DrawerAdapter2::compareGroupIds);
        this.drawerItems = alDrawerData;
        // A full redraw is needed because both the order and the view type of any row may have
        // changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Type 0 holders were built from the header layout in onCreateViewHolder, so each cast
        // matches the holder made for that type.
        if (holder.getItemViewType() == 0) {
            ((DrawerHeaderViewHolder) holder).bind(position);
        } else {
            ((DrawerItemViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // attachToParent is false because RecyclerView adds row views to the parent itself.
        if (viewType == 0) {
            LayDrawerHeaderBinding headerBinding = LayDrawerHeaderBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            Intrinsics.checkNotNullExpressionValue(headerBinding, "inflate(LayoutInflater.f….context), parent, false)");
            return new DrawerHeaderViewHolder(headerBinding);
        }
        LayDrawerItemBinding itemBinding = LayDrawerItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(itemBinding, "inflate(LayoutInflater.f….context), parent, false)");
        return new DrawerItemViewHolder(itemBinding);
    }

    public final class DrawerHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final LayDrawerHeaderBinding binding;

        public DrawerHeaderViewHolder(LayDrawerHeaderBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final void bind(int position) {
            ArrayList arrayList = DrawerAdapter2.this.drawerItems;
            if (arrayList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("alDrawerData");
                arrayList = null;
            }
            Object obj = arrayList.get(position);
            Intrinsics.checkNotNullExpressionValue(obj, "alDrawerData[position]");
            DrawerItem drawerItem = (DrawerItem) obj;
            this.binding.tvTitle.setText(DrawerAdapter2.this.resolveTitle(drawerItem.getScreenId()));
            this.binding.ivIcon.setImageDrawable(ContextCompat.getDrawable(DrawerAdapter2.this.context, DrawerAdapter2.this.iconResolver.getIcon(drawerItem.getScreenId())));
            this.binding.layoutRow.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            OnDrawerItemClickListener onDrawerItemClickListener = DrawerAdapter2.this.clickListener;
            ArrayList arrayList = DrawerAdapter2.this.drawerItems;
            if (arrayList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("alDrawerData");
                arrayList = null;
            }
            // getBindingAdapterPosition is read at click time, so a row that moved reports its
            // current item. NO_POSITION is -1, and indexing with it would throw, so such a click
            // is dropped.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
            Object obj = arrayList.get(getBindingAdapterPosition());
            Intrinsics.checkNotNullExpressionValue(obj, "alDrawerData[bindingAdapterPosition]");
            onDrawerItemClickListener.onItemClick((DrawerItem) obj, getBindingAdapterPosition());
        }
    }

    public final class DrawerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private final LayDrawerItemBinding binding;

        public DrawerItemViewHolder(LayDrawerItemBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final void bind(int position) {
            ArrayList arrayList = DrawerAdapter2.this.drawerItems;
            if (arrayList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("alDrawerData");
                arrayList = null;
            }
            Object obj = arrayList.get(position);
            Intrinsics.checkNotNullExpressionValue(obj, "alDrawerData[position]");
            DrawerItem drawerItem = (DrawerItem) obj;
            this.binding.tvTitle.setText(DrawerAdapter2.this.resolveTitle(drawerItem.getScreenId()));
            boolean hideDivider = false;
            this.binding.ivIcon.setImageDrawable(ContextCompat.getDrawable(DrawerAdapter2.this.context, DrawerAdapter2.this.iconResolver.getIcon(drawerItem.getScreenId())));
            ArrayList arrayList2 = DrawerAdapter2.this.drawerItems;
            if (arrayList2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("alDrawerData");
                arrayList2 = null;
            }
            // Only the very last row of the whole list hides its divider, and every other type 1
            // row shows it. View.GONE also frees the divider's space.
            boolean isLastItem = position == arrayList2.size() - 1;
            View view = this.binding.divider;
            if (isLastItem) {
                hideDivider = true;
            }
            view.setVisibility(hideDivider ? View.GONE : View.VISIBLE);
            this.binding.layoutRow.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            Intrinsics.checkNotNullParameter(v, "v");
            OnDrawerItemClickListener onDrawerItemClickListener = DrawerAdapter2.this.clickListener;
            ArrayList arrayList = DrawerAdapter2.this.drawerItems;
            if (arrayList == null) {
                Intrinsics.throwUninitializedPropertyAccessException("alDrawerData");
                arrayList = null;
            }
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
            Object obj = arrayList.get(getBindingAdapterPosition());
            Intrinsics.checkNotNullExpressionValue(obj, "alDrawerData[bindingAdapterPosition]");
            onDrawerItemClickListener.onItemClick((DrawerItem) obj, getBindingAdapterPosition());
        }
    }

    /**
     * Receives the clicked item and its adapter position at click time.
     */
    public interface OnDrawerItemClickListener {
        void onItemClick(DrawerItem drawerItem, int i);
    }

    public static final class Companion {
        private Companion() {}

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
