/*
 * Binds each error status of a system log report to one row, showing its message or hiding the
 * message view when the message is empty.
 */
package ui.adapters;

import android.view.View;
import app.binding.SystemLogErrorListBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import app.list.BaseListAdapter;
import welratec.trakzee.models.SystemLogReportItem;

public final class SystemLogErrorAdapter extends BaseListAdapter<SystemLogReportItem.ErrorStatus, SystemLogErrorListBinding> {
    public SystemLogErrorAdapter() {
        super(SystemLogErrorInflater.INSTANCE);
    }

    @Override
    public void bindItem(SystemLogErrorListBinding binding, SystemLogReportItem.ErrorStatus item, int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        String errorString = item.getErrorMsg();
        // Visibility is set in both branches, so a row's outcome never depends on what the view
        // showed before.
        if (StringsKt.equals(errorString, "", true)) {
            binding.tvErrorMessage.setVisibility(View.GONE);
        } else {
            binding.tvErrorMessage.setVisibility(View.VISIBLE);
            binding.tvErrorMessage.setText(errorString);
        }
    }
}
