package welratec.trakzee.reports.reminder;

import ad.FunctionReferenceImpl;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import binding.FragmentAddReminderBinding;

import zc.Function3;

/**
 * Adapts FragmentAddReminderBinding.inflate to the three-argument function the base fragment
 * takes. One shared instance serves every fragment.
 */
final class BindingInflater extends FunctionReferenceImpl implements Function3 {
   public static final BindingInflater INSTANCE = new BindingInflater();

   BindingInflater() {
      super(3, FragmentAddReminderBinding.class, "inflate", "inflate(Landroid/view/LayoutInflater;Landroid/view/ViewGroup;Z)Luffizio/trakzee/databinding/FragmentAddReminderBinding;", 0);
   }

   @Override
   public Object invoke(Object p1, Object p2, Object p3) {
      // Arguments arrive untyped: inflater, parent and the attach-to-parent flag.
      return this.inflate((LayoutInflater)p1, (ViewGroup)p2, ((Boolean)p3).booleanValue());
   }

   public final FragmentAddReminderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      return FragmentAddReminderBinding.inflate(inflater, parent, attachToParent);
   }
}
