package welratec.trakzee.reports.addobject;

import android.view.LayoutInflater;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

import app.binding.ActivityObjectDocumentDialogBinding;

/**
 * Function reference to ActivityObjectDocumentDialogBinding.inflate(LayoutInflater), shared
 * through the INSTANCE singleton.
 */
final class ActivityBindingInflater extends FunctionReferenceImpl
        implements Function1<LayoutInflater, ActivityObjectDocumentDialogBinding> {
    public static final ActivityBindingInflater INSTANCE = new ActivityBindingInflater();

    ActivityBindingInflater() {
        // Arity 1, owner class, name and JVM signature describe the referenced method.
        super(1, ActivityObjectDocumentDialogBinding.class, "inflate",
                "inflate(Landroid/view/LayoutInflater;)Luffizio/trakzee/databinding/ActivityObjectDocumentDialogBinding;",
                0);
    }

    @Override
    public final ActivityObjectDocumentDialogBinding invoke(LayoutInflater p0) {
        return ActivityObjectDocumentDialogBinding.inflate(p0);
    }
}
