/*
 * Builds the navigation action from the dashboard to the object status destination, carrying three
 * arguments. Companion.create is the entry point. It wraps the flag, vehicle id and status in a
 * private NavDirections object. Navigation reads that object's action id and argument bundle.
 * Equality, hashing and the text form all depend on the same three values.
 */
package dashboard.widget;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.os.Bundle;

import androidx.navigation.NavDirections;

import com.marutigpsindia.marutigpstrack.R;

import java.util.Objects;

public final class ActionDashboardFragmentDirections {
    /**
     * Single shared instance; passing the null marker goes through to the private constructor.
     */
    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker is ignored, so this behaves exactly like the private constructor.
         */
        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }

        /**
         * Returns a new directions object on each call, holding the three values as given.
         */
        public final NavDirections create(boolean isFromDashboard, String vehicleId, int vehicleStatus) {
            return new ActionDashboardFragmentToObjectStatus(isFromDashboard, vehicleId, vehicleStatus);
        }
    }

    private static final class ActionDashboardFragmentToObjectStatus implements NavDirections {
        private final boolean isFromDashboard;
        private final String vehicleId;
        private final int vehicleStatus;

        /**
         * Mask 7 sets all three bits, so the five-argument constructor replaces every passed
         * value: the result holds false, "0" and 0, and the null given here is discarded.
         */
        public ActionDashboardFragmentToObjectStatus() {
            this(false, null, 0, 7, null);
        }

        public ActionDashboardFragmentToObjectStatus(boolean isFromDashboard, String vehicleId, int vehicleStatus) {
            this.isFromDashboard = isFromDashboard;
            this.vehicleId = vehicleId;
            this.vehicleStatus = vehicleStatus;
        }

        // Each set bit in mask selects the default value for that argument.
        public ActionDashboardFragmentToObjectStatus(boolean isFromDashboard, String vehicleId, int vehicleStatus, int mask, DefaultConstructorMarker constructorMarker) {
            // Bit 1 picks the flag default, bit 2 the id default "0", bit 4 the status default 0;
            // with mask 2, for example, only vehicleId becomes "0" and the other two values pass
            // through.
            this((mask & 1) != 0 ? false : isFromDashboard, (mask & 2) != 0 ? "0" : vehicleId, (mask & 4) != 0 ? 0 : vehicleStatus);
        }

        @Override
        public int getActionId() {
            return R.id.action_dashboardFragment_to_objectStatus;
        }

        @Override
        public Bundle getArguments() {
            // A fresh bundle is built on every call, so callers can't change the stored values
            // through it; each value sits under the key string shown.
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromDashboard", this.isFromDashboard);
            bundle.putString("vehicleId", this.vehicleId);
            bundle.putInt("vehicleStatus", this.vehicleStatus);
            return bundle;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            if (!(other instanceof ActionDashboardFragmentToObjectStatus)) {
                return false;
            }
            ActionDashboardFragmentToObjectStatus that = (ActionDashboardFragmentToObjectStatus) other;
            // Fields are compared in the same order that hashCode mixes them.
            if (this.isFromDashboard != that.isFromDashboard) {
                return false;
            }
            // Objects.equals treats two null ids as equal and avoids calling equals on a null
            // field.
            if (!Objects.equals(this.vehicleId, that.vehicleId)) {
                return false;
            }
            return this.vehicleStatus == that.vehicleStatus;
        }

        @Override
        public int hashCode() {
            boolean z = this.isFromDashboard;
            if (z) {
                z = true;
            }
            // Mixes the values with multiplier 31; for true, "0" (hash 48) and status 2 this gives
            // (1*31 + 48)*31 + 2 = 2451.
            return ((((z ? 1 : 0) * 31) + this.vehicleId.hashCode()) * 31) + this.vehicleStatus;
        }

        @Override
        public String toString() {
            return "ActionDashboardFragmentToObjectStatus(isFromDashboard=" + this.isFromDashboard + ", vehicleId=" + this.vehicleId + ", vehicleStatus=" + this.vehicleStatus + ')';
        }
    }
}
