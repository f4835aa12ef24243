/*
 * Wraps the generated view binding's static inflate method as a one-argument Kotlin function
 * object, so ScheduleReportDetailActivity can pass this single shared instance to its base
 * activity.
 */
package welratec.trakzee.reports.schedule;

import kotlin.jvm.internal.Lambda;

import android.view.LayoutInflater;

import app.binding.ActivityScheduleReportDetailBinding;

import kotlin.jvm.functions.Function1;

final class BindingInflater extends Lambda<ActivityScheduleReportDetailBinding>
    implements Function1<LayoutInflater, ActivityScheduleReportDetailBinding> {
  public static final BindingInflater INSTANCE = new BindingInflater();

  BindingInflater() {
    // Arity 1 matches the single LayoutInflater argument.
    super(1);
  }

  @Override
  public final ActivityScheduleReportDetailBinding invoke(final LayoutInflater p1) {
    return ActivityScheduleReportDetailBinding.inflate(p1);
  }
}
