/*
 * Fills the single-vehicle screen's vehicle info panel and a column of category cards from a
 * TooltipBean. bind walks the bean's widget categories and inflates each card once into the
 * tooltip container. It caches the card's root in inflatedViews, so later binds refill the same
 * views, and collects summary categories in tooltipDataByCategory for the summary adapter at the
 * end. Each bindX helper fills one card and wires its taps, which start activities or call
 * handlers the host passed through the setters. The camera card also fetches a snapshot through
 * the mobile service until a successful response clears cameraEnabled.
 */
package app.list;

import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.IntRef;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.constraintlayout.widget.Group;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.marutigpsindia.marutigpstrack.R;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Locale;

import kotlin.Pair;
import kotlin.Unit;

import adapter.OptionsAdapter;
import adapter.SummaryAdapter;
import ui.adapters.VehicleInfoAdapter;

import kotlin.collections.CollectionsKt;

import network.ApiCallback;
import network.MapBuilder;

import app.binding.AddressTooltipBinding;
import app.binding.CameraListBinding;
import app.binding.CameraTooltipBinding;
import app.binding.EfficiencyTooltipBinding;
import app.binding.ElockTooltipBinding;
import app.binding.ExpenseTooltipBinding;
import app.binding.FuelTooltipBinding;
import app.binding.HumidityTooltipBinding;
import app.binding.ImmobilizeTooltipBinding;
import app.binding.MainViewBinding;
import app.binding.ObdTooltipBinding;
import app.binding.SpeedTooltipBinding;
import app.binding.TankerDoorBinding;
import app.binding.VehicleInfoBinding;
import app.binding.WidgetListBinding;
import app.binding.WorkhourTooltipBinding;

import tooltip.TooltipViewModel;

import app.api.ApiResponse;
import api.MyRetrofit;
import app.api.MobileService;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import config.AppConfig;
import utils.AnalyticsTracker;
import utils.SessionManager;

import app.util.ViewUtilsKt;

import kotlin.math.MathKt;

import kotlin.text.StringsKt;

import welratec.trakzee.main.SingleVehicleActivity;
import welratec.trakzee.main.TooltipWidgetDetailActivity;
import welratec.trakzee.main.expense.ExpenseDetailActivity;
import welratec.trakzee.main.livecamera.twog_fourg.Live2g4gImagesActivity;
import welratec.trakzee.models.Image;
import welratec.trakzee.models.Live2g4gImageItem;
import welratec.trakzee.models.ObdParameterData;
import welratec.trakzee.models.SensorData;
import welratec.trakzee.models.OptionMenuItem;
import welratec.trakzee.models.TooltipBean;
import welratec.trakzee.models.VehicleInfo;
import welratec.trakzee.models.VehicleInfoItem;
import welratec.trakzee.models.VideoData;
import welratec.trakzee.models.WidgetTooltipData;
import welratec.trakzee.models.Widgets;
import welratec.trakzee.widget.TooltipLabelTextView;

import kotlin.jvm.functions.Function1;

public final class SingleVehicleTooltipController {
    public static final Companion companion = new Companion(null);
    /**
     * Category ids that bind moves to the front of the widget list. Only membership counts:
     * matching widgets keep their payload order, so the order of this list does not decide card
     * order. Summary categories such as 65, and 61, are absent, so they fall into the second
     * group.
     */
    private static final ArrayList<Integer> categoryOrder = CollectionsKt.arrayListOf(60, 62, 63, 68, 64, 78, 76, 75, 70, 83, 84, 80, 93, 102);

    /**
     * Held per instance. Each construction sets it to the model scoped to that controller's
     * activity.
     */
    private TooltipViewModel tooltipViewModel;
    /**
     * Set only when a bound bean carries vehicle info. Otherwise it keeps the id from an earlier
     * bind of this instance. The add-expense click sends this value.
     */
    private int vehicleId;

    /**
     * This is also the host activity, cast into activity in the constructor. It is used for
     * inflating, resources, toasts and starting activities.
     */
    private final Context context;
    private final MainViewBinding mainViewBinding;
    /**
     * Taken from mainViewBinding.panelVehicleInfo. Categories 60 and 61 write into it, and it
     * holds the sensor and option lists.
     */
    private final VehicleInfoBinding vehicleInfoBinding;
    /**
     * bind appends each category card here the first time the category appears. No code here
     * removes a card, so a card whose category is missing from a later payload stays with its last
     * content.
     */
    private final LinearLayout tooltipContainer;

    /**
     * The same object as context, typed so the code can call isNetworkAvailable and
     * showNoInternetDialog, own the ViewModel and build the adapters.
     */
    private final SingleVehicleActivity activity;

    /**
     * Attached to rvSensors in the constructor; bind only replaces its rows.
     */
    private VehicleInfoAdapter sensorAdapter;
    private OptionsAdapter optionsAdapter;
    /**
     * Used by the category 68 list card and attached to its RecyclerView on each bind that has
     * items.
     */
    private VehicleInfoAdapter widgetAdapter;
    /**
     * Attached once to the summary card's RecyclerView when that card is first inflated. It
     * receives every entry of tooltipDataByCategory.
     */
    private SummaryAdapter summaryAdapter;
    /**
     * Rows of the category 84 camera list, attached when that card is first inflated.
     */
    private VehicleInfoAdapter listAdapter;

    /**
     * Card root per category id. It is filled the first time a category is bound and read on later
     * binds, so the binding class's bind() reattaches to views already on screen instead of
     * inflating again. Key 100000, which no case of the switch uses, holds the one shared summary
     * card.
     */
    private Hashtable<Integer, View> inflatedViews;
    /**
     * Starts true. loadCameraSnapshot fetches only while it is true and clears it on the first
     * successful response, so later binds keep the snapshot already shown.
     */
    private boolean cameraEnabled;
    /**
     * Handlers from the host, each null until its setter runs; every use checks for null, so an
     * unset handler makes the matching action do nothing. bootCallback, doorCallback and
     * immobilizeInfoCallback are captured into the card listeners at bind time, while
     * cameraCallback and tooltipClickCallback are read at tap time.
     */
    private Function1<? super Widgets, Unit> bootCallback;
    /**
     * Receives a camera feature id: the streaming or snapshot id recorded by bindCameraTooltip, or
     * 4111 for history playback.
     */
    private Function1<? super Integer, Unit> cameraCallback;
    private Function1<? super Widgets, Unit> doorCallback;
    private Function1<? super TooltipBean, Unit> tooltipClickCallback;
    /**
     * Invoked during bind, not on a tap, with each "immobilize" widget found.
     */
    private Function1<? super Widgets, Unit> immobilizeCallback;
    /**
     * Invoked when the card showing the immobilize widget is tapped, unless its value is "na".
     */
    private Function1<? super Widgets, Unit> immobilizeInfoCallback;

    /**
     * Summary entries keyed by category id. bind adds entries but never clears them, so an entry
     * from an earlier bind stays until the same id is put again. Hashtable iteration has no fixed
     * order, so summary rows need not follow payload order.
     */
    private Hashtable<Integer, WidgetTooltipData> tooltipDataByCategory;
    /**
     * The bean from the latest bind; the elock detail tap reads it when the tap happens.
     */
    private TooltipBean tooltipBean;
    /**
     * Starts empty and is replaced by any "driver_mobile_number" widget; otherwise it keeps the
     * number from an earlier bind. The call and message taps treat empty and "--" as no number.
     */
    private String driverMobileNumber;


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    /**
     * Expects to run on the main thread with an activity context. The sensor and option adapters
     * are attached here once, so bind only swaps their contents.
     */
    public SingleVehicleTooltipController(Context context, MainViewBinding mainViewBinding) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(mainViewBinding, "mainViewBinding");
        this.context = context;
        this.mainViewBinding = mainViewBinding;
        this.driverMobileNumber = "";

        // The context must be a SingleVehicleActivity; the cast throws ClassCastException
        // otherwise.
        this.activity = (SingleVehicleActivity) context;
        this.sensorAdapter = new VehicleInfoAdapter();
        this.optionsAdapter = new OptionsAdapter(context, this.activity);
        this.widgetAdapter = new VehicleInfoAdapter();
        this.summaryAdapter = new SummaryAdapter(context, this.activity);
        this.listAdapter = new VehicleInfoAdapter();
        this.inflatedViews = new Hashtable<>();
        this.cameraEnabled = true;

        VehicleInfoBinding mVehicleInfoBinding = mainViewBinding.panelVehicleInfo;
        Intrinsics.checkNotNullExpressionValue(mVehicleInfoBinding, "mainViewBinding.panelVehicleInfo");
        this.vehicleInfoBinding = mVehicleInfoBinding;

        LinearLayout mMainLayoutYourMobile = mainViewBinding.panelTooltip;
        Intrinsics.checkNotNullExpressionValue(mMainLayoutYourMobile, "mainViewBinding.panelTooltip");
        this.tooltipContainer = mMainLayoutYourMobile;

        this.tooltipDataByCategory = new Hashtable<>();

        // Posted to the root view instead of run at once, so the capture happens after the
        // constructor's current main-thread work rather than while the views are still being set
        // up.
        mainViewBinding.getRoot().post(() -> setSnapshotBitmap(this));
        tooltipViewModel = new ViewModelProvider(this.activity).get(TooltipViewModel.class);

        this.vehicleInfoBinding.rvSensors.setAdapter(this.sensorAdapter);
        this.vehicleInfoBinding.rvOptions.setAdapter(this.optionsAdapter);
    }

    /**
     * Draws the whole main view into a bitmap, passes it through AppConfig's processing and shows
     * the result in ivRootSnapshot.
     */
    private static final void setSnapshotBitmap(SingleVehicleTooltipController this$0) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.mainViewBinding.ivRootSnapshot.setImageBitmap(AppConfig.Companion.getProcessedBitmap(this$0.context, AppConfig.Companion.getBitmapFromView(this$0.mainViewBinding.getRoot(), this$0.context)));
    }

    /**
     * Touches views directly, so call it on the main thread. The steps run in a fixed order:
     * vehicle id, sensors, options, widget categories, and last the summary list. The summary list
     * is built after every category has been seen, so it holds all summary entries of this
     * payload. With no widget tooltip data, the cards and the summary keep what the previous bind
     * set.
     */
    public final void bind(TooltipBean tooltipBean) {
        Intrinsics.checkNotNullParameter(tooltipBean, "tooltipBean");
        this.tooltipBean = tooltipBean;

        VehicleInfo alVehicleInfoList = tooltipBean.getVehicleInfo();
        if (alVehicleInfoList != null) {
            vehicleId = alVehicleInfoList.getVehicleId();
        }
        ArrayList sensorAlertData = tooltipBean.getSensorData();
        if (sensorAlertData != null) {
            // Sorting is done only for two or more sensors. The sort is stable, so sensors that
            // are not health monitors keep their relative order.
            if (sensorAlertData.size() > 1) {
                CollectionsKt.sortWith(sensorAlertData, new SensorHealthComparator<>());
            }
            // A null sensor list leaves the rows from the previous bind in place.
            this.sensorAdapter.setItems(sensorItems(sensorAlertData));
        }
        // Unlike sensors, options are replaced on every bind, whatever getOptions returns.
        this.optionsAdapter.setOptions(tooltipBean.getOptions());
        ArrayList<WidgetTooltipData> widGetTooltipData = tooltipBean.getWidgetTooltipData();
        if (widGetTooltipData != null) {
            // LinkedHashSet keeps first-seen order and drops any element equal, by equals, to one
            // already added.
            LinkedHashSet sortedWidgetTooltipData = new LinkedHashSet();
            LinkedHashSet widgetsTooltipData = new LinkedHashSet();

            // Widgets whose category is in categoryOrder come first, the rest after them.
            Iterator<WidgetTooltipData> it = widGetTooltipData.iterator();
            while (it.hasNext()) {
                WidgetTooltipData m = it.next();
                // Scans categoryOrder for this widget's category. A match puts the widget in the
                // first group, and reaching the end without one puts it in the second. Example:
                // payload categories 65, 64, 62 become 64, 62, 65.
                Iterator<Integer> it2 = categoryOrder.iterator();
                while (true) {
                    if (it2.hasNext()) {
                        int i = it2.next();
                        if (m.getCategoryId() == i) {
                            sortedWidgetTooltipData.add(m);
                            break;
                        }
                    } else {
                        widgetsTooltipData.add(m);
                        break;
                    }
                }
            }
            // Cards are appended in the order their categories are first met, so this combined
            // order sets card placement. On the first bind, the summary card lands after every
            // card for a listed category.
            ArrayList alTooltipWidgetData = new ArrayList();
            alTooltipWidgetData.addAll(sortedWidgetTooltipData);
            alTooltipWidgetData.addAll(widgetsTooltipData);
            int index = 0;
            for (int size = alTooltipWidgetData.size(); index < size; size = size) {
                int index2 = index + 1;
                Object obj = alTooltipWidgetData.get(index);
                Intrinsics.checkNotNullExpressionValue(obj, "alTooltipWidgetData[index]");
                WidgetTooltipData widgetTooltipData = (WidgetTooltipData) obj;
                // Each card case follows one pattern. It rebinds the cached root if the category
                // already has a card; otherwise it inflates one, appends it to the container and
                // caches it. Then it fills it. Because rebinding finds the same child views, the
                // filling works on the card already on screen.
                switch (widgetTooltipData.getCategoryId()) {
                    // Categories 60 and 61 write into the fixed vehicle info panel instead of
                    // inflating a card.
                    case 60:
                    case 61:
                        ArrayList<Widgets> widgets = widgetTooltipData.getWidgets();
                        if (widgets != null) {
                            // The view is hidden first so a geofence from an
                            // earlier bind disappears when this payload has no "geofence_name".
                            this.vehicleInfoBinding.groupGeofence.setVisibility(View.GONE);
                            // When a key repeats, the last widget with that key sets the text.
                            for (Widgets widgets1 : widgets) {

                                switch (widgets1.getKeyItem()) {
                                    case "geofence_name":
                                        View view = this.vehicleInfoBinding.groupGeofence;
                                        Intrinsics.checkNotNullExpressionValue(view, "vehicleInfoViewBinding.groupGeofence");
                                        view.setVisibility(View.VISIBLE);
                                        this.vehicleInfoBinding.tvGeofenceLabel.setText(widgets1.getLabel());
                                        this.vehicleInfoBinding.tvGeofenceName.setText(Intrinsics.stringPlus(" - ", widgets1.getValue()));
                                        break;
                                    // Status widgets are matched here but not shown.
                                    case "status":
                                        break;
                                    case "location":
                                        this.vehicleInfoBinding.tvLocation.setText(widgets1.getValue());
                                        break;
                                    // The driver group is made visible here, and nothing in bind
                                    // hides it again when a later payload has no driver name.
                                    case "driver_name":
                                        this.vehicleInfoBinding.groupDriver.setVisibility(View.VISIBLE);
                                        this.vehicleInfoBinding.tvDriverName.setText(widgets1.getValue());
                                        // A value of "--" is copied as is into the initials view
                                        // instead of being split.
                                        if (!Intrinsics.areEqual(widgets1.getValue(), "--")) {
                                            try {
                                                // Initials of the driver's name
                                                String initials = "";
                                                // Takes the first character of each space-separated
                                                // piece, so "Ab Cd" gives "AC". Empty pieces are
                                                // skipped.
                                                for (String namePart : StringsKt.split(widgets1.getValue(), new String[]{" "}, false, 0)) {
                                                    if (namePart.isEmpty()) continue;
                                                    initials = Intrinsics.stringPlus(initials, Character.valueOf(namePart.charAt(0)));
                                                }
                                                this.vehicleInfoBinding.tvDriverInitials.setText(initials);
                                                break;
                                            } catch (Exception e2) {
                                                // Any exception while building initials is printed
                                                // and leaves the initials view as it was.
                                                e2.printStackTrace();
                                                break;
                                            }
                                        } else {
                                            this.vehicleInfoBinding.tvDriverInitials.setText(widgets1.getValue());
                                            break;
                                        }
                                    case "driver_mobile_number":
                                        this.driverMobileNumber = widgets1.getValue();
                                        break;
                                }
                            }
                            // Both listeners are set on each bind with 60 or 61 data, and
                            // setOnClickListener replaces the old one. They read
                            // driverMobileNumber when tapped, so they use the latest number.
                            this.vehicleInfoBinding.ivDriverMessage.setOnClickListener(view1 ->
                                    onDriverSmsClick(this, view1)
                            );
                            this.vehicleInfoBinding.ivDriverCall.setOnClickListener(view1 ->
                                    onDriverCallClick(this, view1)
                            );
                        }
                        break;
                    case 62:
                        WorkhourTooltipBinding workHourTooltipBinding = this.inflatedViews.containsKey(62) ? WorkhourTooltipBinding.bind(this.inflatedViews.get(62)) : WorkhourTooltipBinding.inflate(LayoutInflater.from(this.context));
                        Intrinsics.checkNotNullExpressionValue(workHourTooltipBinding, "inflate(LayoutInflater.from(context))");

                        if (!this.inflatedViews.containsKey(62)) {
                            this.tooltipContainer.addView(workHourTooltipBinding.getRoot());
                            this.inflatedViews.put(62, workHourTooltipBinding.getRoot());
                        }
                        // Fills odometer, ignition times, work hours, distance and the activity
                        // chart from this category's widgets.
                        bindWorkhourTooltip(widgetTooltipData, workHourTooltipBinding);
                        break;
                    case 63:
                        FuelTooltipBinding fuelTooltipBinding = this.inflatedViews.containsKey(63) ? FuelTooltipBinding.bind(this.inflatedViews.get(63)) : FuelTooltipBinding.inflate(LayoutInflater.from(this.context));
                        Intrinsics.checkNotNullExpressionValue(fuelTooltipBinding, "inflate(LayoutInflater.from(context))");

                        if (!this.inflatedViews.containsKey(63)) {
                            this.tooltipContainer.addView(fuelTooltipBinding.getRoot());
                            this.inflatedViews.put(63, fuelTooltipBinding.getRoot());
                        }
                        // Fills the fuel gauge, levels and the refill, drain, waste and extra
                        // rows.
                        bindFuelWidgets(widgetTooltipData, fuelTooltipBinding);
                        break;
                    case 64:
                        SpeedTooltipBinding speedTooltipBinding = this.inflatedViews.containsKey(64) ? SpeedTooltipBinding.bind(this.inflatedViews.get(64)) : SpeedTooltipBinding.inflate(LayoutInflater.from(this.context));
                        Intrinsics.checkNotNullExpressionValue(speedTooltipBinding, "inflate(LayoutInflater.from(context))");
                        if (!this.inflatedViews.containsKey(64)) {
                            this.tooltipContainer.addView(speedTooltipBinding.getRoot());
                            this.inflatedViews.put(64, speedTooltipBinding.getRoot());
                        }
                        // Fills the average and max speed rows.
                        bindSpeedTooltip(widgetTooltipData, speedTooltipBinding);
                        break;
                    case 68:
                        WidgetListBinding widgetListBinding = this.inflatedViews.containsKey(68) ? WidgetListBinding.bind(this.inflatedViews.get(68)) : WidgetListBinding.inflate(LayoutInflater.from(this.context));
                        Intrinsics.checkNotNullExpressionValue(widgetListBinding, "inflate(LayoutInflater.from(context))");
                        if (!this.inflatedViews.containsKey(68)) {
                            this.tooltipContainer.addView(widgetListBinding.getRoot());
                            this.inflatedViews.put(68, widgetListBinding.getRoot());
                        }
                        // Fills the shared widget list or its no-data text.
                        bindWidgetList(widgetTooltipData, widgetListBinding);
                        break;
                    case 70:
                        AddressTooltipBinding addressTooltipBinding = this.inflatedViews.containsKey(70) ? AddressTooltipBinding.bind(this.inflatedViews.get(70)) : AddressTooltipBinding.inflate(LayoutInflater.from(this.context));
                        Intrinsics.checkNotNullExpressionValue(addressTooltipBinding, "inflate(LayoutInflater.from(context))");
                        if (!this.inflatedViews.containsKey(70)) {
                            this.tooltipContainer.addView(addressTooltipBinding.getRoot());
                            this.inflatedViews.put(70, addressTooltipBinding.getRoot());
                        }
                        // Writes the card title and the address text.
                        bindAddressTooltip(widgetTooltipData, addressTooltipBinding);
                        break;
                    case 75:
                        ExpenseTooltipBinding expenseTooltipBinding = this.inflatedViews.containsKey(75) ? ExpenseTooltipBinding.bind(this.inflatedViews.get(75)) : ExpenseTooltipBinding.inflate(LayoutInflater.from(this.context));
                        Intrinsics.checkNotNullExpressionValue(expenseTooltipBinding, "inflate(LayoutInflater.from(context))");
                        if (!this.inflatedViews.containsKey(75)) {
                            this.tooltipContainer.addView(expenseTooltipBinding.getRoot());
                            this.inflatedViews.put(75, expenseTooltipBinding.getRoot());
                        }
                        // Writes the expense values and wires the add-expense button.
                        bindExpenseTooltip(widgetTooltipData, expenseTooltipBinding);
                        break;
                    case 76:
                        ImmobilizeTooltipBinding immobilizeTooltipBinding = this.inflatedViews.containsKey(76) ? ImmobilizeTooltipBinding.bind(this.inflatedViews.get(76)) : ImmobilizeTooltipBinding.inflate(LayoutInflater.from(this.context));
                        Intrinsics.checkNotNullExpressionValue(immobilizeTooltipBinding, "inflate(LayoutInflater.from(context))");

                        if (!this.inflatedViews.containsKey(76)) {
                            this.tooltipContainer.addView(immobilizeTooltipBinding.getRoot());
                            this.inflatedViews.put(76, immobilizeTooltipBinding.getRoot());
                        }
                        // Lays out the immobilize, door and boot cards and wires their taps.
                        bindImmobilizeDoorBoot(widgetTooltipData, immobilizeTooltipBinding);
                        break;
                    case 78:
                        CameraTooltipBinding cameraTooltipBinding = this.inflatedViews.containsKey(78) ? CameraTooltipBinding.bind(this.inflatedViews.get(78)) : CameraTooltipBinding.inflate(LayoutInflater.from(this.context));
                        Intrinsics.checkNotNullExpressionValue(cameraTooltipBinding, "inflate(LayoutInflater.from(context))");
                        if (!this.inflatedViews.containsKey(78)) {
                            this.tooltipContainer.addView(cameraTooltipBinding.getRoot());
                            this.inflatedViews.put(78, cameraTooltipBinding.getRoot());
                        }

                        // The whole bean is passed instead of this category's data, because the
                        // camera card reads the bean's vehicle info and none of the category's
                        // widgets.
                        bindCameraTooltip(tooltipBean, cameraTooltipBinding);

                        break;
                    case 80:
                        ElockTooltipBinding elockTooltipBinding = this.inflatedViews.containsKey(80) ? ElockTooltipBinding.bind(this.inflatedViews.get(80)) : ElockTooltipBinding.inflate(LayoutInflater.from(this.context));
                        Intrinsics.checkNotNullExpressionValue(elockTooltipBinding, "inflate(LayoutInflater.from(context))");
                        if (!this.inflatedViews.containsKey(80)) {
                            this.tooltipContainer.addView(elockTooltipBinding.getRoot());
                            this.inflatedViews.put(80, elockTooltipBinding.getRoot());
                        }
                        // Fills violations, battery and lock state and wires the two elock taps.
                        bindElockTooltip(widgetTooltipData, elockTooltipBinding);
                        break;
                    case 83:
                        HumidityTooltipBinding humidityTooltipBinding = this.inflatedViews.containsKey(83) ? HumidityTooltipBinding.bind(this.inflatedViews.get(83)) : HumidityTooltipBinding.inflate(LayoutInflater.from(this.context));
                        Intrinsics.checkNotNullExpressionValue(humidityTooltipBinding, "inflate(LayoutInflater.from(context))");
                        if (!this.inflatedViews.containsKey(83)) {
                            this.tooltipContainer.addView(humidityTooltipBinding.getRoot());
                            this.inflatedViews.put(83, humidityTooltipBinding.getRoot());
                        }
                        // Writes the humidity label and the value with its unit.
                        bindHumidityTooltip(widgetTooltipData, humidityTooltipBinding);
                        break;
                    case 84:
                        CameraListBinding listCameraBinding = this.inflatedViews.containsKey(84) ? CameraListBinding.bind(this.inflatedViews.get(84)) : CameraListBinding.inflate(LayoutInflater.from(this.context));
                        Intrinsics.checkNotNullExpressionValue(listCameraBinding, "inflate(LayoutInflater.from(context))");
                        if (!this.inflatedViews.containsKey(84)) {
                            this.tooltipContainer.addView(listCameraBinding.getRoot());
                            this.inflatedViews.put(84, listCameraBinding.getRoot());
                            // The adapter is attached only on first inflation. Later binds of the
                            // cached card reuse it through listAdapter.
                            listCameraBinding.rvCameras.setAdapter(this.listAdapter);
                        }
                        ArrayList<Widgets> widgets2 = widgetTooltipData.getWidgets();
                        // A null widget list leaves the camera list as the previous bind left it.
                        if (widgets2 != null) {
                            int size2 = widgets2.size();
                            // The list and the no-data text swap visibility on the item count.
                            if (size2 > 0) {
                                listCameraBinding.rvCameras.setVisibility(View.VISIBLE);
                                listCameraBinding.tvNoData.setVisibility(View.GONE);
                            } else {
                                listCameraBinding.rvCameras.setVisibility(View.GONE);
                                listCameraBinding.tvNoData.setVisibility(View.VISIBLE);
                            }
                            // The adapter gets the rows even when the list is empty, which clears
                            // rows left from an earlier bind.
                            this.listAdapter.setItems(widgetItems(widgets2));
                        }
                        break;
                    case 93:
                        EfficiencyTooltipBinding efficiencyBinding = this.inflatedViews.containsKey(93) ? EfficiencyTooltipBinding.bind(this.inflatedViews.get(93)) : EfficiencyTooltipBinding.inflate(LayoutInflater.from(this.context));
                        Intrinsics.checkNotNullExpressionValue(efficiencyBinding, "inflate(LayoutInflater.from(context))");
                        if (!this.inflatedViews.containsKey(93)) {
                            this.tooltipContainer.addView(efficiencyBinding.getRoot());
                            this.inflatedViews.put(93, efficiencyBinding.getRoot());
                        }
                        // Writes the efficiency value and unit and sets the progress bar from the
                        // value.
                        bindEfficiencyTooltip(widgetTooltipData, efficiencyBinding);
                        break;
                    // These categories are all listed in the shared summary panel
                    case 65:
                    case 66:
                    case 67:
                    case 69:
                    case 71:
                    case 72:
                    case 89:
                    case 96:
                    case 97:
                    case 100:
                        // All summary categories share one card under key 100000. It is inflated
                        // and given the summary adapter when the first summary category is ever
                        // bound, and is only reused after that.
                        if (!this.inflatedViews.containsKey(100000)) {
                            ObdTooltipBinding obdTooltipBinding = ObdTooltipBinding.inflate(LayoutInflater.from(this.context));
                            Intrinsics.checkNotNullExpressionValue(obdTooltipBinding, "inflate(LayoutInflater.from(context))");
                            this.tooltipContainer.addView(obdTooltipBinding.getRoot());
                            this.inflatedViews.put(100000, obdTooltipBinding.getRoot());

                            obdTooltipBinding.rvSummary.setAdapter(this.summaryAdapter);
                        }
                        // The category data is only stored here; its rows reach the adapter at the
                        // end of bind. A category repeated in one payload keeps its last entry.
                        this.tooltipDataByCategory.put(widgetTooltipData.getCategoryId(), widgetTooltipData);
                        break;

                    case 102:
                        TankerDoorBinding tankerDoorBinding = this.inflatedViews.containsKey(102) ? TankerDoorBinding.bind(this.inflatedViews.get(102)) : TankerDoorBinding.inflate(LayoutInflater.from(this.context));
                        Intrinsics.checkNotNullExpressionValue(tankerDoorBinding, "inflate(LayoutInflater.from(context))");
                        if (!this.inflatedViews.containsKey(102)) {
                            this.tooltipContainer.addView(tankerDoorBinding.getRoot());
                            this.inflatedViews.put(102, tankerDoorBinding.getRoot());
                        }
                        // Writes the tanker title and styles each of the three doors as open or
                        // closed.
                        bindTankerDoors(widgetTooltipData, tankerDoorBinding);
                        break;
                    default:
                        break;
                }
                index = index2;
            }

            // Read only when widget data exists, since this block sits inside that check. The
            // entry is keyed by the ObdParameterData id with a null label turned into empty text,
            // and because it is put after the categories, it replaces a category entry with the
            // same id.
            ObdParameterData mObdData = tooltipBean.getObdData();
            if (mObdData != null) {
                WidgetTooltipData obdTooltip = new WidgetTooltipData();
                obdTooltip.setCategoryId(mObdData.getId());
                String label = mObdData.getLabel();
                if (label == null) {
                    label = "";
                }
                obdTooltip.setLabel(label);
                this.tooltipDataByCategory.put(obdTooltip.getCategoryId(), obdTooltip);
            }

            // A copy of the values is handed over in Hashtable order, including entries kept from
            // earlier binds.
            this.summaryAdapter.setSummaryItems(new ArrayList<>(this.tooltipDataByCategory.values()));
        }
    }

    /**
     * Takes the value and label from the "expense_info" widget; if several carry that key, the
     * last one's text remains. With a null widget list nothing is touched, including the title and
     * the button listener.
     */
    private final void bindExpenseTooltip(WidgetTooltipData widgetTooltipData, ExpenseTooltipBinding expenseTooltipBinding) {
        ArrayList<Widgets> widgets = widgetTooltipData.getWidgets();
        if (widgets != null) {
            expenseTooltipBinding.tvExpenseTitle.setText(widgetTooltipData.getLabel());

            for (Widgets widgets1 : widgets) {
                if (Intrinsics.areEqual(widgets1.getKeyItem(), "expense_info")) {
                    expenseTooltipBinding.tvExpenseValue.setText(widgets1.getValue());
                    expenseTooltipBinding.tvExpenseLabel.setText(widgets1.getLabel());
                }
            }
            // The add button opens the expense screen for this controller's vehicleId.
            expenseTooltipBinding.btnAddExpense.setOnClickListener(view ->
                    onAddExpenseClick(this, view)
            );
        }
    }

    /**
     * Wires two taps. The unlock text hands the latest bound bean to tooltipClickCallback, and the
     * violations area opens a detail screen listing only the "elock_violations_item" widgets. A
     * null widget list leaves everything but the title as before.
     */
    private final void bindElockTooltip(WidgetTooltipData widgetTooltipData, ElockTooltipBinding elockTooltipBinding) {
        elockTooltipBinding.tvElockTitle.setText(widgetTooltipData.getLabel());
        ArrayList<Widgets> widgets = widgetTooltipData.getWidgets();
        if (widgets != null) {
            Group groupElock = elockTooltipBinding.groupElock;
            Intrinsics.checkNotNullExpressionValue(groupElock, "binding.groupElock");
            // An empty list shows the no-data text and hides the group; any item does the reverse.
            int size = widgetTooltipData.getWidgets() == null ? 0 : widgetTooltipData.getWidgets().size();
            ViewUtilsKt.setVisible(groupElock, size > 0);

            TooltipLabelTextView tvElockNoData = elockTooltipBinding.tvElockNoData;
            Intrinsics.checkNotNullExpressionValue(tvElockNoData, "binding.tvElockNoData");
            int size2 = widgetTooltipData.getWidgets() == null ? 0 : widgetTooltipData.getWidgets().size();
            ViewUtilsKt.setVisible(tvElockNoData, size2 <= 0);

            // A holder lets the violations listener, a lambda that may only capture effectively
            // final locals, read the lock state set inside the loop. It starts false, so without a
            // lock-state widget the detail screen is told unlocked.
            BooleanRef isLocked = new BooleanRef();
            Iterator<Widgets> it = widgets.iterator();
            while (it.hasNext()) {
                Widgets widgets1 = it.next();
                int valueId = widgets1.getValueId();
                switch (widgets1.getKeyItem()) {
                    case "elock_violations":
                        TooltipLabelTextView tvElockViolations = elockTooltipBinding.tvElockViolations;
                        StringBuilder sb = new StringBuilder();
                        sb.append(widgets1.getValue());
                        sb.append(' ');
                        // The text is the value, a space, and what AppConfig.Companion.getLabel
                        // returns for key "2032" with the widget label as its second argument.
                        sb.append(AppConfig.Companion.getLabel("2032", widgets1.getLabel()));
                        tvElockViolations.setText(sb.toString());
                        break;
                    case "elock_battery":
                        TooltipLabelTextView tvElockBattery = elockTooltipBinding.tvElockBattery;
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(widgets1.getValue());
                        // Value and unit are joined with no space; for example "80" and "%" give
                        // "80%".
                        sb2.append(widgets1.getUnit());
                        tvElockBattery.setText(sb2.toString());
                        break;
                    case "elock_since":
                        elockTooltipBinding.tvElockSince.setText(widgets1.getValue());
                        // Value id 4993 applies the locked style and shows the unlock text, and
                        // 4994 applies the unlocked style and hides it. Any other id sets only the
                        // since text and leaves the status views as an earlier bind set them.
                        if (valueId != 4993) {
                            if (valueId == 4994) {
                                isLocked.element = false;
                                elockTooltipBinding.ivElockStatus.setImageResource(R.drawable.ic_tooltip_elock_unlock);
                                elockTooltipBinding.layElockStatus.setBackgroundColor(ContextCompat.getColor(this.context, R.color.colorTooltipElockUnLockBackground));
                                elockTooltipBinding.tvElockStatus.setText(widgets1.getLabel());
                                elockTooltipBinding.tvElockStatus.setTextColor(ContextCompat.getColor(this.context, R.color.colorTooltipElockUnLock));
                                elockTooltipBinding.tvElockUnlock.setVisibility(View.GONE);
                                break;
                            }
                        } else {
                            isLocked.element = true;
                            elockTooltipBinding.ivElockStatus.setImageResource(R.drawable.ic_tooltip_elock_lock);
                            elockTooltipBinding.layElockStatus.setBackgroundColor(ContextCompat.getColor(this.context, R.color.colorTooltipElockLockBackground));
                            elockTooltipBinding.tvElockStatus.setText(widgets1.getLabel());
                            elockTooltipBinding.tvElockStatus.setTextColor(ContextCompat.getColor(this.context, R.color.colorTooltipElockLock));
                            elockTooltipBinding.tvElockUnlock.setVisibility(View.VISIBLE);
                            elockTooltipBinding.tvElockUnlock.setText("fli_elock_unlocked");
                            break;
                        }
                        break;
                }
            }

            // Both listeners are replaced on every bind that has a list. The violations listener
            // captures this bind's full list and lock holder.
            elockTooltipBinding.tvElockUnlock.setOnClickListener(view ->
                    onElockDetailClick(this, view)
            );

            elockTooltipBinding.layElockViolations.setOnClickListener(view ->
                    onElockWidgetsClick(widgetTooltipData, widgets, isLocked, this, view)
            );
        }
    }


    /**
     * Makes the checkbox visible, then acts on the value without regard to case: "on" checks it,
     * "off" unchecks it and "na" hides it. Any other value leaves it visible with its previous
     * checked state. Lower-casing with Locale.ENGLISH keeps the result the same on any device
     * language.
     */
    private final void updatePortCheckbox(AppCompatCheckBox appCompatCheckBox, String str) {
        appCompatCheckBox.setVisibility(View.VISIBLE);
        String lowerCase = str.toLowerCase(Locale.ENGLISH);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");
        // The numbers are String.hashCode values of "na", "on" and "off". Each match is confirmed
        // with equals, so another string with the same hash changes nothing.
        int hashCode = lowerCase.hashCode();
        if (hashCode != 3507) {
            if (hashCode != 3551) {
                if (hashCode == 109935 && lowerCase.equals("off")) {
                    appCompatCheckBox.setChecked(false);
                    return;
                }
                return;
            } else if (lowerCase.equals("on")) {
                appCompatCheckBox.setChecked(true);
                return;
            } else {
                return;
            }
        } else if (lowerCase.equals("na")) {
            appCompatCheckBox.setVisibility(View.GONE);
        }
    }


    /**
     * Handles the "immobilize", "door" and "boot" widgets. The card layout is picked from the size
     * of the whole widget list, not from how many of these keys were found. A null list changes
     * nothing.
     */
    private final void bindImmobilizeDoorBoot(WidgetTooltipData widgetTooltipData, ImmobilizeTooltipBinding immobilizeTooltipBinding) {
        ArrayList<Widgets> arrayList = widgetTooltipData.getWidgets();
        if (arrayList != null) {
            Iterator<Widgets> it = arrayList.iterator();
            Widgets widget12 = null;
            Widgets widget22 = null;
            Widgets widget32 = null;
            while (it.hasNext()) {
                Widgets widget = it.next();
                // If a key repeats, the last widget with it is kept, but the immobilize callback
                // fires for every "immobilize" widget during this loop.
                switch (widget.getKeyItem()) {
                    case "immobilize":
                        Function1<Widgets, Unit> callback = getImmobilizeCallback();
                        if (callback != null) {
                            callback.invoke(widget);
                        }
                        widget12 = widget;
                        break;
                    case "door":
                        widget22 = widget;
                        break;
                    case "boot":
                        widget32 = widget;
                        break;
                }
            }

            // Size 2 uses the second and third cards, filled in the order immobilize, door, boot.
            // Size 3 puts immobilize first, door second and boot third. Any other size, including
            // 0, 1 and more than 3, shows only the first card.
            switch (arrayList.size()) {
                case 2: {
                    immobilizeTooltipBinding.cardFirstPort.setVisibility(View.GONE);
                    immobilizeTooltipBinding.cardSecondPort.setVisibility(View.VISIBLE);
                    immobilizeTooltipBinding.cardThirdPort.setVisibility(View.VISIBLE);
                    // Fills the second port first, then the third
                    boolean secondPortUsed = false;
                    if (widget12 != null) {
                        bindSecondPortItem(R.color.colorImmobilize, R.drawable.ic_tooltip_immobilize, widget12.getLabel(), widget12.getValue(), immobilizeTooltipBinding);
                        bindSecondPortClick(widget12, this.immobilizeInfoCallback, immobilizeTooltipBinding);
                        secondPortUsed = true;
                    }
                    // Door takes the second card only when no immobilize widget did.
                    if (widget22 != null) {
                        if (secondPortUsed) {
                            bindThirdPortItem(R.color.colorDoor, R.drawable.ic_tooltip_door, widget22.getLabel(), widget22.getValue(), immobilizeTooltipBinding);
                            bindThirdPortClick(widget22, this.doorCallback, immobilizeTooltipBinding);
                        } else {
                            bindSecondPortItem(R.color.colorDoor, R.drawable.ic_tooltip_door, widget22.getLabel(), widget22.getValue(), immobilizeTooltipBinding);
                            bindSecondPortClick(widget22, this.doorCallback, immobilizeTooltipBinding);
                            secondPortUsed = true;
                        }
                    }
                    // Example: immobilize and boot put immobilize in the second card and boot in
                    // the third; door and boot put door, then boot. If only one key is found, the
                    // third card is shown but not filled, so it keeps what an earlier bind wrote.
                    if (widget32 == null) {
                        return;
                    }
                    if (!secondPortUsed) {
                        bindSecondPortItem(R.color.colorBoot, R.drawable.ic_tooltip_boot, widget32.getLabel(), widget32.getValue(), immobilizeTooltipBinding);
                        bindSecondPortClick(widget32, this.bootCallback, immobilizeTooltipBinding);
                        return;
                    }
                    bindThirdPortItem(R.color.colorBoot, R.drawable.ic_tooltip_boot, widget32.getLabel(), widget32.getValue(), immobilizeTooltipBinding);
                    bindThirdPortClick(widget32, this.bootCallback, immobilizeTooltipBinding);
                    return;
                }
                case 3:
                    immobilizeTooltipBinding.cardFirstPort.setVisibility(View.VISIBLE);
                    immobilizeTooltipBinding.cardSecondPort.setVisibility(View.VISIBLE);
                    immobilizeTooltipBinding.cardThirdPort.setVisibility(View.VISIBLE);
                    if (widget12 != null) {
                        bindImmobilizeItem(R.color.colorImmobilize, R.drawable.ic_tooltip_immobilize, widget12.getLabel(), widget12.getValue(), immobilizeTooltipBinding);
                        bindWidgetClick(widget12, this.immobilizeInfoCallback, immobilizeTooltipBinding);
                    }
                    if (widget22 != null) {
                        bindSecondPortItem(R.color.colorDoor, R.drawable.ic_tooltip_door, widget22.getLabel(), widget22.getValue(), immobilizeTooltipBinding);
                        bindSecondPortClick(widget22, this.doorCallback, immobilizeTooltipBinding);
                    }
                    if (widget32 == null) {
                        return;
                    }
                    bindThirdPortItem(R.color.colorBoot, R.drawable.ic_tooltip_boot, widget32.getLabel(), widget32.getValue(), immobilizeTooltipBinding);
                    bindThirdPortClick(widget32, this.bootCallback, immobilizeTooltipBinding);
                    return;
                // Every found widget is written into the same first card in turn, so the last of
                // immobilize, door and boot wins both the display and the tap. Example: a list of
                // four holding all three keys shows boot, and a tap calls bootCallback.
                default:
                    immobilizeTooltipBinding.cardFirstPort.setVisibility(View.VISIBLE);
                    immobilizeTooltipBinding.cardSecondPort.setVisibility(View.GONE);
                    immobilizeTooltipBinding.cardThirdPort.setVisibility(View.GONE);
                    if (widget12 != null) {
                        bindImmobilizeItem(R.color.colorImmobilize, R.drawable.ic_tooltip_immobilize, widget12.getLabel(), widget12.getValue(), immobilizeTooltipBinding);
                        bindWidgetClick(widget12, this.immobilizeInfoCallback, immobilizeTooltipBinding);
                    }
                    if (widget22 != null) {
                        bindImmobilizeItem(R.color.colorDoor, R.drawable.ic_tooltip_door, widget22.getLabel(), widget22.getValue(), immobilizeTooltipBinding);
                        bindWidgetClick(widget22, this.doorCallback, immobilizeTooltipBinding);
                    }
                    if (widget32 == null) {
                        return;
                    }
                    bindImmobilizeItem(R.color.colorBoot, R.drawable.ic_tooltip_boot, widget32.getLabel(), widget32.getValue(), immobilizeTooltipBinding);
                    bindWidgetClick(widget32, this.bootCallback, immobilizeTooltipBinding);
                    return;
            }
        }
    }

    /**
     * Writes one widget into the second card: the card's color resource, the icon drawable, the
     * label and the value, which also drives the checkbox.
     */
    private final void bindSecondPortItem(int colorRes, int iconRes, String label, String value, ImmobilizeTooltipBinding binding) {
        binding.cardSecondPort.setCardBackgroundColor(ContextCompat.getColor(this.context, colorRes));
        binding.ivSecondPort.setImageDrawable(ContextCompat.getDrawable(this.context, iconRes));
        binding.tvSecondPortLabel.setText(label);
        binding.tvSecondPortValue.setText(value);
        AppCompatCheckBox appCompatCheckBox = binding.cbSecondPortStatus;
        Intrinsics.checkNotNullExpressionValue(appCompatCheckBox, "binding.cbSecondPortStatus");
        updatePortCheckbox(appCompatCheckBox, value);
    }

    /**
     * First-card counterpart of bindSecondPortItem. In the default layout it can run up to three
     * times in one bind, each call overwriting the previous.
     */
    private final void bindImmobilizeItem(int colorRes, int iconRes, String label, String value, ImmobilizeTooltipBinding binding) {
        binding.cardFirstPort.setCardBackgroundColor(ContextCompat.getColor(this.context, colorRes));
        binding.ivFirstPort.setImageDrawable(ContextCompat.getDrawable(this.context, iconRes));
        binding.tvFirstPortLabel.setText(label);
        binding.tvFirstPortValue.setText(value);
        AppCompatCheckBox appCompatCheckBox = binding.cbFirstPortStatus;
        Intrinsics.checkNotNullExpressionValue(appCompatCheckBox, "binding.cbFirstPortStatus");
        updatePortCheckbox(appCompatCheckBox, value);
    }

    /**
     * Third-card counterpart of bindSecondPortItem; the value also drives the third checkbox.
     */
    private final void bindThirdPortItem(int colorRes, int iconRes, String label, String value, ImmobilizeTooltipBinding binding) {
        binding.cardThirdPort.setCardBackgroundColor(ContextCompat.getColor(this.context, colorRes));
        binding.ivThirdPort.setImageDrawable(ContextCompat.getDrawable(this.context, iconRes));
        binding.tvThirdPortLabel.setText(label);
        binding.tvThirdPortValue.setText(value);
        AppCompatCheckBox appCompatCheckBox = binding.cbThirdPortStatus;
        Intrinsics.checkNotNullExpressionValue(appCompatCheckBox, "binding.cbThirdPortStatus");
        updatePortCheckbox(appCompatCheckBox, value);
    }

    /**
     * Value and unit are joined with a space, and the last "humidity_level" widget wins.
     */
    private final void bindHumidityTooltip(WidgetTooltipData widgetTooltipData, HumidityTooltipBinding humidityTooltipBinding) {
        ArrayList<Widgets> widgets = widgetTooltipData.getWidgets();
        if (widgets != null) {
            for (Widgets widgets1 : widgets) {
                if (Intrinsics.areEqual(widgets1.getKeyItem(), "humidity_level")) {
                    humidityTooltipBinding.tvHumidityLabel.setText(widgets1.getLabel());
                    TextView textView = humidityTooltipBinding.tvHumidityValue;
                    StringBuilder sb = new StringBuilder();
                    sb.append((Object) widgets1.getValue());
                    sb.append(' ');
                    sb.append((Object) widgets1.getUnit());
                    textView.setText(sb.toString());
                }
            }
        }
    }

    /**
     * Progress comes from the value, so "75" or "75%" gives progress 75.
     */
    private final void bindEfficiencyTooltip(WidgetTooltipData widgetTooltipData, EfficiencyTooltipBinding efficiencyTooltipBinding) {
        ArrayList<Widgets> widgets = widgetTooltipData.getWidgets();
        if (widgets != null) {
            for (Widgets widgets1 : widgets) {
                if (Intrinsics.areEqual(widgets1.getKeyItem(), "work_efficiency")) {
                    efficiencyTooltipBinding.tvEfficiencyValue.setText(widgets1.getValue());
                    efficiencyTooltipBinding.tvEfficiencyUnit.setText(widgets1.getUnit());
                    try {
                        // Decimal values are rounded, so "75.6" gives 76. Text that does not parse
                        // is printed and leaves the earlier progress, while the value and unit
                        // texts above are still updated.
                        efficiencyTooltipBinding.progressEfficiency.setProgress(MathKt.roundToInt(Double.parseDouble(StringsKt.replace(widgets1.getValue(), "%", "", false))));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
    /**
     * Widgets with other keys are ignored, and a row absent from the payload keeps its earlier
     * text.
     */
    private final void bindSpeedTooltip(WidgetTooltipData widgetTooltipData, SpeedTooltipBinding speedTooltipBinding) {
        ArrayList<Widgets> widgets = widgetTooltipData.getWidgets();
        if (widgets != null) {
            for (Widgets widgets1 : widgets) {
                String keyItem = widgets1.getKeyItem();
                if (Intrinsics.areEqual(keyItem, "average")) {
                    speedTooltipBinding.tvAverageLabel.setText(widgets1.getLabel());
                    speedTooltipBinding.tvAverageValue.setText(widgets1.getValue());
                    speedTooltipBinding.tvAverageUnit.setText(widgets1.getUnit());
                } else if (Intrinsics.areEqual(keyItem, "max")) {
                    speedTooltipBinding.tvMaxLabel.setText(widgets1.getLabel());
                    speedTooltipBinding.tvMaxValue.setText(widgets1.getValue());
                    speedTooltipBinding.tvMaxUnit.setText(widgets1.getUnit());
                }
            }
        }
    }

    // Writes the odometer reading one digit per view, least significant digit first.
    private final void setOdometerDigits(long odometer, WorkhourTooltipBinding binding) {
        // For example, 12345 puts "5","4","3","2","1" in Digit0 to Digit4, and "0" in Digit5 and
        // Digit6. A reading of zero or below shows only zeros, and digits past the seventh are
        // dropped.
        ArrayList<String> digits = new ArrayList<>();
        for (; odometer > 0L; odometer /= 10) {
            digits.add(String.valueOf(odometer % 10));
        }
        while (digits.size() < 7) digits.add("0");
        int index = 0;
        for (String digit : digits) {
            switch (index) {
                case 0:
                    binding.tvOdometerDigit0.setText(digit);
                    break;
                case 1:
                    binding.tvOdometerDigit1.setText(digit);
                    break;
                case 2:
                    binding.tvOdometerDigit2.setText(digit);
                    break;
                case 3:
                    binding.tvOdometerDigit3.setText(digit);
                    break;
                case 4:
                    binding.tvOdometerDigit4.setText(digit);
                    break;
                case 5:
                    binding.tvOdometerDigit5.setText(digit);
                    break;
                case 6:
                    binding.tvOdometerDigit6.setText(digit);
                    break;
                default:
                    break;
            }
            index++;
        }
    }

    /**
     * Hides every optional group first and shows only those whose keys appear, so sections from an
     * earlier bind vanish when absent. The distance and workhour label texts belong to no group
     * here and keep earlier text when missing.
     */
    private final void bindWorkhourTooltip(WidgetTooltipData workHourWidgetTooltipData, WorkhourTooltipBinding yourInputBinding) {
        ArrayList<Widgets> workHourWidgetTooltips = workHourWidgetTooltipData.getWidgets();
        if (workHourWidgetTooltips != null) {
            yourInputBinding.groupOdometer.setVisibility(View.GONE);
            yourInputBinding.groupFirstIgnition.setVisibility(View.GONE);
            yourInputBinding.groupLastIgnitionOff.setVisibility(View.GONE);
            yourInputBinding.groupWorkhour.setVisibility(View.GONE);
            yourInputBinding.barChartTodayActivity.setVisibility(View.GONE);
            ArrayList<Widgets> widgetChartList = new ArrayList<>();

            for (Widgets work : workHourWidgetTooltips) {
                switch (work.getKeyItem()) {

                    case "odometer":
                        yourInputBinding.groupOdometer.setVisibility(View.VISIBLE);
                        try {
                            // A value Long.parseLong rejects, such as "123.4" or an empty string,
                            // is printed and leaves the earlier digits while the group stays
                            // shown.
                            setOdometerDigits(Long.parseLong(work.getValue()), yourInputBinding);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "first_ign":
                        yourInputBinding.groupFirstIgnition.setVisibility(View.VISIBLE);
                        yourInputBinding.tvFirstIgnitionLabel.setText(work.getLabel());
                        yourInputBinding.tvFirstIgnitionValue.setText(work.getValue());
                        yourInputBinding.tvFirstIgnitionDescription.setText(work.getDescription());
                        break;
                    case "last_ign_off":
                        yourInputBinding.groupLastIgnitionOff.setVisibility(View.VISIBLE);
                        yourInputBinding.tvLastIgnitionOffLabel.setText(work.getLabel());
                        yourInputBinding.tvLastIgnitionOffValue.setText(work.getValue());
                        yourInputBinding.tvLastIgnitionOffDescription.setText(work.getDescription());
                        break;
                    case "workhour_label":
                        yourInputBinding.tvWorkhourLabel.setText(work.getLabel());
                        break;
                    case "today_workhour":
                        // Either today's or total work hours shows the shared workhour group.
                        yourInputBinding.groupWorkhour.setVisibility(View.VISIBLE);
                        yourInputBinding.tvTodayWorkhourLabel.setText(work.getLabel());
                        yourInputBinding.tvTodayWorkhourValue.setText(work.getValue());
                        yourInputBinding.tvTodayWorkhourUnit.setText(work.getUnit());
                        break;
                    case "total_workhour":
                        yourInputBinding.groupWorkhour.setVisibility(View.VISIBLE);
                        yourInputBinding.tvTotalWorkhourLabel.setText(work.getLabel());
                        yourInputBinding.tvTotalWorkhourValue.setText(work.getValue());
                        yourInputBinding.tvTotalWorkhourUnit.setText(work.getUnit());
                        break;
                    case "running":
                    case "stop":
                    case "idle":
                    case "inactive":
                        // Activity states are collected in payload order for the chart.
                        widgetChartList.add(work);
                        break;
                    case "distance":
                        yourInputBinding.tvDistanceValue.setText(work.getValue());
                        yourInputBinding.tvDistanceUnit.setText(work.getUnit());
                        break;
                }
            }

            // A new renderer is made on each bind for the same chart view; with no activity
            // widgets the chart stays hidden.
            if (widgetChartList.size() > 0) {
                yourInputBinding.barChartTodayActivity.setVisibility(View.VISIBLE);
                new WorkhourChartRenderer(this.context, yourInputBinding.barChartTodayActivity).setChartData(widgetChartList);
            }
        }
    }

    /**
     * Sets the first card's tap handler, replacing any earlier one, with the widget and handler
     * captured now. In the default layout the last call decides what a tap uses.
     */
    private final void bindWidgetClick(Widgets widgets, Function1<? super Widgets, Unit> function1, ImmobilizeTooltipBinding immobilizeTooltipBinding) {
        immobilizeTooltipBinding.cardFirstPort.setOnClickListener(view1 ->
                onWidgetDetailClick(widgets, function1, view1)
        );
    }

    /**
     * Ignores a tap when the value is "na" in any case, which matches the hidden checkbox, or when
     * no handler was given. Otherwise it passes the widget on.
     */
    private static final void onWidgetDetailClick(Widgets widgets, Function1 function1, View view2) {
        Intrinsics.checkNotNullParameter(widgets, "$widgetData");
        String lowerCase = widgets.getValue().toLowerCase(Locale.ENGLISH);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");

        if (!Intrinsics.areEqual(lowerCase, "na") && function1 != null) {
            function1.invoke(widgets);
        }

    }

    /**
     * Second-card counterpart of bindWidgetClick.
     */
    private final void bindSecondPortClick(Widgets widgets, Function1<? super Widgets, Unit> function1, ImmobilizeTooltipBinding immobilizeTooltipBinding) {
        immobilizeTooltipBinding.cardSecondPort.setOnClickListener(view1 ->
                onSecondWidgetClick(widgets, function1, view1)
        );
    }

    /**
     * Same rule as onWidgetDetailClick, for the second card.
     */
    private static final void onSecondWidgetClick(Widgets widgets, Function1 function1, View view2) {
        Intrinsics.checkNotNullParameter(widgets, "$widgetData");

        String lowerCase = widgets.getValue().toLowerCase(Locale.ENGLISH);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");

        if (!Intrinsics.areEqual(lowerCase, "na") && function1 != null) {
            function1.invoke(widgets);
        }

    }

    /**
     * Third-card counterpart of bindWidgetClick.
     */
    private final void bindThirdPortClick(Widgets widgets, Function1<? super Widgets, Unit> function1, ImmobilizeTooltipBinding immobilizeTooltipBinding) {
        immobilizeTooltipBinding.cardThirdPort.setOnClickListener(view1 ->
                onThirdWidgetClick(widgets, function1, view1)
        );
    }

    /**
     * Same rule as onWidgetDetailClick, for the third card.
     */
    private static final void onThirdWidgetClick(Widgets widgets, Function1 function1, View view2) {
        Intrinsics.checkNotNullParameter(widgets, "$widgetData");
        String lowerCase = widgets.getValue().toLowerCase(Locale.ENGLISH);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "this as java.lang.String).toLowerCase(locale)");

        if (!Intrinsics.areEqual(lowerCase, "na") && function1 != null) {
            function1.invoke(widgets);
        }
    }

    /**
     * With items, it attaches the shared widgetAdapter and fills it. With an empty list only the
     * no-data text is shown, and the list view and the adapter's earlier rows are not touched.
     */
    private final void bindWidgetList(WidgetTooltipData widWidgetTooltipData, WidgetListBinding widgetListBinding) {
        ArrayList<Widgets> alWidgetList = widWidgetTooltipData.getWidgets();
        if (alWidgetList != null) {

            int size = alWidgetList.size();
            if (size > 0) {
                widgetListBinding.tvNoData.setVisibility(View.GONE);
                widgetListBinding.rvWidgets.setAdapter(this.widgetAdapter);
                this.widgetAdapter.setItems(widgetItems(alWidgetList));
            } else {
                widgetListBinding.tvNoData.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each of "door1" to "door3" gets its label and a style. A value equal, ignoring case, to the
     * app's localized open string gives the unlock icon and background; anything else gives the
     * lock style. Doors missing from the payload keep their earlier look.
     */
    private final void bindTankerDoors(WidgetTooltipData widWidgetTooltipData, TankerDoorBinding tankerDoorBinding) {
        ArrayList<Widgets> alWidgetList = widWidgetTooltipData.getWidgets();
        if (alWidgetList != null) {
            tankerDoorBinding.tvTankerTitle.setText(widWidgetTooltipData.getLabel());
            for (Widgets widgets1 : alWidgetList) {

                if (Intrinsics.areEqual(widgets1.getKeyItem(), "door1")) {
                    tankerDoorBinding.tvDoor1.setText(widgets1.getLabel());
                    if (StringsKt.equals(widgets1.getValue(), this.activity.getString(R.string.open), true)) {
                        tankerDoorBinding.tvDoor1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tanker_door_unlock_status, 0, 0, 0);
                        tankerDoorBinding.tvDoor1.setTextColor(ContextCompat.getColor(this.activity, R.color.colorTooltipElockLock));
                        tankerDoorBinding.tvDoor1.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.activity, R.color.tankerDoorUnlockBg)));
                    } else {
                        tankerDoorBinding.tvDoor1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tanker_door_lock, 0, 0, 0);
                        tankerDoorBinding.tvDoor1.setTextColor(ContextCompat.getColor(this.activity, R.color.colorTooltipElockUnLock));
                        tankerDoorBinding.tvDoor1.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.activity, R.color.tankerDoorLockBg)));
                    }
                }

                if (Intrinsics.areEqual(widgets1.getKeyItem(), "door2")) {
                    tankerDoorBinding.tvDoor2.setText(widgets1.getLabel());
                    if (StringsKt.equals(widgets1.getValue(), this.activity.getString(R.string.open), true)) {
                        tankerDoorBinding.tvDoor2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tanker_door_unlock_status, 0, 0, 0);
                        tankerDoorBinding.tvDoor2.setTextColor(ContextCompat.getColor(this.activity, R.color.colorTooltipElockLock));
                        tankerDoorBinding.tvDoor2.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.activity, R.color.tankerDoorUnlockBg)));
                    } else {
                        tankerDoorBinding.tvDoor2.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tanker_door_lock, 0, 0, 0);
                        tankerDoorBinding.tvDoor2.setTextColor(ContextCompat.getColor(this.activity, R.color.colorTooltipElockUnLock));
                        tankerDoorBinding.tvDoor2.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.activity, R.color.tankerDoorLockBg)));
                    }
                }

                if (Intrinsics.areEqual(widgets1.getKeyItem(), "door3")) {
                    tankerDoorBinding.tvDoor3.setText(widgets1.getLabel());
                    if (StringsKt.equals(widgets1.getValue(), this.activity.getString(R.string.open), true)) {
                        tankerDoorBinding.tvDoor3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tanker_door_unlock_status, 0, 0, 0);
                        tankerDoorBinding.tvDoor3.setTextColor(ContextCompat.getColor(this.activity, R.color.colorTooltipElockLock));
                        tankerDoorBinding.tvDoor3.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.activity, R.color.tankerDoorUnlockBg)));
                    } else {
                        tankerDoorBinding.tvDoor3.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_tanker_door_lock, 0, 0, 0);
                        tankerDoorBinding.tvDoor3.setTextColor(ContextCompat.getColor(this.activity, R.color.colorTooltipElockUnLock));
                        tankerDoorBinding.tvDoor3.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(this.activity, R.color.tankerDoorLockBg)));
                    }
                }
            }
        }
    }

    /**
     * Hides the optional groups first, then reveals them by key. "top" shows its own group, while
     * "refill" and "waste" each show their group plus the shared refill and waste group. Bottom,
     * drain and note have no group and are written whenever present.
     */
    private final void bindFuelWidgets(WidgetTooltipData widWidgetTooltipData, FuelTooltipBinding fuelTooltipBinding) {
        ArrayList<Widgets> alWidgetList = widWidgetTooltipData.getWidgets();
        if (alWidgetList != null) {
            fuelTooltipBinding.groupRefillWaste.setVisibility(View.GONE);
            fuelTooltipBinding.groupRefill.setVisibility(View.GONE);
            fuelTooltipBinding.groupWaste.setVisibility(View.GONE);
            fuelTooltipBinding.groupTop.setVisibility(View.GONE);
            fuelTooltipBinding.groupExtra.setVisibility(View.GONE);
            for (Widgets widgets1 : alWidgetList) {

                switch (widgets1.getKeyItem()) {
                    case "fuel_available":
                        // The gauge icon comes from the widget's percentage through fuelIconFor,
                        // not from the value text.
                        fuelTooltipBinding.ivFuelIndicator.setImageResource(fuelIconFor(widgets1.getPercentage()));
                        fuelTooltipBinding.tvFuelValue.setText(widgets1.getValue());
                        fuelTooltipBinding.tvFuelUnit.setText(widgets1.getUnit());
                        break;
                    case "bottom":
                        fuelTooltipBinding.tvBottomLabel.setText(widgets1.getLabel());
                        fuelTooltipBinding.tvBottomValue.setText(widgets1.getValue());
                        fuelTooltipBinding.tvBottomUnit.setText(widgets1.getUnit());
                        break;
                    case "top":
                        fuelTooltipBinding.groupTop.setVisibility(View.VISIBLE);
                        fuelTooltipBinding.tvTopLabel.setText(widgets1.getLabel());
                        fuelTooltipBinding.tvTopValue.setText(widgets1.getValue());
                        fuelTooltipBinding.tvTopUnit.setText(widgets1.getUnit());
                        break;
                    case "refill":
                        fuelTooltipBinding.groupRefillWaste.setVisibility(View.VISIBLE);
                        fuelTooltipBinding.groupRefill.setVisibility(View.VISIBLE);

                        fuelTooltipBinding.tvRefillLabel.setText(widgets1.getLabel());
                        fuelTooltipBinding.tvRefillValue.setText(widgets1.getValue());
                        fuelTooltipBinding.tvRefillUnit.setText(widgets1.getUnit());
                        break;
                    case "drain":
                        fuelTooltipBinding.tvDrainLabel.setText(widgets1.getLabel());
                        fuelTooltipBinding.tvDrainValue.setText(widgets1.getValue());
                        fuelTooltipBinding.tvDrainUnit.setText(widgets1.getUnit());
                        break;
                    case "waste":
                        fuelTooltipBinding.groupRefillWaste.setVisibility(View.VISIBLE);
                        fuelTooltipBinding.groupWaste.setVisibility(View.VISIBLE);
                        fuelTooltipBinding.tvWasteLabel.setText(widgets1.getLabel());
                        fuelTooltipBinding.tvWasteValue.setText(widgets1.getValue());
                        fuelTooltipBinding.tvWasteUnit.setText(widgets1.getUnit());
                        break;
                    case "note":
                        // The note is wrapped as " (text)" with a leading space.
                        fuelTooltipBinding.tvNote.setText(" (" + widgets1.getValue() + ")");
                        break;
                    // Blind area widgets are matched here but not shown.
                    case "blind_area":
                        break;
                }
                // Widget id checks run after the key switch and apart from it, so one widget can
                // fill both a key row and an id row. Id 111 shows the value rounded to a whole
                // number: "12.5" gives "13", and text that is not a number gives "0".
                if (widgets1.getWidgetId() == 111) {
                    Double value = StringsKt.toDoubleOrNull(widgets1.getValue());
                    fuelTooltipBinding.tvRoundedValue.setText(String.valueOf(MathKt.roundToInt(value == null ? 0.0 : value.doubleValue())));
                }
                // Id 112 shows the extra group with the raw value and unit.
                if (widgets1.getWidgetId() == 112) {
                    fuelTooltipBinding.groupExtra.setVisibility(View.VISIBLE);
                    fuelTooltipBinding.tvExtraValue.setText(widgets1.getValue());
                    fuelTooltipBinding.tvExtraUnit.setText(widgets1.getUnit());
                }
            }
        }
    }

    /**
     * Maps a percentage to one of nine gauge icons: 0 exactly, then bands 1–12, 13–25, 26–37,
     * 38–50, 51–62, 63–75, 76–87, and 88 or more. Example: 50 picks indicator 4. A negative value
     * also reaches the last branch and gets indicator 8.
     */
    private final int fuelIconFor(int percentage) {
        if (percentage == 0) {
            return R.drawable.ic_tooltip_fuel_indicator_0;
        } else if (1 <= percentage && percentage < 13) {
            return R.drawable.ic_tooltip_fuel_indicator_1;
        } else if (13 <= percentage && percentage < 26) {
            return R.drawable.ic_tooltip_fuel_indicator_2;
        } else if (26 <= percentage && percentage < 38) {
            return R.drawable.ic_tooltip_fuel_indicator_3;
        } else if (38 <= percentage && percentage < 51) {
            return R.drawable.ic_tooltip_fuel_indicator_4;
        } else if (51 <= percentage && percentage < 63) {
            return R.drawable.ic_tooltip_fuel_indicator_5;
        } else if (63 <= percentage && percentage < 76) {
            return R.drawable.ic_tooltip_fuel_indicator_6;
        } else if (76 <= percentage && percentage < 88) {
            return R.drawable.ic_tooltip_fuel_indicator_7;
        } else {
            return R.drawable.ic_tooltip_fuel_indicator_8;
        }
    }

    /**
     * The title comes from the category label and the address from the last "address" widget; a
     * null list changes nothing.
     */
    private final void bindAddressTooltip(WidgetTooltipData widgetTooltipData, AddressTooltipBinding addressTooltipBinding) {
        ArrayList<Widgets> widgets = widgetTooltipData.getWidgets();
        if (widgets != null) {
            addressTooltipBinding.tvAddressTitle.setText(widgetTooltipData.getLabel());

            for (Widgets widgets1 : widgets) {
                if (Intrinsics.areEqual(widgets1.getKeyItem(), "address")) {
                    addressTooltipBinding.tvAddress.setText(widgets1.getValue());
                }
            }
        }
    }


    /**
     * Requests the vehicle's camera images and shows the first one. The user and project ids come
     * from the session, and the vehicle id and imeiNo from the vehicle info.
     */
    private final void loadCameraSnapshot(VehicleInfo vehicleInfo, CameraTooltipBinding cameraTooltipBinding) {
        final SessionManager sessionManager = SessionManager.getInstance(this.context);
        MobileService mobileService = MyRetrofit.mobileService(sessionManager);

        // Without a network, or once disabled, no request is made and the card keeps what it last
        // showed.
        if (this.cameraEnabled && this.activity.isNetworkAvailable()) {
            // pBar is hidden by CameraSnapshotListener once Glide reports a result for the first
            // image, or here when there is no image to load or the request fails.
            cameraTooltipBinding.pBar.setVisibility(View.VISIBLE);
            // The request is subscribed on the io scheduler and observed on the main thread, so
            // the callbacks may touch views. doOnError hides the spinner before ApiCallback sees
            // the error.
            Observable<ApiResponse<Live2g4gImageItem>> imageRequest = mobileService.getCameraImages(MapBuilder.INSTANCE.build(
                    new Pair<>("user_id", sessionManager.getUserId()),
                    new Pair<>("project_id", sessionManager.getProjectId()),
                    new Pair<>("vehicle_id", vehicleInfo.getVehicleId()),
                    new Pair<>("imei_no", vehicleInfo.getImeiNo())
            )).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnError(error -> cameraTooltipBinding.pBar.setVisibility(View.GONE));

            SingleVehicleActivity mActivity = this.activity;
            imageRequest.subscribe(new ApiCallback<ApiResponse<Live2g4gImageItem>>(mActivity) {
                @Override
                public void onSuccess(ApiResponse<Live2g4gImageItem> response) {
                    Intrinsics.checkNotNullParameter(response, "response");
                    // Cleared on any successful response, even one with no data or no images, so
                    // later binds do not fetch again.
                    SingleVehicleTooltipController.this.setCameraEnabled(false);
                    Live2g4gImageItem item = response.getData();
                    if (item != null) {
                        if (item.getImages().size() > 0) {
                            cameraTooltipBinding.ivCameraSnapshot.setVisibility(View.VISIBLE);
                            // The URL is the session's server URL followed by the first image's
                            // URL string. The image is center-cropped, and the listener hides the
                            // spinner once Glide finishes.
                            RequestBuilder requestBuilder = (RequestBuilder) Glide.with(SingleVehicleTooltipController.this.context).load(Intrinsics.stringPlus(sessionManager.getServerUrl(), ((Image) item.getImages().get(0)).getImageUrl())).centerCrop();
                            Intrinsics.checkNotNullExpressionValue(requestBuilder.listener(new CameraSnapshotListener(cameraTooltipBinding)).into(cameraTooltipBinding.ivCameraSnapshot), "binding: LayTooltipCamer\u2026                        }");
                            return;
                        }
                        // An empty image list hides the snapshot view, while null data leaves it
                        // as it was. Either way the spinner is hidden.
                        cameraTooltipBinding.ivCameraSnapshot.setVisibility(View.GONE);
                    }
                    cameraTooltipBinding.pBar.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Builds the camera card from the view model's selected vehicle option, not from the
     * category's widgets. The camera features in its video data decide which of the streaming,
     * snapshot and history playback sections are shown.
     */
    private final void bindCameraTooltip(TooltipBean tooltipBean, CameraTooltipBinding cameraTooltipBinding) {
        cameraTooltipBinding.layLiveImages.setVisibility(View.GONE);
        TooltipViewModel mTooltipViewModelPlaceholder = tooltipViewModel;

        if (mTooltipViewModelPlaceholder == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTooltipViewModel");
            mTooltipViewModelPlaceholder = null;
        }

        // The live images section is shown only when option 18 is present
        OptionMenuItem option = null;
        for (OptionMenuItem optionMenuItem : mTooltipViewModelPlaceholder.getSelectedVehicleOption().getOptions()) {
            if (optionMenuItem.getId() == 18) {
                option = optionMenuItem;
                break;
            }
        }
        if (option != null) {
            cameraTooltipBinding.layLiveImages.setVisibility(View.VISIBLE);

            VehicleInfo vehicleInfo = tooltipBean.getVehicleInfo();
            // Without vehicle info, the live images part is shown but loads no snapshot and gets
            // no new button listener.
            if (vehicleInfo != null) {
                loadCameraSnapshot(vehicleInfo, cameraTooltipBinding);
                cameraTooltipBinding.btnLiveImages.setOnClickListener(view -> {
                    onOpenLiveImagesClick(this, vehicleInfo, view);
                });
            }
        }

        cameraTooltipBinding.layStreaming.setVisibility(View.GONE);
        cameraTooltipBinding.laySnapshot.setVisibility(View.GONE);
        cameraTooltipBinding.layHistoryPlayback.setVisibility(View.GONE);

        // Holders let the tap lambdas read ids set in the loop. They stay 0 when no matching
        // feature exists, and in that case the related section stays hidden.
        IntRef liveCameraId = new IntRef();
        IntRef snapshotCameraId = new IntRef();

        TooltipViewModel mTooltipViewModel = tooltipViewModel;
        if (mTooltipViewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTooltipViewModel");
            mTooltipViewModel = null;
        }
        VideoData videoData = mTooltipViewModel.getSelectedVehicleOption().getVideoData();
        if (videoData != null) {
            for (VideoData.CameraFeature cameraFeature : videoData.getCameraFeature()) {
                int featureId = cameraFeature.getFeatureId();
                // Feature ids 4109 and 4112 show streaming, 4110 and 4113 show snapshot, and 4111
                // shows history playback; other ids are ignored. When several features map to one
                // section, the last one sets its text and id.
                if (featureId != 4109 && featureId != 4112) {
                    if (featureId != 4110 && featureId != 4113) {
                        if (featureId == 4111) {
                            cameraTooltipBinding.layHistoryPlayback.setVisibility(View.VISIBLE);
                            cameraTooltipBinding.tvHistoryPlayback.setText(cameraFeature.getFeatureName());
                        }
                    } else {
                        cameraTooltipBinding.laySnapshot.setVisibility(View.VISIBLE);
                        cameraTooltipBinding.tvSnapshot.setText(cameraFeature.getFeatureName());
                        snapshotCameraId.element = cameraFeature.getFeatureId();
                    }
                } else {
                    cameraTooltipBinding.layStreaming.setVisibility(View.VISIBLE);
                    cameraTooltipBinding.tvStreaming.setText(cameraFeature.getFeatureName());
                    liveCameraId.element = cameraFeature.getFeatureId();
                }
            }
        }

        // Listeners are set even on sections left hidden; a view with GONE visibility receives no
        // taps.
        cameraTooltipBinding.layStreaming.setOnClickListener(view -> {
            onStreamingClick(this, liveCameraId, view);
        });
        cameraTooltipBinding.laySnapshot.setOnClickListener(view -> {
            onSnapshotClick(this, snapshotCameraId, view);
        });
        cameraTooltipBinding.layHistoryPlayback.setOnClickListener(view -> {
            onHistoryPlaybackClick(this, view);
        });
    }

    // Click listeners
    private static final void onOpenLiveImagesClick(SingleVehicleTooltipController this$0, VehicleInfo vehicleInfo, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(vehicleInfo, "$vehicleInfo");

        // Logs an analytics event and opens the live images screen with the vehicle id and,
        // converted to a string, imeiNo as extras. Without a network it shows the activity's
        // no-internet dialog instead.
        if (this$0.activity.isNetworkAvailable()) {
            AnalyticsTracker.INSTANCE.logEvent(this$0.context, "tooltip_camera_widget", "tooltip_2g_4g_camera_image_widget");
            Intent liveImages = new Intent(this$0.context, Live2g4gImagesActivity.class);
            liveImages.putExtra("vehicleId", vehicleInfo.getVehicleId());
            liveImages.putExtra("imeiNo", String.valueOf(vehicleInfo.getImeiNo()));
            this$0.context.startActivity(liveImages);
        } else {
            this$0.activity.showNoInternetDialog();
        }
    }

    /**
     * Logs the event and passes the streaming feature id recorded by the bind that set this
     * listener.
     */
    private static final void onStreamingClick(SingleVehicleTooltipController this$0, IntRef liveCameraId, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(liveCameraId, "$liveCameraId");

        AnalyticsTracker.INSTANCE.logEvent(this$0.context, "tooltip_camera_widget", "tooltip_streaming_widget");

        Function1 cameraCallback = this$0.cameraCallback;
        if (cameraCallback != null) {
            cameraCallback.invoke(liveCameraId.element);
        }
    }

    /**
     * Logs the event and passes the snapshot feature id recorded by the bind that set this
     * listener.
     */
    private static final void onSnapshotClick(SingleVehicleTooltipController this$0, IntRef snapshotCameraId, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(snapshotCameraId, "$snapshotCameraId");

        AnalyticsTracker.INSTANCE.logEvent(this$0.context, "tooltip_camera_widget", "tooltip_snapshot_widget");

        Function1 cameraCallback = this$0.cameraCallback;
        if (cameraCallback != null) {
            cameraCallback.invoke(snapshotCameraId.element);
        }
    }

    /**
     * Always passes 4111, the same id that makes this section visible.
     */
    private static final void onHistoryPlaybackClick(SingleVehicleTooltipController this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AnalyticsTracker.INSTANCE.logEvent(this$0.context, "tooltip_camera_widget", "tooltip_history_playback_widget");

        Function1 cameraCallback = this$0.cameraCallback;
        if (cameraCallback != null) {
            cameraCallback.invoke(4111);
        }
    }

    /**
     * An ACTION_VIEW intent on an "sms:" URI opens a messaging app for the number. An empty or
     * "--" number shows a short toast instead.
     */
    private static final void onDriverSmsClick(SingleVehicleTooltipController this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AnalyticsTracker.INSTANCE.logEvent(this$0.context, "tooltip_driver_info", "tooltip_driver_message");

        if ((this$0.driverMobileNumber.length() == 0) || Intrinsics.areEqual(this$0.driverMobileNumber, "--")) {
            Toast.makeText(this$0.context, this$0.context.getString(R.string.mobile_number_not_available), Toast.LENGTH_SHORT).show();
        } else {
            Intent sms = new Intent(Intent.ACTION_VIEW, Uri.parse(Intrinsics.stringPlus("sms:", this$0.driverMobileNumber)));
            this$0.context.startActivity(sms);
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call, so no
     * call permission is needed.
     */
    private static final void onDriverCallClick(SingleVehicleTooltipController this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        AnalyticsTracker.INSTANCE.logEvent(this$0.context, "tooltip_driver_info", "tooltip_driver_call");

        if ((this$0.driverMobileNumber.length() == 0) || Intrinsics.areEqual(this$0.driverMobileNumber, "--")) {
            Toast.makeText(this$0.context, this$0.context.getString(R.string.mobile_number_not_available), Toast.LENGTH_SHORT).show();
        } else {
            Intent dial = new Intent(Intent.ACTION_DIAL);
            dial.setData(Uri.parse(Intrinsics.stringPlus("tel:", this$0.driverMobileNumber)));
            this$0.context.startActivity(dial);
        }
    }

    /**
     * Uses the most recently bound bean, not the one current when the listener was set. It passes
     * the bean to tooltipClickCallback unless the vehicle status equals "inactive" ignoring case;
     * a missing bean, vehicle info or callback makes the tap do nothing.
     */
    private static final void onElockDetailClick(SingleVehicleTooltipController this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        TooltipBean b = this$0.tooltipBean;

        if (b != null) {
            VehicleInfo info = b.getVehicleInfo();
            if (info != null) {
                if (!StringsKt.equals(info.getVehicleStatus(), "inactive", true)) {
                    Function1 c = this$0.getTooltipClickCallback();
                    if (c != null) {
                        c.invoke(b);
                    }
                }
            }
        }
    }


    /**
     * Filters the captured list, which still holds every widget of that bind, so repeated taps
     * give the same result.
     */
    private static final void onElockWidgetsClick(WidgetTooltipData widgetTooltipDataNew,
                                                  ArrayList<Widgets> widgetsNew,
                                                  BooleanRef isLocked,
                                                  SingleVehicleTooltipController this$0, View view) {

        Intrinsics.checkNotNullParameter(widgetTooltipDataNew, "$widgetBean");
        Intrinsics.checkNotNullParameter(widgetsNew, "$widgets");
        Intrinsics.checkNotNullParameter(isLocked, "$isLocked");
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        ArrayList<Widgets> elockViolations = new ArrayList<>();
        for (Widgets violations : widgetsNew) {
            String keyItem = violations.getKeyItem();
            if (StringsKt.equals(keyItem, "elock_violations_item", true)) {
                elockViolations.add(violations);
            }
        }

        // Overwrites the category object's widgets with the violations alone and stores the lock
        // state on it before sending it on.
        widgetTooltipDataNew.setWidgets(elockViolations);
        widgetTooltipDataNew.setWidgetStatusValue(isLocked.element);

        ArrayList<Widgets> alWidgetsList = widgetTooltipDataNew.getWidgets();
        int size = alWidgetsList != null ? alWidgetsList.size() : 0;

        // The detail screen opens only when at least one violation item exists.
        if(size > 0) {
            Intent tooltip = new Intent(this$0.context, TooltipWidgetDetailActivity.class);
            tooltip.putExtra("tooltipWidgetData", widgetTooltipDataNew);
            this$0.context.startActivity(tooltip);
        }
    }

    private static final void onAddExpenseClick(SingleVehicleTooltipController this$0, View view2) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");

        AnalyticsTracker.INSTANCE.logEvent(this$0.context, "tooltip", "tooltip_add_expense");
        Intent expenseIntent = new Intent(this$0.context, ExpenseDetailActivity.class);
        // Marks the launch as coming from the single vehicle screen.
        expenseIntent.putExtra("isFromSingleVehicle", true);
        // This is the vehicleId set by this controller's last bind with vehicle info.
        expenseIntent.putExtra("vehicleId", this$0.vehicleId);
        this$0.context.startActivity(expenseIntent);
    }


    /** Sensor rows of the vehicle info list: each sensor's label. */
    private static ArrayList<VehicleInfoItem> sensorItems(ArrayList<SensorData> sensors) {
        ArrayList<VehicleInfoItem> items = new ArrayList<>();
        for (SensorData sensor : sensors) {
            // Each row has an empty value text and the circle icon. Rows follow the list order,
            // which bind sorts with health monitors first.
            items.add(new VehicleInfoItem(sensor.getLabel(), "", R.drawable.ic_circle));
        }
        return items;
    }

    /** Widget rows: each widget's label with its value and unit. */
    private static ArrayList<VehicleInfoItem> widgetItems(ArrayList<Widgets> widgets) {
        ArrayList<VehicleInfoItem> items = new ArrayList<>();
        for (Widgets widget : widgets) {
            // Trimming drops the joining space when value or unit is empty; for example "40" with
            // unit "" gives "40".
            items.add(new VehicleInfoItem(widget.getLabel(), (widget.getValue() + " " + widget.getUnit()).trim(), R.drawable.ic_circle));
        }
        return items;
    }

    /**
     * loadCameraSnapshot clears this after a successful response, so the host must set it true
     * again before a later bind will fetch anew.
     */
    public final void setCameraEnabled(boolean cameraEnabled) {
        this.cameraEnabled = cameraEnabled;
    }

    /**
     * A handler set after bind reaches the door and boot taps only at the next bind, because those
     * cards capture the handler when they are bound.
     */
    public final void setBootCallback(Function1<? super Widgets, Unit> bootCallback) {
        this.bootCallback = bootCallback;
    }

    public final void setCameraCallback(Function1<? super Integer, Unit> cameraCallback) {
        this.cameraCallback = cameraCallback;
    }

    public final void setDoorCallback(Function1<? super Widgets, Unit> doorCallback) {
        this.doorCallback = doorCallback;
    }

    public final void setTooltipClickCallback(Function1<? super TooltipBean, Unit> tooltipClickCallback) {
        this.tooltipClickCallback = tooltipClickCallback;
    }

    public final void setImmobilizeCallback(Function1<? super Widgets, Unit> callback) {
        this.immobilizeCallback = callback;
    }

    public final void setImmobilizeInfoCallback(Function1<? super Widgets, Unit> callback) {
        this.immobilizeInfoCallback = callback;
    }

    /**
     * Each getter returns the stored handler cast from its wildcard type to the exact Function1
     * type.
     */
    public final Function1<Widgets, Unit> getBootCallback() {
        return (Function1<Widgets, Unit>) this.bootCallback;
    }

    public final Function1<Widgets, Unit> getDoorCallback() {
        return (Function1<Widgets, Unit>) this.doorCallback;
    }

    public final Function1<TooltipBean, Unit> getTooltipClickCallback() {
        return (Function1<TooltipBean, Unit>) this.tooltipClickCallback;
    }

    public final Function1<Widgets, Unit> getImmobilizeCallback() {
        return (Function1<Widgets, Unit>) this.immobilizeCallback;
    }

    public final Function1<Widgets, Unit> getImmobilizeInfoCallback() {
        return (Function1<Widgets, Unit>) this.immobilizeInfoCallback;
    }

}
