/*
 * Copies six views of a ChargeFastFragment layout into the fragment's fields by id and type, and
 * clears them again on unbind. It attaches no listeners, so unbinding only nulls fields, and a
 * lookup fails when an id is missing or its view has another type.
 */
package com.valdafen.batterysaver.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdafen.batterysaver.R;

public class ChargeFastFragment_ViewBinding implements Unbinder {
  private ChargeFastFragment target;

  @UiThread
  public ChargeFastFragment_ViewBinding(ChargeFastFragment target, View source) {
    this.target = target;

    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.ivPlug = Utils.findRequiredViewAsType(source, R.id.ivPlug, "field 'ivPlug'", ImageView.class);
    target.tvFastCharge = Utils.findRequiredViewAsType(source, R.id.tvFastCharge, "field 'tvFastCharge'", TextView.class);
    target.tvFullCharge = Utils.findRequiredViewAsType(source, R.id.tvFullCharge, "field 'tvFullCharge'", TextView.class);
    target.tvTrickleCharge = Utils.findRequiredViewAsType(source, R.id.tvTrickleCharge, "field 'tvTrickleCharge'", TextView.class);
    target.frameBatteryView = Utils.findRequiredViewAsType(source, R.id.frameBatteryView, "field 'frameBatteryView'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is nulled before the fragment's views, so a second unbind finds null and throws.
    ChargeFastFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvStatus = null;
    target.ivPlug = null;
    target.tvFastCharge = null;
    target.tvFullCharge = null;
    target.tvTrickleCharge = null;
    target.frameBatteryView = null;
  }
}
