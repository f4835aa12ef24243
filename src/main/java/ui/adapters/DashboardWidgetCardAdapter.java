/*
 * Shows dashboard widget cards. The status list sets how many cards there are and their order, and
 * a table of widget beans keyed by widget id supplies their content. addWidgets merges beans into
 * the table and setStatusList replaces the list; both redraw every card. When a card is bound, it
 * looks up the bean for its status's widget id. If a bean is found, the card shows the header and
 * the first two data entries; if not, it shows the retry layout with either a spinner or a retry
 * button. A retry tap marks the status as in progress, passes the widget id to the item click
 * listener and redraws, so the card shows a spinner until addWidgets supplies a bean for that id.
 */
package ui.adapters;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.binding.LayWidgetCardBinding;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;

import kotlin.Unit;

import welratec.trakzee.models.DashboardSubWidgetStatus;
import welratec.trakzee.models.WidgetBean;
import welratec.trakzee.models.WidgetData;

import utils.AnalyticsTracker;
import config.AppConfig;

import kotlin.jvm.functions.Function1;

public final class DashboardWidgetCardAdapter extends RecyclerView.Adapter<DashboardWidgetCardAdapter.WidgetViewHolder> {
    /**
     * Used by the data click handlers to open tables and to log analytics events.
     */
    private final Context context;
    /**
     * Optional. It receives the widget id when retry is tapped; if it is null, a retry only
     * changes the progress flag.
     */
    private Function1<? super Integer, Unit> itemClickListener;
    /**
     * One entry per card, in card order. Each entry also holds that card's progress flag, which
     * bindItem and the retry handler set.
     */
    private ArrayList<DashboardSubWidgetStatus> statusList;
    /**
     * Hashtable accepts neither null keys nor null values. A put with an id already present
     * replaces the old bean, and nothing here removes beans, so beans pile up across addWidgets
     * calls.
     */
    private Hashtable<Integer, WidgetBean> widgetBeans;

    static {
        // The companion is created and discarded, and it holds no state.
        new Companion(null);
    }

    public DashboardWidgetCardAdapter(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
        this.statusList = new ArrayList<>();
        this.widgetBeans = new Hashtable<>();
    }

    /**
     * Beans later in the list replace earlier ones with the same id. The full refresh runs even
     * for an empty list, and it switches any card that was waiting into content view once its id
     * is present.
     */
    public final void addWidgets(ArrayList<WidgetBean> alWidgetBean) {
        Intrinsics.checkNotNullParameter(alWidgetBean, "alWidgetBean");
        Iterator<WidgetBean> it = alWidgetBean.iterator();
        while (it.hasNext()) {
            WidgetBean widgetBean = it.next();
            this.widgetBeans.put(Integer.valueOf(widgetBean.getWidgetId()), widgetBean);
        }
        notifyDataSetChanged();
    }

    /**
     * The adapter keeps the caller's list object itself. Because of that, the progress flags set
     * on bind or retry are written into the caller's status objects.
     */
    public final void setStatusList(ArrayList<DashboardSubWidgetStatus> alDefaultWidgetId) {
        Intrinsics.checkNotNullParameter(alDefaultWidgetId, "alDefaultWidgetId");
        this.statusList = alDefaultWidgetId;
        notifyDataSetChanged();
    }

    public final Context getContext() {
        return this.context;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public WidgetViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        // Inflates with the parent's context and attach set to false, because RecyclerView adds
        // the view itself.
        LayWidgetCardBinding inflate = LayWidgetCardBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(LayoutInflater.f\u2026.context), parent, false)");
        return new WidgetViewHolder(inflate);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        // The count comes from the status list. A bean whose id has no status entry is never
        // shown.
        return this.statusList.size();
    }

    @SuppressWarnings("unchecked")
    public final Function1<Integer, Unit> getItemClickListener() {
        return (Function1<Integer, Unit>) this.itemClickListener;
    }

    public final void setItemClickListener(Function1<? super Integer, Unit> function1) {
        this.itemClickListener = function1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(WidgetViewHolder holder, int i) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // bindItem ignores the passed index and reads the holder's binding adapter position
        // instead.
        holder.bindItem();
    }

    public final class WidgetViewHolder extends RecyclerView.ViewHolder {
        private final LayWidgetCardBinding binding;

        public WidgetViewHolder(LayWidgetCardBinding binding) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(DashboardWidgetCardAdapter.this, "this$0");
            Intrinsics.checkNotNullParameter(binding, "binding");
            this.binding = binding;
        }

        public final LayWidgetCardBinding getBinding() {
            return this.binding;
        }

        public final void bindItem() {
            // The lookup uses the widget id of the status at this card's position. A status with
            // no bean yet goes to the retry branch.
            if (DashboardWidgetCardAdapter.this.widgetBeans.containsKey(Integer.valueOf(((DashboardSubWidgetStatus) DashboardWidgetCardAdapter.this.statusList.get(getBindingAdapterPosition())).getWidgetId()))) {
                final WidgetBean widgetBean = (WidgetBean) DashboardWidgetCardAdapter.this.widgetBeans.get(Integer.valueOf(((DashboardSubWidgetStatus) DashboardWidgetCardAdapter.this.statusList.get(getBindingAdapterPosition())).getWidgetId()));
                if (widgetBean != null) {
                    DashboardWidgetCardAdapter dashboardWidgetAdapter = DashboardWidgetCardAdapter.this;
                    // Hides the retry layout once data exists for this widget.
                    this.binding.retryLayout.getRoot().setVisibility(View.GONE);
                    ((DashboardSubWidgetStatus) dashboardWidgetAdapter.statusList.get(getBindingAdapterPosition())).setProgress(true);
                    this.binding.widgetHeader.setText(widgetBean.getWidgetHeader());
                    // Only entries 0 and 1 have views. The loop goes through every entry, but
                    // entries from index 2 onward match neither branch and change nothing.
                    int size = widgetBean.getWidgetData().size();
                    int i = 0;
                    while (i < size) {
                        int i2 = i + 1;
                        final WidgetData widgetData = (WidgetData) widgetBean.getWidgetData().get(i);
                        if (i == 0) {
                            // Only the first label is used; an empty label list clears the label.
                            if (!widgetData.getLabels().isEmpty()) {
                                this.binding.firstLabel.setText(widgetData.getLabels().get(0));
                            } else {
                                this.binding.firstLabel.setText("");
                            }
                            this.binding.firstValue.setText(widgetData.getValue());
                            // A clickable entry gets a handler that opens its table. A
                            // non-clickable entry clears the handler and then sets clickable to
                            // false, because Android's setOnClickListener marks the view clickable
                            // even when given null, and a recycled layout may still hold the last
                            // row's handler.
                            if (widgetData.isClickable()) {
                                this.binding.firstDataLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override // android.view.View.OnClickListener
                                    public final void onClick(View view) {
                                        WidgetViewHolder.onFirstDataClick(DashboardWidgetCardAdapter.this, widgetData, widgetBean, view);
                                    }
                                });
                            } else {
                                this.binding.firstDataLayout.setOnClickListener(null);
                                this.binding.firstDataLayout.setClickable(false);
                            }
                        } else if (i == 1) {
                            // Same rules as the first slot, applied to the second entry and its
                            // own views.
                            if (!widgetData.getLabels().isEmpty()) {
                                this.binding.secondLabel.setText(widgetData.getLabels().get(0));
                            } else {
                                this.binding.secondLabel.setText("");
                            }
                            this.binding.secondValue.setText(widgetData.getValue());
                            if (widgetData.isClickable()) {
                                this.binding.secondDataLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override // android.view.View.OnClickListener
                                    public final void onClick(View view) {
                                        WidgetViewHolder.onSecondDataClick(DashboardWidgetCardAdapter.this, widgetData, widgetBean, view);
                                    }
                                });
                            } else {
                                this.binding.secondDataLayout.setOnClickListener(null);
                                this.binding.secondDataLayout.setClickable(false);
                            }
                        }
                        i = i2;
                    }
                }
            } else {
                // The progress flag then picks between the retry content and the spinner.
                this.binding.retryLayout.getRoot().setVisibility(View.VISIBLE);
                // The flag chooses the view: true shows the spinner and hides the retry content;
                // false shows the retry content and hides the spinner.
                boolean isProgress = ((DashboardSubWidgetStatus) DashboardWidgetCardAdapter.this.statusList.get(getBindingAdapterPosition())).isProgress();
                this.binding.retryLayout.retryContent.setVisibility(isProgress ? View.GONE : View.VISIBLE);
                this.binding.retryLayout.loadMoreProgress.setVisibility(isProgress ? View.VISIBLE : View.GONE);
            }
            // The retry handler is set on every bind in both branches, but it can only be tapped
            // while the retry layout is visible.
            this.binding.retryLayout.btnRetry.setOnClickListener(new View.OnClickListener() {
                @Override // android.view.View.OnClickListener
                public final void onClick(View view) {
                    WidgetViewHolder.onRetryClick(DashboardWidgetCardAdapter.this, WidgetViewHolder.this, view);
                }
            });
        }

        /**
         * Opens the entry's table with its value and its first label, or "" when there are no
         * labels, then logs a "dashboard_widget_detail" event carrying the widget header.
         */
        private static void onFirstDataClick(DashboardWidgetCardAdapter this$0, WidgetData currentWidgetData, WidgetBean widgetBean, View it) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            Intrinsics.checkNotNullParameter(currentWidgetData, "$currentWidgetData");
            Intrinsics.checkNotNullParameter(widgetBean, "$widgetBean");
            AppConfig.Companion.openTable(this$0.getContext(), currentWidgetData.getTable(), currentWidgetData.getValue(), currentWidgetData.getLabels().isEmpty() ? "" : currentWidgetData.getLabels().get(0));
            AnalyticsTracker.INSTANCE.logEvent(this$0.getContext(), "dashboard_widget_detail", widgetBean.getWidgetHeader());
        }

        /**
         * Does the same as the first-slot handler, for the entry captured by the second slot.
         */
        private static void onSecondDataClick(DashboardWidgetCardAdapter this$0, WidgetData currentWidgetData, WidgetBean widgetBean, View it) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            Intrinsics.checkNotNullParameter(currentWidgetData, "$currentWidgetData");
            Intrinsics.checkNotNullParameter(widgetBean, "$widgetBean");
            AppConfig.Companion.openTable(this$0.getContext(), currentWidgetData.getTable(), currentWidgetData.getValue(), currentWidgetData.getLabels().isEmpty() ? "" : currentWidgetData.getLabels().get(0));
            AnalyticsTracker.INSTANCE.logEvent(this$0.getContext(), "dashboard_widget_detail", widgetBean.getWidgetHeader());
        }

        /**
         * Reads the position at tap time, not at bind time. A tap is ignored when the holder no
         * longer has a position, for example while its row is being removed.
         */
        private static void onRetryClick(DashboardWidgetCardAdapter this$0, WidgetViewHolder this$1, View view) {
            Intrinsics.checkNotNullParameter(this$0, "this$0");
            Intrinsics.checkNotNullParameter(this$1, "this$1");
            if (this$1.getBindingAdapterPosition() == RecyclerView.NO_POSITION) return;
            ((DashboardSubWidgetStatus) this$0.statusList.get(this$1.getBindingAdapterPosition())).setProgress(true);
            // The flag is set before the listener runs, so the redraw that follows shows this
            // card's spinner even if the listener does nothing.
            Function1<Integer, Unit> itemClickListener = this$0.getItemClickListener();
            if (itemClickListener != null) {
                itemClickListener.invoke(Integer.valueOf(((DashboardSubWidgetStatus) this$0.statusList.get(this$1.getBindingAdapterPosition())).getWidgetId()));
            }
            // Redraws every card. The card whose bean is still missing then binds into its spinner
            // state.
            this$0.notifyDataSetChanged();
        }
    }

    /**
     * An empty holder with a marker constructor. It has no fields or methods.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
