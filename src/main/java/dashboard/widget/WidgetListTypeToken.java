/*
 * Captures the generic type of a WidgetArrangementItem list so Gson can serialize the list with
 * its element type.
 */
package dashboard.widget;

import com.google.gson.reflect.TypeToken;

import java.util.List;

import welratec.trakzee.models.WidgetArrangementItem;

public final class WidgetListTypeToken extends TypeToken<List<? extends WidgetArrangementItem>> {
    WidgetListTypeToken() {
    }
}
