/*
 * Binds the ADAS/DMS summary item layout to three exposed text views for the vehicle name and the
 * two event counts. inflate builds the layout and calls bind, which checks each required child id
 * in order and throws naming the first one absent. Only after all are found does the private
 * constructor keep the root and the three text views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public final class AdasDmsSummaryItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvAdasEventCount;

  @NonNull
  public final AppCompatTextView tvDmsEventCount;

  @NonNull
  public final AppCompatTextView tvVehicleName;

  /**
   * Takes every required view but stores only the root and the name and count views; the card,
   * guideline, arrow, labels and date-time layout are checked for presence and then dropped.
   */
  private AdasDmsSummaryItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardView cvGeofenceCard, @NonNull Guideline guideline,
      @NonNull AppCompatTextView ivAdas, @NonNull AppCompatImageView ivArrow,
      @NonNull AppCompatTextView ivDms, @NonNull ConstraintLayout layStartDateTime,
      @NonNull AppCompatTextView tvAdasEventCount, @NonNull AppCompatTextView tvDmsEventCount,
      @NonNull AppCompatTextView tvVehicleName) {
    this.rootView = rootView;
    this.tvAdasEventCount = tvAdasEventCount;
    this.tvDmsEventCount = tvDmsEventCount;
    this.tvVehicleName = tvVehicleName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdasDmsSummaryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so any parent only provides layout params; with attachToParent true the
    // parent must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.lay_object_adas_dms_summary_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdasDmsSummaryItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // A null lookup breaks to the throw after this block, so the reported id is the first missing
    // one in this order, starting with cvGeofenceCard.
    missingId: {
      id = R.id.cvGeofenceCard;
      CardView cvGeofenceCard = ViewBindings.findChildViewById(rootView, id);
      if (cvGeofenceCard == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // The view under ivAdas, like the one under ivDms below, must be a text view, since the
      // lookup's result is assigned to an AppCompatTextView.
      id = R.id.ivAdas;
      AppCompatTextView ivAdas = ViewBindings.findChildViewById(rootView, id);
      if (ivAdas == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      AppCompatImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivDms;
      AppCompatTextView ivDms = ViewBindings.findChildViewById(rootView, id);
      if (ivDms == null) {
        break missingId;
      }

      id = R.id.layStartDateTime;
      ConstraintLayout layStartDateTime = ViewBindings.findChildViewById(rootView, id);
      if (layStartDateTime == null) {
        break missingId;
      }

      id = R.id.tvAdasEventCount;
      AppCompatTextView tvAdasEventCount = ViewBindings.findChildViewById(rootView, id);
      if (tvAdasEventCount == null) {
        break missingId;
      }

      id = R.id.tvDmsEventCount;
      AppCompatTextView tvDmsEventCount = ViewBindings.findChildViewById(rootView, id);
      if (tvDmsEventCount == null) {
        break missingId;
      }

      id = R.id.tvVehicleName;
      AppCompatTextView tvVehicleName = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleName == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the root must be a ConstraintLayout for the
      // cast to hold.
      return new AdasDmsSummaryItemBinding((ConstraintLayout) rootView, cvGeofenceCard, guideline,
          ivAdas, ivArrow, ivDms, layStartDateTime, tvAdasEventCount, tvDmsEventCount,
          tvVehicleName);
    }
    // The numeric id is turned into its resource name so the NullPointerException says which view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
