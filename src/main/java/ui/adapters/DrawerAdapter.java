/*
 * Feeds a RecyclerView navigation drawer built from DrawerItem objects. setDrawerItems gives each
 * item a numeric group and a section title from its screen id, sorts the list by group and
 * redraws. The adapter then picks one of two row layouts per position by comparing that row's
 * group with the previous row's. Both view holders read the shared alDrawerData list at bind and
 * click time. They resolve a title string resource and an icon for the screen id, set a divider
 * from the next row's group, and pass clicks to the OnItemClickListener given to the constructor.
 */
package ui.adapters;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.detail.widget.CustomTextView;

import java.util.ArrayList;

import app.binding.LayDrawerHeaderBinding;
import app.binding.LayDrawerItemBinding;

import utils.IdleIconFactory;

import welratec.trakzee.models.DrawerItem;
import welratec.trakzee.widget.TooltipLabelTextView;

/**
 * Has two view types: 1 for a row that opens a group and shows its section heading, and 0 for a
 * row that continues the group of the row above.
 */
public final class DrawerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    static {
        new Companion((DefaultConstructorMarker) null);
    }

    /**
     * Used for string lookups, resource identifiers and drawables, and to build the icon factory.
     */
    private final Context mContext;
    /**
     * Receives clicks from rows of both view types, with the item and its adapter position.
     */
    private final OnItemClickListener onItemClickListener;
    /**
     * Null until setDrawerItems runs. After that it is the caller's own list sorted by group id,
     * and every count, type, bind and click reads from it.
     */
    private ArrayList<DrawerItem> alDrawerData;
    /**
     * Created once in the constructor; getIcon turns a screen id into a drawable resource id for
     * ContextCompat.getDrawable.
     */
    private final IdleIconFactory iconHelper;

    /**
     * Callback for a tapped row, given the DrawerItem and its position at the time of the click.
     */
    public interface OnItemClickListener {
        void onItemClick(DrawerItem drawerItem, int position);
    }

    /**
     * Holder for view type 0, a row whose group equals the previous row's. It shows title, icon
     * and divider but no section heading.
     */
    public final class DrawerHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvTitle;
        private View divider;
        private ImageView ivDrawerImage;
        private View rootView;

        /**
         * Caches the title, icon, row and divider views from the binding and makes the whole row
         * the click target.
         */
        public DrawerHeaderViewHolder(LayDrawerHeaderBinding layDrawerHeaderBinding) {
            super(layDrawerHeaderBinding.getRoot());
            Intrinsics.checkNotNullParameter(layDrawerHeaderBinding, "binding");
            TooltipLabelTextView tooltipLabelTextView = layDrawerHeaderBinding.tvTitle;
            Intrinsics.checkNotNullExpressionValue(tooltipLabelTextView, "binding.tvTitle");
            this.tvTitle = tooltipLabelTextView;
            AppCompatImageView appCompatImageView = layDrawerHeaderBinding.ivIcon;
            Intrinsics.checkNotNullExpressionValue(appCompatImageView, "binding.ivDrawerImg");
            this.ivDrawerImage = appCompatImageView;
            View view = layDrawerHeaderBinding.layoutRow;
            Intrinsics.checkNotNullExpressionValue(view, "binding.rootView");
            this.rootView = view;
            View dividerView = layDrawerHeaderBinding.divider;
            Intrinsics.checkNotNullExpressionValue(dividerView, "binding.dividerLine");
            this.divider = dividerView;
            view.setOnClickListener(this);
        }

        /**
         * The screen id must be non-null, because Intrinsics.checkNotNull throws before the title
         * is looked up.
         */
        public final void bind(int position) {
            DrawerItem drawerItem = (DrawerItem) DrawerAdapter.this.alDrawerData.get(position);
            Intrinsics.checkNotNullExpressionValue(drawerItem, "alDrawerData[position]");
            DrawerItem item = drawerItem;
            TextView textView = this.tvTitle;
            String screenId = item.getScreenId();
            Intrinsics.checkNotNull(screenId);
            textView.setText(DrawerAdapter.this.getScreenTitle(screenId));
            ImageView imageView = this.ivDrawerImage;
            // The icon factory maps the screen id to a drawable resource id, which ContextCompat
            // loads with the adapter's context.
            imageView.setImageDrawable(ContextCompat.getDrawable(DrawerAdapter.this.mContext, DrawerAdapter.this.iconHelper.getIcon(item.getScreenId())));
            int nextPosition = position + 1;
            // The divider is INVISIBLE when the next row starts a new group and VISIBLE
            // inside a group. The last row has no next item, so it is skipped.
            if (nextPosition != DrawerAdapter.this.alDrawerData.size()) {
                this.divider.setVisibility(item.getGroupId() != ((DrawerItem) DrawerAdapter.this.alDrawerData.get(nextPosition)).getGroupId() ? View.INVISIBLE : View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            Intrinsics.checkNotNullParameter(view, "v");
            // NO_POSITION means the holder no longer maps to an adapter row, so the click is
            // dropped instead of indexing the list with -1.
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
            OnItemClickListener listener = DrawerAdapter.this.onItemClickListener;
            // The position is read at click time rather than kept from bind, so the reported item
            // matches the current list.
            Object obj = DrawerAdapter.this.alDrawerData.get(getBindingAdapterPosition());
            Intrinsics.checkNotNullExpressionValue(obj, "alDrawerData[bindingAdapterPosition]");
            listener.onItemClick((DrawerItem) obj, getBindingAdapterPosition());
        }
    }

    /**
     * Holder for view type 1, a row that starts a group. Besides title, icon and divider it shows
     * the section heading and a separator line above it.
     */
    public final class DrawerItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View divider;
        private View line1;
        private ImageView ivDrawerImage;
        private View rootView;
        private AppCompatTextView tvSection;
        private TextView tvTitle;

        public DrawerItemViewHolder(LayDrawerItemBinding layDrawerItemBinding) {
            super(layDrawerItemBinding.getRoot());
            Intrinsics.checkNotNullParameter(layDrawerItemBinding, "binding");
            CustomTextView customTextView = layDrawerItemBinding.tvTitle;
            Intrinsics.checkNotNullExpressionValue(customTextView, "binding.tvTitle");
            this.tvTitle = customTextView;
            AppCompatImageView appCompatImageView = layDrawerItemBinding.ivIcon;
            Intrinsics.checkNotNullExpressionValue(appCompatImageView, "binding.ivDrawerImg");
            this.ivDrawerImage = appCompatImageView;
            View view = layDrawerItemBinding.layoutRow;
            Intrinsics.checkNotNullExpressionValue(view, "binding.rootView");
            this.rootView = view;
            View dividerView = layDrawerItemBinding.divider;
            Intrinsics.checkNotNullExpressionValue(dividerView, "binding.dividerLine");
            this.divider = dividerView;
            CustomTextView sectionView = layDrawerItemBinding.tvSection;
            Intrinsics.checkNotNullExpressionValue(sectionView, "binding.tvSection");
            this.tvSection = sectionView;
            View lineView = layDrawerItemBinding.line1;
            Intrinsics.checkNotNullExpressionValue(lineView, "binding.line1");
            this.line1 = lineView;
            view.setOnClickListener(this);
        }

        /**
         * Uses the same title, icon and divider logic as the other holder, plus the section
         * heading stored on the item by assignGroupId.
         */
        public final void bind(int position) {
            DrawerItem drawerItem = (DrawerItem) DrawerAdapter.this.alDrawerData.get(position);
            Intrinsics.checkNotNullExpressionValue(drawerItem, "alDrawerData[position]");
            DrawerItem item = drawerItem;
            TextView textView = this.tvTitle;
            String screenId = item.getScreenId();
            Intrinsics.checkNotNull(screenId);
            textView.setText(DrawerAdapter.this.getScreenTitle(screenId));
            ImageView imageView = this.ivDrawerImage;
            imageView.setImageDrawable(ContextCompat.getDrawable(DrawerAdapter.this.mContext, DrawerAdapter.this.iconHelper.getIcon(item.getScreenId())));
            View view = this.line1;
            int visibility = View.VISIBLE;
            // The separator line is INVISIBLE only on the first row of the whole list, so it marks
            // each later group boundary. INVISIBLE keeps the line's space in the layout, unlike
            // GONE.
            if (position == 0) {
                visibility = View.INVISIBLE;
            }
            view.setVisibility(visibility);
            this.tvSection.setText(item.getSectionTitle());
            // The last row is skipped because it has no next item to compare with. With groups
            // [1,1,2], position 0 gets VISIBLE and position 1 gets INVISIBLE.
            if (position != DrawerAdapter.this.alDrawerData.size() - 1) {
                this.divider.setVisibility(item.getGroupId() != ((DrawerItem) DrawerAdapter.this.alDrawerData.get(position + 1)).getGroupId() ? View.INVISIBLE : View.VISIBLE);
            }
        }

        @Override
        public void onClick(View view) {
            Intrinsics.checkNotNullParameter(view, "v");
            if (getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
            OnItemClickListener listener = DrawerAdapter.this.onItemClickListener;
            Object obj = DrawerAdapter.this.alDrawerData.get(getBindingAdapterPosition());
            Intrinsics.checkNotNullExpressionValue(obj, "alDrawerData[bindingAdapterPosition]");
            listener.onItemClick((DrawerItem) obj, getBindingAdapterPosition());
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Both arguments must be non-null, because checkNotNullParameter throws otherwise. The list
     * stays unset until setDrawerItems.
     */
    public DrawerAdapter(Context mContext, OnItemClickListener onItemClickListener) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        Intrinsics.checkNotNullParameter(onItemClickListener, "onItemClickListener");
        this.mContext = mContext;
        this.onItemClickListener = onItemClickListener;
        this.iconHelper = new IdleIconFactory(mContext);
    }

    /**
     * Orders items by ascending group id, so group 0 rows come first and group 16 rows last.
     */
    private static final int compareByGroup(DrawerItem drawerItem, DrawerItem drawerItem2) {
        return Intrinsics.compare(drawerItem.getGroupId(), drawerItem2.getGroupId());
    }

    /**
     * Returns the group whose id fixes the item's place in the sorted drawer, and stores that
     * group's localized section title on the item. A null or unlisted screen id gives group 0 and
     * leaves the section title untouched. Some groups are reached from more than one case block,
     * such as 12 for both driver behaviour blocks and 2 for both alert blocks, so those screens
     * share one section.
     */
    private final int assignGroupId(DrawerItem drawerItem) {
        String screenId = drawerItem.getScreenId();
        if (screenId == null) {
            return 0;
        }
        // Example: screen id 1611 sets the temperature title and returns 3. It then sorts after
        // the activity (1) and alert (2) rows and before the sensor rows (4).
        switch (screenId) {
            case "3465":
                drawerItem.setSectionTitle(this.mContext.getString(R.string.toll_information));
                return 16;
            case "3232":
            case "3230":
            case "3229":
                drawerItem.setSectionTitle(this.mContext.getString(R.string.drawer_elock));
                return 15;
            case "1288":
                drawerItem.setSectionTitle(this.mContext.getString(R.string.drawer_logs));
                return 14;
            case "2678":
            case "2680":
                drawerItem.setSectionTitle(this.mContext.getString(R.string.obd));
                return 13;
            case "1285":
            case "1361":
            case "1397":
            case "1427":
            case "1429":
            case "1785":
                drawerItem.setSectionTitle(this.mContext.getString(R.string.drawer_sensor));
                return 4;
            case "1217":
            case "1228":
            case "1246":
            case "1259":
            case "1328":
            case "1374":
            case "2205":
            case "2347":
            case "2737":
            case "2738":
            case "2741":
            case "2891":
                drawerItem.setSectionTitle(this.mContext.getString(R.string.drawer_activity));
                return 1;
            case "1611":
                drawerItem.setSectionTitle(this.mContext.getString(R.string.drawer_temperature));
                return 3;
            case "1443":
            case "1447":
            case "1970":
            case "2576":
            case "2903":
            case "3036":
            case "3287":
            case "3455":
            case "3459":
                drawerItem.setSectionTitle(this.mContext.getString(R.string.drawer_fuel));
                return 8;
            case "1760":
            case "2671":
            case "2927":
                drawerItem.setSectionTitle(this.mContext.getString(R.string.drawer_tire));
                return 11;
            case "1864":
            case "1865":
                drawerItem.setSectionTitle(this.mContext.getString(R.string.rpm));
                return 9;
            case "2316":
            case "2317":
                drawerItem.setSectionTitle(this.mContext.getString(R.string.drawer_geofence_poi));
                return 5;
            case "1244":
            case "2329":
            case "2670":
                drawerItem.setSectionTitle(this.mContext.getString(R.string.drawer_alert));
                return 2;
            case "0000":
            case "2450":
            case "2459":
            case "2818":
                drawerItem.setSectionTitle(this.mContext.getString(R.string.drawer_billing));
                return 10;
            case "2811":
            case "2831":
                drawerItem.setSectionTitle(this.mContext.getString(R.string.drawer_driver_behavior));
                return 12;
            case "3030":
            case "3031":
            case "3213":
                drawerItem.setSectionTitle(this.mContext.getString(R.string.expense));
                return 7;
            case "3026":
            case "2055":
                drawerItem.setSectionTitle(this.mContext.getString(R.string.drawer_reminder));
                return 6;
            case "3363":
            case "3366":
                drawerItem.setSectionTitle(this.mContext.getString(R.string.drawer_driver_behavior));
                return 12;
            case "2326":
                drawerItem.setSectionTitle(this.mContext.getString(R.string.drawer_alert));
                return 2;
            default:
                return 0;
        }
    }

    /**
     * Builds the resource name drawer_<id> and looks it up among string resources. getIdentifier
     * returns 0 when no such resource exists, and the id text itself is then used as the title.
     * Because the remap rewrites str, a missing drawer_1258 makes screen 1749 show 1258.
     */
    private final String getScreenTitle(String str) {
        // These screens share the title resource of screen 1258
        switch (str) {
            case "1258":
            case "1694":
            case "1697":
            case "1749":
                str = "1258";
                break;
        }
        String resName = Intrinsics.stringPlus("drawer_", str);
        // The lookup uses the fixed package name passed here, not the context's own package name.
        int identifier = this.mContext.getResources().getIdentifier(resName, "string", "com.marutigpsindia.marutigpstrack");
        if (identifier == 0) {
            return str;
        } else {
            String string = this.mContext.getString(identifier);
            Intrinsics.checkNotNullExpressionValue(string, "mContext.getString(resId)");
            return string;
        }
    }

    @Override
    public int getItemCount() {
        // Requires setDrawerItems to have run, since alDrawerData is null before that.
        return this.alDrawerData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 and any row whose group differs from the row above get type 1 (group start);
        // all others get 0. For example, groups [0,0,1,1,2] give types [1,0,1,0,1].
        return position == 0 ? 1 : this.alDrawerData.get(position).getGroupId() == this.alDrawerData.get(position - 1).getGroupId() ? 0 : 1;
    }

    /**
     * Mutates and keeps the caller's list: each item gets its group id and section title, then the
     * list is sorted in place and redrawn in full.
     */
    public final void setDrawerItems(ArrayList<DrawerItem> arrayList) {
        Intrinsics.checkNotNullParameter(arrayList, "alDrawerData");
        // Walks from the last index down to 0. Each item is updated on its own, so the direction
        // of this pass has no effect on the result.
        for (int size = arrayList.size() - 1; -1 < size; size--) {
            DrawerItem drawerItem = arrayList.get(size);
            Intrinsics.checkNotNullExpressionValue(drawerItem, "alDrawerData[i]");
            DrawerItem item = drawerItem;
            item.setGroupId(assignGroupId(item));
            arrayList.set(size, item);
        }
        // sortWith is stable, so rows of one group keep the order the caller gave them.
        CollectionsKt.sortWith(arrayList, (item1, item2) -> compareByGroup(item1, item2));
        this.alDrawerData = arrayList;
        // A full redraw is needed because both the item order and the view types may have changed.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // Type 0 rows were created as DrawerHeaderViewHolder and type 1 rows as
        // DrawerItemViewHolder, so the cast matches onCreateViewHolder.
        if (holder.getItemViewType() == 0) {
            ((DrawerHeaderViewHolder) holder).bind(position);
        } else {
            ((DrawerItemViewHolder) holder).bind(position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Intrinsics.checkNotNullParameter(viewGroup, "parent");
        // Inflates without attaching to the parent, because RecyclerView attaches the view itself.
        if (viewType == 0) {
            LayDrawerHeaderBinding headerBinding = LayDrawerHeaderBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
            Intrinsics.checkNotNullExpressionValue(headerBinding, "inflate(LayoutInflater.f….context), parent, false)");
            return new DrawerHeaderViewHolder(headerBinding);
        }
        LayDrawerItemBinding itemBinding = LayDrawerItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(itemBinding, "inflate(LayoutInflater.f….context), parent, false)");
        return new DrawerItemViewHolder(itemBinding);
    }
}
