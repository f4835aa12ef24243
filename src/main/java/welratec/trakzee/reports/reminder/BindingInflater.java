/*
 * Wraps FragmentAddReminderBinding.inflate as a Kotlin three-argument function, so
 * AddReminderFragment can pass one shared instance to its base class.
 */
package welratec.trakzee.reports.reminder;

import kotlin.jvm.internal.Lambda;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.binding.FragmentAddReminderBinding;

import kotlin.jvm.functions.Function3;

final class BindingInflater extends Lambda<FragmentAddReminderBinding> implements Function3<LayoutInflater, ViewGroup, Boolean, FragmentAddReminderBinding> {
   public static final BindingInflater INSTANCE = new BindingInflater();

   BindingInflater() {
      super(3);
   }

   @Override
   public FragmentAddReminderBinding invoke(LayoutInflater p1, ViewGroup p2, Boolean p3) {
      // Unboxes the attach flag; a null Boolean would throw here.
      return this.inflate(p1, p2, p3.booleanValue());
   }

   public final FragmentAddReminderBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
      return FragmentAddReminderBinding.inflate(inflater, parent, attachToParent);
   }
}
