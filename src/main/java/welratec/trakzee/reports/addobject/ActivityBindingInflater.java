/*
 * Supplies the function that ObjectDocumentDialogActivity hands to its superclass to build its
 * view binding: given a LayoutInflater, it returns a newly inflated
 * ActivityObjectDocumentDialogBinding.
 */
package welratec.trakzee.reports.addobject;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import app.binding.ActivityObjectDocumentDialogBinding;

final class ActivityBindingInflater extends Lambda<ActivityObjectDocumentDialogBinding>
        implements Function1<LayoutInflater, ActivityObjectDocumentDialogBinding> {
    public static final ActivityBindingInflater INSTANCE = new ActivityBindingInflater();

    ActivityBindingInflater() {
        // Arity 1 matches the single inflater argument taken by invoke.
        super(1);
    }

    @Override
    public final ActivityObjectDocumentDialogBinding invoke(LayoutInflater p0) {
        return ActivityObjectDocumentDialogBinding.inflate(p0);
    }
}
