/*
 * Fills each history row from a HistoryBean: time, user, a localized result label, a lock or
 * unlock icon for the command, and an icon for where the command came from. The base list adapter
 * creates rows through HistoryBindingInflater and calls bindItem for each position. The context
 * given to the constructor is kept only to read strings and drawables while binding.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.view.View;

import app.binding.LayHistoryBinding;

import app.list.BaseListAdapter;

import com.marutigpsindia.marutigpstrack.R;

import kotlin.text.StringsKt;

import welratec.trakzee.models.HistoryBean;

import androidx.core.content.res.ResourcesCompat;

public final class HistoryAdapter extends BaseListAdapter<HistoryBean, LayHistoryBinding> {

    /**
     * Non-null context used for every string and drawable lookup during binding.
     */
    private final Context context;

    public HistoryAdapter(Context mContext) {
        super(HistoryBindingInflater.INSTANCE);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        context = mContext;
    }

    @Override
    public void bindItem(LayHistoryBinding layHistoryBinding, HistoryBean historyBean, int position) {

        layHistoryBinding.txtDateTime.setText(historyBean.getTime());
        layHistoryBinding.txtUserName.setText(context.getResources().getString(R.string.by) + " : " + historyBean.getUserName());

        // Status is matched ignoring case, so "success" and "Success" both give the success label;
        // any other value falls back to the send label.
        String statusText;
        if (StringsKt.equals(historyBean.getStatus(), "SUCCESS", true)) {
            statusText = context.getResources().getString(R.string.success);
        } else if (StringsKt.equals(historyBean.getStatus(), "FAIL", true)) {
            statusText = context.getResources().getString(R.string.fail);
        } else {
            statusText = context.getResources().getString(R.string.send);
        }

        layHistoryBinding.txtStatus.setText(context.getResources().getString(R.string.result) + " : " + statusText);

        // Any command other than "on" (ignoring case), including an empty one, shows the unlock
        // icon.
        if (StringsKt.equals(historyBean.getCommand(), "on", true)) {
            layHistoryBinding.imgImmLock.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_lock, null));
        } else {
            layHistoryBinding.imgImmLock.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ic_unlock, null));
        }

        // Visibility is reset first because a recycled row may have been hidden by an earlier item
        // with an unrecognised remark.
        layHistoryBinding.imgSource.setVisibility(View.VISIBLE);

        // The remark tells whether the command came from the mobile app or the web
        if (StringsKt.equals(historyBean.getRemark(), "M", true) || StringsKt.equals(historyBean.getRemark(), "From Mobile App", true)) {
            layHistoryBinding.imgSource.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.mobile_phone, null));
        } else if (StringsKt.equals(historyBean.getRemark(), "W", true)) {
            layHistoryBinding.imgSource.setImageDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.web, null));
        } else {
            layHistoryBinding.imgSource.setVisibility(View.INVISIBLE);
        }
    }
}
