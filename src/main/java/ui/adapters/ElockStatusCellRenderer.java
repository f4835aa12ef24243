/*
 * Draws the lock-status column of an e-lock status row. It takes the image and text views at the
 * column index found by ElockStatusTableAdapter. It then asks that adapter to show a lock icon for
 * status 0 or an unlock icon for status 1.
 */
package ui.adapters;

import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import android.widget.ImageView;
import android.widget.TextView;

import com.marutigpsindia.marutigpstrack.R;

import java.util.ArrayList;

import kotlin.Unit;

import kotlin.jvm.functions.Function3;

final class ElockStatusCellRenderer extends Lambda implements Function3 {
    final IntRef
            lockStatusIndex;
    final ElockStatusTableAdapter
            table;

    ElockStatusCellRenderer(IntRef
                                    lockStatusIndex, ElockStatusTableAdapter
                                    table) {
        super(3);
        this.lockStatusIndex = lockStatusIndex;
        this.table = table;
    }

    @Override
    public Object invoke(Object obj, Object obj2, Object obj3) {
        bindLockStatus(((Number) obj).intValue(), (ArrayList) obj2, (ArrayList) obj3);
        return Unit.INSTANCE;
    }

    public final void bindLockStatus(int position, ArrayList<TextView> textViews, ArrayList<ImageView> imageViews) {
        Intrinsics.checkNotNullParameter(textViews, "textViews");
        Intrinsics.checkNotNullParameter(imageViews, "imageViews");
        // The same index picks both the image view and the text view, so both lists must be long
        // enough to hold that position.
        Object obj = imageViews.get(this.lockStatusIndex.element);
        Intrinsics.checkNotNullExpressionValue(obj, "imageViews[indexBattery]");
        ImageView imageViewBattery = (ImageView) obj;
        Object obj2 = textViews.get(this.lockStatusIndex.element);
        Intrinsics.checkNotNullExpressionValue(obj2, "textViews[indexBattery]");
        TextView textViewBattery = (TextView) obj2;
        // Any status other than 0 or 1 returns without calling setCellIcon, so the cell's views
        // are left as they are.
        switch (this.table.getItem(position).getLockStatus()) {
            case 0:
                this.table.setCellIcon(R.drawable.ic_elock_detail_lock, imageViewBattery, textViewBattery);
                return;
            case 1:
                this.table.setCellIcon(R.drawable.ic_unlock_status, imageViewBattery, textViewBattery);
                return;
            default:
                return;
        }
    }

}
