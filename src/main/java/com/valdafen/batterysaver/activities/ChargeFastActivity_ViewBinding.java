/*
 * Binds ChargeFastActivity's six view fields, the status text, plug icon, three stage texts and
 * the battery frame, by looking each id up under a root view, and unbind sets them back to null.
 * The one-argument constructor uses the window's decor view as that root; no click listeners are
 * attached.
 */
package com.valdafen.batterysaver.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdafen.batterysaver.R;

public class ChargeFastActivity_ViewBinding implements Unbinder {
  private ChargeFastActivity target;

  @UiThread
  public ChargeFastActivity_ViewBinding(ChargeFastActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChargeFastActivity_ViewBinding(ChargeFastActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, and the quoted
    // text names the field in that error.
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
    ChargeFastActivity target = this.target;
    // A second unbind throws because target is cleared before the fields are nulled.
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
