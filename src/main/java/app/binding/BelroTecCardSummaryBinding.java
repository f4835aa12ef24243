/*
 * Binds the card summary layout to text views for the chart value, distance, driver name and time.
 * inflate builds the layout and passes its root to bind. bind looks up nine required children in a
 * fixed order and throws at the first one absent, and the private constructor is called only once
 * all are present.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.marutigpsindia.marutigpstrack.R;

/**
 * Binding for lay_belrotec_card_summary. Only four text views are exposed; the others are required
 * but not kept.
 */
public final class BelroTecCardSummaryBinding implements ViewBinding {
  /**
   * Top view of the layout; bind casts the passed root to ConstraintLayout, so a root of another
   * class fails with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvChartValue;

  @NonNull
  public final AppCompatTextView tvDistance;

  @NonNull
  public final AppCompatTextView tvDriverName;

  @NonNull
  public final AppCompatTextView tvTime;

  /**
   * The card, guideline, arrow, pie chart image and driver-name layout are parameters only so that
   * each must be found before an instance can be built.
   */
  private BelroTecCardSummaryBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvBelroTec, @NonNull Guideline guideline2,
      @NonNull AppCompatImageView ivArrow, @NonNull ImageView ivPieChart,
      @NonNull ConstraintLayout layDriverName, @NonNull AppCompatTextView tvChartValue,
      @NonNull AppCompatTextView tvDistance, @NonNull AppCompatTextView tvDriverName,
      @NonNull AppCompatTextView tvTime) {
    this.rootView = rootView;
    this.tvChartValue = tvChartValue;
    this.tvDistance = tvDistance;
    this.tvDriverName = tvDriverName;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BelroTecCardSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is never handed to inflate for attaching; it only shapes layout params, and it
    // must be non-null when attachToParent is true because addView is called on it.
    View root = inflater.inflate(R.layout.lay_belrotec_card_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BelroTecCardSummaryBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Each failed lookup jumps past the return to the throw, so when both ivPieChart and tvTime
    // are absent only ivPieChart is reported.
    missingId: {
      id = R.id.cvBelroTec;
      CardView cvBelroTec = ViewBindings.findChildViewById(rootView, id);
      if (cvBelroTec == null) {
        break missingId;
      }

      id = R.id.guideline2;
      Guideline guideline2 = ViewBindings.findChildViewById(rootView, id);
      if (guideline2 == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      AppCompatImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      // Unlike the AppCompat views around it, this child only has to be a plain ImageView.
      id = R.id.ivPieChart;
      ImageView ivPieChart = ViewBindings.findChildViewById(rootView, id);
      if (ivPieChart == null) {
        break missingId;
      }

      id = R.id.layDriverName;
      ConstraintLayout layDriverName = ViewBindings.findChildViewById(rootView, id);
      if (layDriverName == null) {
        break missingId;
      }

      id = R.id.tvChartValue;
      AppCompatTextView tvChartValue = ViewBindings.findChildViewById(rootView, id);
      if (tvChartValue == null) {
        break missingId;
      }

      id = R.id.tvDistance;
      AppCompatTextView tvDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvDistance == null) {
        break missingId;
      }

      id = R.id.tvDriverName;
      AppCompatTextView tvDriverName = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverName == null) {
        break missingId;
      }

      id = R.id.tvTime;
      AppCompatTextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // Reached once every lookup has succeeded; nothing beyond the four text views and the root
      // is kept after this call.
      return new BelroTecCardSummaryBinding((ConstraintLayout) rootView, cvBelroTec, guideline2,
          ivArrow, ivPieChart, layDriverName, tvChartValue, tvDistance, tvDriverName, tvTime);
    }
    // getResourceName yields the package:type/entry name of the failing id, which makes the
    // missing-view message readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
