/*
 * Supplies the step that turns a LayoutInflater into an ActivityExpenseDetailBinding, as one
 * shared one-argument Kotlin function object. ExpenseDetailActivity passes INSTANCE to its base
 * class constructor.
 */
package welratec.trakzee.main.expense;

import android.view.LayoutInflater;

import app.binding.ActivityExpenseDetailBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Intrinsics;

final class BindingInflater extends Lambda<ActivityExpenseDetailBinding> implements Function1<LayoutInflater, ActivityExpenseDetailBinding> {
   public static final BindingInflater INSTANCE = new BindingInflater();

   BindingInflater() {
      super(1);
   }

   @Override
   public final ActivityExpenseDetailBinding invoke(LayoutInflater p0) {
      Intrinsics.checkNotNullParameter(p0, "p0");
      return ActivityExpenseDetailBinding.inflate(p0);
   }
}
