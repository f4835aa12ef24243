/*
 * Binds announcement items into list rows through the base list adapter, filling the date, the
 * subject, the HTML message and an unread marker, and sends row taps to a listener. The message
 * collapses to two lines ending in an ellipsis unless the item is marked expanded. A tap always
 * reports a click, and it reports a read only for an item that is not yet read. The adapter does
 * not change the item's read flag itself, so the marker stays as it is until the row is bound
 * again with a read item.
 */
package ui.adapters;

import kotlin.jvm.internal.Intrinsics;

import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.binding.LayAnnouncementBinding;

import app.list.BaseListAdapter;

import welratec.trakzee.models.AnnouncementItem;

import config.AppConfig;
import util.DateFormatter;
import java.util.Date;
import utils.SessionManager;

public final class AnnouncementAdapter extends BaseListAdapter<AnnouncementItem, LayAnnouncementBinding> {
    /**
     * Receives both callbacks; the constructor rejects null, so the click handler can call it
     * without checking.
     */
    private final AnnouncementListener listener;

    public interface AnnouncementListener {
        void onAnnouncementClick(int i, AnnouncementItem announcementItem);

        void onAnnouncementRead(int i, AnnouncementItem announcementItem);
    }

    /**
     * The base adapter gets the shared inflater singleton, so every row is an announcement
     * binding.
     */
    public AnnouncementAdapter(AnnouncementListener onAnnouncementItemListener) {
        super(AnnouncementInflater.INSTANCE);
        Intrinsics.checkNotNullParameter(onAnnouncementItemListener, "onAnnouncementItemListener");
        this.listener = onAnnouncementItemListener;
    }

    @Override
    public void bindItem(LayAnnouncementBinding binding, final AnnouncementItem item, final int position) {
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(item, "item");
        TextView textView = binding.dateText;
        DateFormatter dateFormatter = DateFormatter.INSTANCE;
        // The format comes from the session for the row's own context. Only the exact value "24
        // hour" picks the 24-hour suffix; any other value, null included, picks the other suffix.
        String timeFormat = SessionManager.getInstance(binding.getRoot().getContext()).getTimeFormat();
        // The date, then the time in the user's 12 or 24 hour format.
        textView.setText(dateFormatter.format(Intrinsics.stringPlus("dd-MM-yyyy ", AppConfig.Flags.getTimeSuffix(Intrinsics.areEqual(timeFormat, "24 hour"))), new Date(item.getMillis())));
        // Newer versions use the flags overload;
        // older versions take the single-argument form.
        binding.messageText.setText(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml(item.getMessage(), Html.FROM_HTML_MODE_COMPACT) : Html.fromHtml(item.getMessage()));
        // An empty subject clears the subject view's text.
        if (!Intrinsics.areEqual(item.getSubject(), "")) {
            TextView textView2 = binding.subjectText;
            textView2.setText(item.getSubject());
        } else {
            binding.subjectText.setText("");
        }
        TextView textView3 = binding.messageText;
        // Both the line limit and the ellipsis are set on every bind because a recycled view keeps
        // the last row's settings. Expanded means Integer.MAX_VALUE lines and no ellipsis;
        // collapsed means 2 lines cut at the end.
        textView3.setMaxLines(item.isExpand() ? Integer.MAX_VALUE : 2);
        TextView textView4 = binding.messageText;
        textView4.setEllipsize(item.isExpand() ? null : TextUtils.TruncateAt.END);
        // INVISIBLE keeps the indicator's space so row content does not shift.
        binding.unreadIndicator.setVisibility(item.isRead() ? View.INVISIBLE : View.VISIBLE);
        // Makes links in the HTML message respond to taps inside the text view.
        binding.messageText.setMovementMethod(LinkMovementMethod.getInstance());
        // The position and item are captured at bind time, so a tap reports the values from this
        // view's latest bind.
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                AnnouncementAdapter.onItemClick(AnnouncementAdapter.this, position, item, view);
            }
        });
    }

    /**
     * Calls onAnnouncementClick first, then onAnnouncementRead only when the item is unread, so a
     * read item gives one callback and an unread item gives two.
     */
    private static void onItemClick(AnnouncementAdapter this$0, int position, AnnouncementItem item, View it) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        Intrinsics.checkNotNullParameter(item, "$item");
        this$0.listener.onAnnouncementClick(position, item);
        if (!item.isRead()) {
            AnnouncementListener announcementListener = this$0.listener;
            announcementListener.onAnnouncementRead(position, item);
        }
    }
}
