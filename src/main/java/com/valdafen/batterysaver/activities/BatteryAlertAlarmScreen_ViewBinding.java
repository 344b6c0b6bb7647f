/*
 * Wires BatteryAlertAlarmScreen to its layout. The constructor looks up the status text and the
 * Snooze and Stop buttons under the given root view and routes button clicks to the activity's
 * handlers, and unbind undoes this. The one-argument constructor uses the window's decor view as
 * that root.
 */
package com.valdafen.batterysaver.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdafen.batterysaver.R;

public class BatteryAlertAlarmScreen_ViewBinding implements Unbinder {
  private BatteryAlertAlarmScreen target;

  private View btnSnoozeView;
  private View btnStopView;

  @UiThread
  public BatteryAlertAlarmScreen_ViewBinding(BatteryAlertAlarmScreen target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BatteryAlertAlarmScreen_ViewBinding(final BatteryAlertAlarmScreen target, View source) {
    this.target = target;

    View view;
    // The findRequired lookups throw when an id is absent, and the quoted text names the field or
    // method in that error.
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSnooze, "method 'btnSnoozeClick'");
    btnSnoozeView = view;
    // DebouncingOnClickListener drops clicks that follow one another too quickly, so a double tap
    // does not schedule the snooze twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnSnoozeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnStop, "method 'btnStopClick'");
    btnStopView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnStopClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BatteryAlertAlarmScreen target = this.target;
    // Clearing target first makes a second unbind throw instead of touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStatus = null;

    btnSnoozeView.setOnClickListener(null);
    btnSnoozeView = null;
    btnStopView.setOnClickListener(null);
    btnStopView = null;
  }
}
