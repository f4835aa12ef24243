/*
 * Builds the two navigation actions that leave the prepaid add-payment screen. One goes to the
 * payment confirmation screen and carries a PellaTraItem; the other goes to the object-selection
 * payment screen with no arguments. Both factories sit on the shared Companion instance. The
 * argument-carrying factory null-checks the item and wraps it in a private NavDirections type,
 * from which the navigation library reads the action id and the argument Bundle.
 */
package app.navigation;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.marutigpsindia.marutigpstrack.R;

import java.io.Serializable;

import welratec.trakzee.models.PellaTraItem;

public final class AddPaymentPrepaidFragmentDirections {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private static final class ActionAddPaymentPrepaidFragmentToPaymentConfirmationFragment implements NavDirections {
            private final PellaTraItem paymentData;

            public ActionAddPaymentPrepaidFragmentToPaymentConfirmationFragment(PellaTraItem paymentData) {
                // Null is refused here, so hashCode, toString and getArguments all see a non-null
                // item.
                Intrinsics.checkNotNullParameter(paymentData, "paymentData");
                this.paymentData = paymentData;
            }

            @Override
            public int getActionId() {
                return R.id.action_addPaymentPrepaidFragment_to_paymentConfirmationFragment;
            }

            @Override
            public Bundle getArguments() {
                Bundle bundle = new Bundle();
                // The test is on the class, so the chosen branch is the same for every call. The
                // value is stored under "paymentData", and the destination must read it by that
                // same name.
                if (Parcelable.class.isAssignableFrom(PellaTraItem.class)) {
                    bundle.putParcelable("paymentData", (Parcelable) (Object) paymentData);
                } else if (Serializable.class.isAssignableFrom(PellaTraItem.class)) {
                    bundle.putSerializable("paymentData", paymentData);
                } else {
                    // Reached only if PellaTraItem is neither Parcelable nor Serializable,
                    // and then only when the arguments are read, not when the action is built.
                    throw new UnsupportedOperationException(Intrinsics.stringPlus(PellaTraItem.class.getName(),
                            " must implement Parcelable or Serializable or must be an Enum."));
                }
                return bundle;
            }

            @Override
            public boolean equals(Object other) {
                if (this == other) return true;
                if (!(other instanceof ActionAddPaymentPrepaidFragmentToPaymentConfirmationFragment)) return false;
                ActionAddPaymentPrepaidFragmentToPaymentConfirmationFragment that = (ActionAddPaymentPrepaidFragmentToPaymentConfirmationFragment) other;

                // Equality follows PellaTraItem.equals through Intrinsics.areEqual. hashCode uses
                // the same field, so equal actions hash alike.
                if (!Intrinsics.areEqual(paymentData, that.paymentData)) return false;

                return true;
            }

            @Override
            public int hashCode() {
                return paymentData.hashCode();
            }

            @Override
            public String toString() {
                return "ActionAddPaymentPrepaidFragmentToPaymentConfirmationFragment(paymentData=" + paymentData + ')';
            }
        }

        public final NavDirections actionToPaymentConfirmationFragment(PellaTraItem paymentData) {
            // The item is checked before building, so a null input fails at the call site rather
            // than later, when navigation reads the arguments.
            Intrinsics.checkNotNullParameter(paymentData, "paymentData");
            return new ActionAddPaymentPrepaidFragmentToPaymentConfirmationFragment(paymentData);
        }

        /**
         * No arguments are needed here, so a plain ActionOnlyNavDirections holding the action id
         * is enough; its argument Bundle is empty.
         */
        public final NavDirections actionToSelectObjectPaymentFragment() {
            return new ActionOnlyNavDirections(R.id.action_addPaymentPrepaidFragment_to_selectObjectPaymentFragment);
        }
    }
}
