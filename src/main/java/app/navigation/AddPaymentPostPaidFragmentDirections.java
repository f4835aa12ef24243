/*
 * Builds the single navigation action from the post-paid add-payment screen to the payment
 * confirmation screen, carrying one PellaTraItem. Callers go through the shared Companion
 * instance, whose factory null-checks the item and wraps it in a private NavDirections type. The
 * navigation library then reads the action id and the argument Bundle from that object. Two such
 * actions are equal, and hash alike, when their items are equal.
 */
package app.navigation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.NavDirections;

import com.marutigpsindia.marutigpstrack.R;

import java.io.Serializable;

import welratec.trakzee.models.PellaTraItem;

public final class AddPaymentPostPaidFragmentDirections {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private static final class ActionAddPaymentPostPaidFragmentToPaymentConfirmationFragment implements NavDirections {
            private final PellaTraItem paymentData;

            public ActionAddPaymentPostPaidFragmentToPaymentConfirmationFragment(PellaTraItem paymentData) {
                // Null is refused at construction, so hashCode and getArguments can use the field
                // without a check.
                Intrinsics.checkNotNullParameter(paymentData, "paymentData");
                this.paymentData = paymentData;
            }

            @Override
            public int getActionId() {
                return R.id.action_addPaymentPostPaidFragment_to_paymentConfirmationFragment;
            }

            @Override
            public Bundle getArguments() {
                Bundle bundle = new Bundle();
                // The branch is chosen from the class, not the instance, so the same branch runs
                // on every call. The item goes under the key "paymentData", which the receiving
                // screen has to read by that same name.
                if (Parcelable.class.isAssignableFrom(PellaTraItem.class)) {
                    bundle.putParcelable("paymentData", (Parcelable) (Object) paymentData);
                } else if (Serializable.class.isAssignableFrom(PellaTraItem.class)) {
                    bundle.putSerializable("paymentData", paymentData);
                } else {
                    // Only thrown if PellaTraItem is neither Parcelable nor Serializable,
                    // and only at the point the arguments are read.
                    throw new UnsupportedOperationException(Intrinsics.stringPlus(PellaTraItem.class.getName(),
                            " must implement Parcelable or Serializable or must be an Enum."));
                }
                return bundle;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) return true;
                if (!(other instanceof ActionAddPaymentPostPaidFragmentToPaymentConfirmationFragment)) return false;
                ActionAddPaymentPostPaidFragmentToPaymentConfirmationFragment that = (ActionAddPaymentPostPaidFragmentToPaymentConfirmationFragment) other;

                // Intrinsics.areEqual checks for null first and then delegates to
                // PellaTraItem.equals, so equality rests on how that class defines it.
                if (!Intrinsics.areEqual(paymentData, that.paymentData)) return false;

                return true;
            }

            @Override
            public int hashCode() {
                return paymentData.hashCode();
            }

            @Override
            public String toString() {
                return "ActionAddPaymentPostPaidFragmentToPaymentConfirmationFragment(paymentData=" + paymentData + ')';
            }
        }

        /**
         * Returns the interface type so callers never see the private class; a null item throws
         * before anything is built.
         */
        public final NavDirections actionToPaymentConfirmationFragment(PellaTraItem paymentData) {
            Intrinsics.checkNotNullParameter(paymentData, "paymentData");
            return new ActionAddPaymentPostPaidFragmentToPaymentConfirmationFragment(paymentData);
        }
    }
}
