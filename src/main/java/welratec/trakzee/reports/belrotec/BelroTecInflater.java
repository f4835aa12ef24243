package welratec.trakzee.reports.belrotec;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;

import welratec.trakzee.databinding.ActivityBelrotecDetailBinding;

import kotlin.jvm.functions.Function1;

// Function reference to ActivityBelrotecDetailBinding::inflate, handed to the base activity
final class BelroTecInflater extends FunctionReferenceImpl implements Function1<LayoutInflater, ActivityBelrotecDetailBinding> {
   public static final BelroTecInflater INSTANCE;

   static {
      // A single shared instance, created once when the class loads.
      INSTANCE = new BelroTecInflater();
   }

   BelroTecInflater() {
      // Arity 1, owning class, method name and JVM signature describe the referenced inflate
      // method.
      super(1, ActivityBelrotecDetailBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;)Luffizio/trakzee/databinding/ActivityBelrotecDetailBinding;", 0);
   }

   @Override
   public final ActivityBelrotecDetailBinding invoke(LayoutInflater inflater) {
      // A null inflater fails here with an exception before inflate runs.
      Intrinsics.checkNotNullParameter(inflater, "p0");
      return ActivityBelrotecDetailBinding.inflate(inflater);
   }
}
