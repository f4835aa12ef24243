package welratec.trakzee.reports.schedule;

import kotlin.jvm.internal.FunctionReferenceImpl;

import android.view.LayoutInflater;

import databinding.ActivityScheduleReportDetailBinding;

import kotlin.jvm.functions.Function1;

/**
 * Function reference to ActivityScheduleReportDetailBinding.inflate. It is handed to BaseActivity
 * as one shared instance.
 */
final class BindingInflater extends FunctionReferenceImpl
    implements Function1<LayoutInflater, ActivityScheduleReportDetailBinding> {
  public static final BindingInflater INSTANCE = new BindingInflater();

  BindingInflater() {
    // Arity 1 matches the single LayoutInflater argument. The signature string names the inflate
    // overload being referenced.
    super(1, ActivityScheduleReportDetailBinding.class, "inflate",
        "inflate(Landroid/view/LayoutInflater;)Luffizio/trakzee/databinding/ActivityScheduleReportDetailBinding;",
        0);
  }

  @Override
  public final ActivityScheduleReportDetailBinding invoke(final LayoutInflater p1) {
    return ActivityScheduleReportDetailBinding.inflate(p1);
  }
}
