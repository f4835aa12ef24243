/*
 * Binds the views of the add-object detail overview screen layout to typed fields so callers don't
 * have to look them up. Either inflate method builds the layout and hands its root to bind. bind
 * looks up every required child by id in a fixed order and stops at the first one absent, throwing
 * with that id's resource name. When all are found, bind hands the included general panel to that
 * panel's own binding and passes everything to the private constructor, which keeps the root and
 * seven of the views; the rest are only checked for presence.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.marutigpsindia.marutigpstrack.R;
import com.welratec.report.detail.widget.CustomTextView;

/**
 * Instances are created only through bind, after every lookup has succeeded, so each exposed field
 * is non-null once an instance exists.
 */
public final class ActivityAddObjectDetailOverviewBinding implements ViewBinding {
  /**
   * The layout's top view; bind casts the passed root to this type, so binding a view of another
   * class fails with a ClassCastException.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Group groupDeviceActivation;

  /**
   * Binding for the included general panel, built by that panel's own bind from the child found
   * under the panel_object_general id.
   */
  @NonNull
  public final PanelObjectGeneralBinding panelObjectGeneral;

  @NonNull
  public final CustomTextView tvDocument;

  @NonNull
  public final View viewDeviceActivation;

  @NonNull
  public final View viewDocument;

  @NonNull
  public final View viewProfile;

  @NonNull
  public final View viewSensors;

  /**
   * Receives every required view so an instance can only exist after all lookups succeed, but
   * stores just the root and the seven public fields; the app bar, lines, icons, scroll view and
   * the other views are dropped after the presence check.
   */
  private ActivityAddObjectDetailOverviewBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull FrameLayout fragment,
      @NonNull Group groupDeviceActivation, @NonNull ImageView ivDeviceActivation,
      @NonNull ImageView ivDocument, @NonNull ImageView ivProfile, @NonNull ImageView ivSensors,
      @NonNull View line1, @NonNull View line2, @NonNull View line24, @NonNull View line25,
      @NonNull View line26, @NonNull View line3, @NonNull NestedScrollView nestedScrollView,
      @NonNull PanelObjectGeneralBinding panelObjectGeneral,
      @NonNull CustomTextView tvDeviceActivation, @NonNull CustomTextView tvDocument,
      @NonNull CustomTextView tvProfile, @NonNull CustomTextView tvSensors,
      @NonNull View viewDeviceActivation, @NonNull View viewDeviceActivationBG,
      @NonNull View viewDocument, @NonNull View viewDocumentBG, @NonNull View viewProfile,
      @NonNull View viewProfileBG, @NonNull View viewSensors, @NonNull View viewSensorsBG) {
    this.rootView = rootView;
    this.groupDeviceActivation = groupDeviceActivation;
    this.panelObjectGeneral = panelObjectGeneral;
    this.tvDocument = tvDocument;
    this.viewDeviceActivation = viewDeviceActivation;
    this.viewDocument = viewDocument;
    this.viewProfile = viewProfile;
    this.viewSensors = viewSensors;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent and no attaching, so the inflated root gets no layout params from a
   * parent.
   */
  @NonNull
  public static ActivityAddObjectDetailOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddObjectDetailOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attaching turned off even when the caller asks to attach, so a given parent
    // only supplies layout params; attaching is done separately just below.
    View root = inflater.inflate(R.layout.activity_add_object_detail_overview, parent, false);
    // When attachToParent is true the parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the fresh root, so a layout lacking any required id fails here rather than
    // later when a field is used.
    return bind(root);
  }

  @NonNull
  public static ActivityAddObjectDetailOverviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Any failed lookup breaks out of this labeled block to the throw below. The lookups run in
    // the listed order, so when several ids are missing the error names the earliest, for example
    // fragment before line3.
    missingId: {
      id = com.marutigpsindia.marutigpstrack.R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.fragment;
      FrameLayout fragment = ViewBindings.findChildViewById(rootView, id);
      if (fragment == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.groupDeviceActivation;
      Group groupDeviceActivation = ViewBindings.findChildViewById(rootView, id);
      if (groupDeviceActivation == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.ivDeviceActivation;
      ImageView ivDeviceActivation = ViewBindings.findChildViewById(rootView, id);
      if (ivDeviceActivation == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.ivDocument;
      ImageView ivDocument = ViewBindings.findChildViewById(rootView, id);
      if (ivDocument == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.ivProfile;
      ImageView ivProfile = ViewBindings.findChildViewById(rootView, id);
      if (ivProfile == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.ivSensors;
      ImageView ivSensors = ViewBindings.findChildViewById(rootView, id);
      if (ivSensors == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.line1;
      View line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.line2;
      View line2 = ViewBindings.findChildViewById(rootView, id);
      if (line2 == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.line24;
      View line24 = ViewBindings.findChildViewById(rootView, id);
      if (line24 == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.line25;
      View line25 = ViewBindings.findChildViewById(rootView, id);
      if (line25 == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.line26;
      View line26 = ViewBindings.findChildViewById(rootView, id);
      if (line26 == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.line3;
      View line3 = ViewBindings.findChildViewById(rootView, id);
      if (line3 == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.nestedScrollView;
      NestedScrollView nestedScrollView = ViewBindings.findChildViewById(rootView, id);
      if (nestedScrollView == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.panel_object_general;
      // Looked up as a plain View because the included panel is bound separately just below.
      View panelObjectGeneral = ViewBindings.findChildViewById(rootView, id);
      if (panelObjectGeneral == null) {
        break missingId;
      }
      // The panel's own bind searches inside the panel view and can throw its own missing-view
      // error, naming an id from the panel rather than from this screen.
      PanelObjectGeneralBinding binding_panelObjectGeneral = PanelObjectGeneralBinding.bind(panelObjectGeneral);

      id = com.marutigpsindia.marutigpstrack.R.id.tvDeviceActivation;
      CustomTextView tvDeviceActivation = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceActivation == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.tvDocument;
      CustomTextView tvDocument = ViewBindings.findChildViewById(rootView, id);
      if (tvDocument == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.tvProfile;
      CustomTextView tvProfile = ViewBindings.findChildViewById(rootView, id);
      if (tvProfile == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.tvSensors;
      CustomTextView tvSensors = ViewBindings.findChildViewById(rootView, id);
      if (tvSensors == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.viewDeviceActivation;
      View viewDeviceActivation = ViewBindings.findChildViewById(rootView, id);
      if (viewDeviceActivation == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.viewDeviceActivationBG;
      View viewDeviceActivationBG = ViewBindings.findChildViewById(rootView, id);
      if (viewDeviceActivationBG == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.viewDocument;
      View viewDocument = ViewBindings.findChildViewById(rootView, id);
      if (viewDocument == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.viewDocumentBG;
      View viewDocumentBG = ViewBindings.findChildViewById(rootView, id);
      if (viewDocumentBG == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.viewProfile;
      View viewProfile = ViewBindings.findChildViewById(rootView, id);
      if (viewProfile == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.viewProfileBG;
      View viewProfileBG = ViewBindings.findChildViewById(rootView, id);
      if (viewProfileBG == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.viewSensors;
      View viewSensors = ViewBindings.findChildViewById(rootView, id);
      if (viewSensors == null) {
        break missingId;
      }

      id = com.marutigpsindia.marutigpstrack.R.id.viewSensorsBG;
      View viewSensorsBG = ViewBindings.findChildViewById(rootView, id);
      if (viewSensorsBG == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; the cast requires the root passed to bind
      // to be a CoordinatorLayout.
      return new ActivityAddObjectDetailOverviewBinding((CoordinatorLayout) rootView, appBarLayout,
          fragment, groupDeviceActivation, ivDeviceActivation, ivDocument, ivProfile, ivSensors,
          line1, line2, line24, line25, line26, line3, nestedScrollView, binding_panelObjectGeneral,
          tvDeviceActivation, tvDocument, tvProfile, tvSensors, viewDeviceActivation,
          viewDeviceActivationBG, viewDocument, viewDocumentBG, viewProfile, viewProfileBG,
          viewSensors, viewSensorsBG);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so the message names
    // the view, e.g. one ending in id/viewSensorsBG when that view is absent; an id unknown to
    // these resources makes it throw NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException, so code that wants to catch failures
    // from bind or inflate must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
