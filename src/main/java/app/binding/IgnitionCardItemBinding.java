/*
 * Binds the ignition card item layout to eight text views for driver, idle, running, ignition
 * start and end, the two count fields and the vehicle number. inflate builds the layout and calls
 * bind, which looks up twelve required children in order and throws naming the first one absent.
 * Only when all are found does the private constructor run. It stores the root and the eight text
 * views, while the card, arrow, vehicle-name layout and divider are checked but not kept.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.marutigpsindia.marutigpstrack.R;

/**
 * Every public field is non-null once an instance exists, since instances come only from bind
 * after all lookups succeed.
 */
public final class IgnitionCardItemBinding implements ViewBinding {
  /**
   * Set from the root passed to bind, which must be a ConstraintLayout or the cast there throws
   * ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView tvDriver;

  @NonNull
  public final AppCompatTextView tvIdle;

  @NonNull
  public final AppCompatTextView tvIgnitionEnd;

  @NonNull
  public final AppCompatTextView tvIgnitionStart;

  @NonNull
  public final AppCompatTextView tvNoOfTimes;

  @NonNull
  public final AppCompatTextView tvNoOfTimesEnd;

  @NonNull
  public final AppCompatTextView tvRunning;

  @NonNull
  public final AppCompatTextView tvVehicleNumber;

  /**
   * Parameter order matches the lookup order in bind; cvTripCard, ivArrow, layVehicleName and
   * viewBottomDivider are taken only to force their presence and are not stored.
   */
  private IgnitionCardItemBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cvTripCard,
      @NonNull AppCompatImageView ivArrow, @NonNull ConstraintLayout layVehicleName,
      @NonNull AppCompatTextView tvDriver, @NonNull AppCompatTextView tvIdle,
      @NonNull AppCompatTextView tvIgnitionEnd, @NonNull AppCompatTextView tvIgnitionStart,
      @NonNull AppCompatTextView tvNoOfTimes, @NonNull AppCompatTextView tvNoOfTimesEnd,
      @NonNull AppCompatTextView tvRunning, @NonNull AppCompatTextView tvVehicleNumber,
      @NonNull View viewBottomDivider) {
    this.rootView = rootView;
    this.tvDriver = tvDriver;
    this.tvIdle = tvIdle;
    this.tvIgnitionEnd = tvIgnitionEnd;
    this.tvIgnitionStart = tvIgnitionStart;
    this.tvNoOfTimes = tvNoOfTimes;
    this.tvNoOfTimesEnd = tvNoOfTimesEnd;
    this.tvRunning = tvRunning;
    this.tvVehicleNumber = tvVehicleNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IgnitionCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the parent, if any, just supplies layout params; attaching happens
    // below and needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.lay_ignition_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IgnitionCardItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // A failed lookup leaves id at the failing view and breaks to the throw, so a layout lacking
    // both tvIdle and tvRunning reports tvIdle, the earlier one.
    missingId: {
      id = R.id.cvTripCard;
      CardView cvTripCard = ViewBindings.findChildViewById(rootView, id);
      if (cvTripCard == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      AppCompatImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.layVehicleName;
      ConstraintLayout layVehicleName = ViewBindings.findChildViewById(rootView, id);
      if (layVehicleName == null) {
        break missingId;
      }

      id = R.id.tvDriver;
      AppCompatTextView tvDriver = ViewBindings.findChildViewById(rootView, id);
      if (tvDriver == null) {
        break missingId;
      }

      id = R.id.tvIdle;
      AppCompatTextView tvIdle = ViewBindings.findChildViewById(rootView, id);
      if (tvIdle == null) {
        break missingId;
      }

      id = R.id.tvIgnitionEnd;
      AppCompatTextView tvIgnitionEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvIgnitionEnd == null) {
        break missingId;
      }

      id = R.id.tvIgnitionStart;
      AppCompatTextView tvIgnitionStart = ViewBindings.findChildViewById(rootView, id);
      if (tvIgnitionStart == null) {
        break missingId;
      }

      id = R.id.tvNoOfTimes;
      AppCompatTextView tvNoOfTimes = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOfTimes == null) {
        break missingId;
      }

      id = R.id.tvNoOfTimesEnd;
      AppCompatTextView tvNoOfTimesEnd = ViewBindings.findChildViewById(rootView, id);
      if (tvNoOfTimesEnd == null) {
        break missingId;
      }

      id = R.id.tvRunning;
      AppCompatTextView tvRunning = ViewBindings.findChildViewById(rootView, id);
      if (tvRunning == null) {
        break missingId;
      }

      id = R.id.tvVehicleNumber;
      AppCompatTextView tvVehicleNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleNumber == null) {
        break missingId;
      }

      // The divider is found as a plain View, so any view class under this id passes the check.
      id = R.id.viewBottomDivider;
      View viewBottomDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewBottomDivider == null) {
        break missingId;
      }

      // Reached only after all twelve lookups have succeeded; the root cast requires a
      // ConstraintLayout.
      return new IgnitionCardItemBinding((ConstraintLayout) rootView, cvTripCard, ivArrow,
          layVehicleName, tvDriver, tvIdle, tvIgnitionEnd, tvIgnitionStart, tvNoOfTimes,
          tvNoOfTimesEnd, tvRunning, tvVehicleNumber, viewBottomDivider);
    }
    // Turns the failing numeric id into its package:type/entry name so the NullPointerException
    // below names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
