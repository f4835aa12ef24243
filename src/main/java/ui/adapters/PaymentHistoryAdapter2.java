/*
 * Fills one payment-history row per item: recharge date, currency symbol for the item's currency
 * unit, billing amount, object count with a localized suffix, and customer name, email and phone.
 * Row views come from the PaymentItemInflater factory handed to the base list adapter. Tapping the
 * object count passes the row's item to an optional listener.
 */
package ui.adapters;

import android.content.Context;

import app.binding.PellaTraItemBinding;
import app.list.BaseListAdapter;
import app.pellatra.PellaTraListener;

import com.marutigpsindia.marutigpstrack.R;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

import welratec.trakzee.models.PaymentHistoryItem;

import util.DimenUtils;

public final class PaymentHistoryAdapter2 extends BaseListAdapter<PaymentHistoryItem, PellaTraItemBinding> {
    private final Context context;
    private final PellaTraListener listener;

    public PaymentHistoryAdapter2(@NotNull Context mContext, PellaTraListener clickListener) {
        super(PaymentItemInflater.INSTANCE);
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
        listener = clickListener;
    }

    @Override
    public void bindItem(@NotNull PellaTraItemBinding binding, @NotNull PaymentHistoryItem item, int  position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        binding.rechargeDate.setText(item.getRechargeDate());
        binding.currency.setText(DimenUtils.getCurrencySymbol(item.getCurrencyUnit()));
        binding.billingAmount.setText(String.valueOf(item.getBillingAmount()));
        // For example, 12 objects shows "12 " followed by the payment_objects string.
        binding.totalObjects.setText(item.getTotalObjects()+" "+context.getString(R.string.payment_objects));
        binding.customerName.setText(item.getCustomerName());
        binding.customerEmail.setText(item.getCustomerEmail());
        binding.customerPhone.setText(item.getCustomerPhone());
        binding.totalObjects.setOnClickListener(v->{
            // On tap the item is fetched again by its bound position rather than taken from the
            // item parameter. Nothing happens if no listener was given.
            if(Objects.nonNull(listener))listener.onShowObjects(getItem(position));
        });
    }
}
