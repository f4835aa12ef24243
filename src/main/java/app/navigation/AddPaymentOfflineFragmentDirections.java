/*
 * Builds the navigation action that leaves the offline add-payment screen for the object-selection
 * payment screen; it carries no arguments, so the action id is its whole content.
 */
package app.navigation;

import kotlin.jvm.internal.DefaultConstructorMarker;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.marutigpsindia.marutigpstrack.R;

public final class AddPaymentOfflineFragmentDirections {
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final NavDirections actionToSelectObjectPaymentFragment() {
            return new ActionOnlyNavDirections(R.id.action_addPaymentOfflineFragment_to_selectObjectPaymentFragment);
        }
    }
}
