/*
 * Gives the base activity a one-argument function that inflates ActivityBelrotecDetailBinding from
 * a LayoutInflater, exposed as one shared INSTANCE.
 */
package welratec.trakzee.reports.belrotec;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

import android.view.LayoutInflater;

import app.binding.ActivityBelrotecDetailBinding;

import kotlin.jvm.functions.Function1;

// Function reference to ActivityBelrotecDetailBinding::inflate, handed to the base activity
final class BelroTecInflater extends Lambda<ActivityBelrotecDetailBinding> implements Function1<LayoutInflater, ActivityBelrotecDetailBinding> {
   public static final BelroTecInflater INSTANCE;

   static {
      INSTANCE = new BelroTecInflater();
   }

   BelroTecInflater() {
      // The 1 is the function's arity and matches its single LayoutInflater parameter.
      super(1);
   }

   @Override
   public final ActivityBelrotecDetailBinding invoke(LayoutInflater inflater) {
      // Throws at once if a null inflater is passed.
      Intrinsics.checkNotNullParameter(inflater, "p0");
      return ActivityBelrotecDetailBinding.inflate(inflater);
   }
}
