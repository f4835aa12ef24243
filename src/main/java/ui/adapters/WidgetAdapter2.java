/*
 * A dashboard widget grid whose rows follow the statuses list. The data for each widget arrives
 * separately as WidgetBean objects, stored in beansById under their widget id. Binding a row looks
 * up the bean for that row's widget id. Without a bean, the row shows a loading panel: a spinner
 * or a retry button, depending on the status's progress flag. With a bean, it fills the header,
 * labels, value, unit, icon and background from the bean's first WidgetData. Retry marks the
 * status as in progress, hands its widget id to clickListener and redraws.
 */
package ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.LayDashboardWidgetBinding;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Hashtable;

import kotlin.Unit;

import welratec.trakzee.models.DashboardSubWidgetStatus;
import welratec.trakzee.models.WidgetBean;
import welratec.trakzee.models.WidgetData;

import config.AppConfig;
import utils.AnalyticsTracker;
import utils.IdleIconFactory;

import kotlin.jvm.functions.Function1;

public final class WidgetAdapter2 extends RecyclerView.Adapter<WidgetAdapter2.WidgetViewHolder> {

    private final Context context;
    /**
     * Sets the item count and order; each entry carries a widget id and a progress flag that are
     * read during binding.
     */
    private ArrayList<DashboardSubWidgetStatus> statuses;
    private Function1<? super Integer, Unit> clickListener;
    /**
     * Keyed by widget id; entries are added or replaced by addWidgetBeans and read in bind.
     */
    private Hashtable<Integer, WidgetBean> beansById;

    static {
        new Companion();
    }

    public WidgetAdapter2(Context context) {
        this.context = context;
        this.statuses = new ArrayList();
        this.beansById = new Hashtable();
    }

    /**
     * A bean whose id is already present replaces the old one; Hashtable also rejects null keys
     * and values with NullPointerException.
     */
    public final void addWidgetBeans(ArrayList<WidgetBean> arrayList) {
        for (WidgetBean widgetBean : arrayList) {
            this.beansById.put(widgetBean.getWidgetId(), widgetBean);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list itself, because bind and onRetryClick later write progress flags
     * into its entries.
     */
    public final void setStatuses(ArrayList<DashboardSubWidgetStatus> arrayList) {
        this.statuses = arrayList;
        notifyDataSetChanged();
    }

    public final Context getContext() {
        return this.context;
    }

    @Override
    public int getItemCount() {
        return this.statuses.size();
    }

    @Override
    public void onBindViewHolder(WidgetViewHolder widgetViewHolder, int i) {
        widgetViewHolder.bind();
    }

    @Override
    public WidgetViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with the adapter's context rather than the parent's, and attachToParent is
        // false because RecyclerView attaches the row.
        LayDashboardWidgetBinding binding = LayDashboardWidgetBinding.inflate(LayoutInflater.from(this.context), viewGroup, false);
        return new WidgetViewHolder(binding);
    }

    public final Function1<Integer, Unit> getClickListener() {
        return (Function1<Integer, Unit>) this.clickListener;
    }

    public final void setClickListener(Function1<? super Integer, Unit> function1) {
        this.clickListener = function1;
    }

    public final class WidgetViewHolder extends RecyclerView.ViewHolder {
        private final LayDashboardWidgetBinding binding;

        public WidgetViewHolder(LayDashboardWidgetBinding layDashboardWidgetBinding) {
            super(layDashboardWidgetBinding.getRoot());
            this.binding = layDashboardWidgetBinding;
        }

        public final LayDashboardWidgetBinding getBinding() {
            return this.binding;
        }

        /**
         * Looks up the status again at each step through getBindingAdapterPosition; a row shows
         * data only when beansById has an entry for that status's widget id.
         */
        public final void bind() {
            // Loading path: the progress flag shows exactly one of the
            // spinner or the retry panel.
            if (!WidgetAdapter2.this.beansById.containsKey(((DashboardSubWidgetStatus) WidgetAdapter2.this.statuses.get(getBindingAdapterPosition())).getWidgetId())) {
                // Widget data not loaded yet: show either the retry panel or the progress indicator
                this.binding.layLoading.getRoot().setVisibility(View.VISIBLE);
                // For example, progress true gives a visible spinner and a hidden retry panel, and
                // progress false gives the reverse.
                boolean isProgress = ((DashboardSubWidgetStatus) WidgetAdapter2.this.statuses.get(getBindingAdapterPosition())).isProgress();
                this.binding.layLoading.layRetry.setVisibility(isProgress ? View.GONE : View.VISIBLE);
                this.binding.layLoading.progressBar.setVisibility(isProgress ? View.VISIBLE : View.GONE);
            } else {
                WidgetBean widgetBean = WidgetAdapter2.this.beansById.get(((DashboardSubWidgetStatus) WidgetAdapter2.this.statuses.get(getBindingAdapterPosition())).getWidgetId());
                WidgetAdapter2 widgetAdapter2 = WidgetAdapter2.this;
                if (widgetBean != null) {
                    this.binding.tvHeader.setText(widgetBean.getWidgetHeader());
                    this.binding.layLoading.getRoot().setVisibility(View.GONE);
                    ((DashboardSubWidgetStatus) widgetAdapter2.statuses.get(getBindingAdapterPosition())).setProgress(true);
                    // Only the first WidgetData entry is used, and an empty list leaves everything
                    // below the header untouched.
                    if (!widgetBean.getWidgetData().isEmpty()) {
                        WidgetData widgetData = widgetBean.getWidgetData().get(0);
                        // All four labels are blanked first, so a single label leaves them all
                        // empty, since the branches below need at least two.
                        this.binding.tvLabel1.setText("");
                        this.binding.tvLabel2.setText("");
                        this.binding.tvLabel3.setText("");
                        this.binding.tvLabel4.setText("");
                        if (!widgetData.getLabels().isEmpty()) {
                            ArrayList arrayList = new ArrayList();
                            for (String p : widgetData.getLabels()) {
                                // Every label goes through getLabel before any of it is shown.
                                arrayList.add(AppConfig.Companion.getLabel("3015", p));
                            }
                            // The number of labels decides the layout. Two labels fill tvLabel1
                            // and tvLabel2 and hide the other two. Three or more also run the next
                            // block, which shows all four. Labels past the fourth are dropped.
                            if (arrayList.size() > 1) {
                                TextView textView = this.binding.tvLabel1;
                                Object obj = arrayList.get(0);
                                textView.setText(StringsKt.trim((String) obj).toString());
                                TextView textView2 = this.binding.tvLabel2;
                                Object obj2 = arrayList.get(1);
                                textView2.setText(StringsKt.trim((String) obj2).toString());
                                this.binding.tvLabel3.setVisibility(View.GONE);
                                this.binding.tvLabel4.setVisibility(View.GONE);
                            }
                            if (arrayList.size() > 2) {
                                TextView textView3 = this.binding.tvLabel1;
                                Object obj3 = arrayList.get(0);
                                textView3.setText(StringsKt.trim((String) obj3).toString());
                                TextView textView4 = this.binding.tvLabel2;
                                Object obj4 = arrayList.get(1);
                                textView4.setText(StringsKt.trim((String) obj4).toString());
                                this.binding.tvLabel3.setVisibility(View.VISIBLE);
                                this.binding.tvLabel4.setVisibility(View.VISIBLE);
                                TextView textView5 = this.binding.tvLabel3;
                                Object obj5 = arrayList.get(2);
                                textView5.setText(StringsKt.trim((String) obj5).toString());
                                TextView textView6 = this.binding.tvLabel4;
                                // With exactly three labels the fourth view is shown blank; with
                                // four or more it gets the fourth label.
                                Object obj6 = arrayList.size() > 3 ? arrayList.get(3) : "";
                                textView6.setText(StringsKt.trim((String) obj6).toString());
                            }
                        }
                        this.binding.tvUnit.setText(widgetData.getUnit());
                        this.binding.tvValue.setText(widgetData.getValue());
                        ViewGroup viewGroup = this.binding.layBackground;
                        Context context = widgetAdapter2.getContext();
                        IdleIconFactory.VehicleIconResolverFactory vehicleIconResolverFactory = IdleIconFactory.factory;
                        // The background and icon resource ids both come from the IdleIconFactory
                        // resolver for the same getImage() key.
                        viewGroup.setBackground(ContextCompat.getDrawable(context, vehicleIconResolverFactory.getInstance(widgetAdapter2.getContext()).getBackgroundRes(widgetData.getImage())));
                        this.binding.ivIcon.setImageResource(vehicleIconResolverFactory.getInstance(widgetAdapter2.getContext()).getIconRes(widgetData.getImage()));
                        // Only the first extra value is shown; with none the text is blank.
                        if (widgetData.getExtraValue().size() > 0) {
                            this.binding.tvExtraValue.setText((CharSequence) widgetData.getExtraValue().get(0));
                        } else {
                            this.binding.tvExtraValue.setText("");
                        }
                        // A non-clickable widget has its listener cleared so a recycled row does
                        // not keep the previous widget's click.
                        if (widgetData.isClickable()) {
                            this.binding.getRoot().setOnClickListener(view -> onWidgetClick(widgetAdapter2, widgetData, widgetBean, view));
                        } else {
                            this.binding.getRoot().setOnClickListener(null);
                        }
                    }
                }
            }
            // Set on every bind, on both paths, so the retry button always acts on this holder's
            // current position.
            this.binding.layLoading.btnRetry.setOnClickListener(view -> onRetryClick(WidgetAdapter2.this, this, view));
        }

        /**
         * Opens the table named by the data with its value and logs the widget header as an
         * analytics event.
         */
        private static final void onWidgetClick(WidgetAdapter2 widgetAdapter2, WidgetData widgetData, WidgetBean widgetBean, View view) {
            AppConfig.openTable(widgetAdapter2.getContext(), widgetData.getTable(), widgetData.getValue(), "");
            AnalyticsTracker.INSTANCE.logEvent(widgetAdapter2.getContext(), "dashboard_widget_detail", widgetBean.getWidgetHeader());
        }

        private static final void onRetryClick(WidgetAdapter2 widgetAdapter2, WidgetViewHolder widgetViewHolder, View view) {
            // NO_POSITION means the holder is no longer tied to an adapter item, so the click is
            // ignored instead of indexing the list with -1.
            if (widgetViewHolder.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
            ((DashboardSubWidgetStatus) widgetAdapter2.statuses.get(widgetViewHolder.getBindingAdapterPosition())).setProgress(true);
            // The listener receives the widget id, not the row position.
            Function1<Integer, Unit> clickListener = widgetAdapter2.getClickListener();
            if (clickListener != null) {
                clickListener.invoke(((DashboardSubWidgetStatus) widgetAdapter2.statuses.get(widgetViewHolder.getBindingAdapterPosition())).getWidgetId());
            }
            // Redraws every row; with progress now true, this row shows its spinner until a bean
            // for that id is added.
            widgetAdapter2.notifyDataSetChanged();
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
