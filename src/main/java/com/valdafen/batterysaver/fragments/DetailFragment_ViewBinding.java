/*
 * Wires DetailFragment's seven battery text views to views under the fragment's root view and
 * clears them on unbind. Unlike the activity binding, the only constructor takes an explicit root,
 * which the caller passes.
 */
package com.valdafen.batterysaver.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdafen.batterysaver.R;

/**
 * ButterKnife binding for the seven text views DetailFragment fills from battery broadcasts.
 */
public class DetailFragment_ViewBinding implements Unbinder {
  private DetailFragment target;

  @UiThread
  public DetailFragment_ViewBinding(DetailFragment target, View source) {
    this.target = target;

    // A missing id, or a view that is not a TextView, makes the lookup throw with the field named
    // in its message.
    target.tvTemperature = Utils.findRequiredViewAsType(source, R.id.tvTemperature, "field 'tvTemperature'", TextView.class);
    target.tvVoltage = Utils.findRequiredViewAsType(source, R.id.tvVoltage, "field 'tvVoltage'", TextView.class);
    target.tvTechnology = Utils.findRequiredViewAsType(source, R.id.tvTechnology, "field 'tvTechnology'", TextView.class);
    target.tvPlugged = Utils.findRequiredViewAsType(source, R.id.tvPlugged, "field 'tvPlugged'", TextView.class);
    target.tvHealth = Utils.findRequiredViewAsType(source, R.id.tvHealth, "field 'tvHealth'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.tvCurrentBattery = Utils.findRequiredViewAsType(source, R.id.tvCurrentBattery, "field 'tvCurrentBattery'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailFragment target = this.target;
    // A second unbind() throws rather than passing silently. target is cleared before the fields,
    // so the check catches any repeat call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTemperature = null;
    target.tvVoltage = null;
    target.tvTechnology = null;
    target.tvPlugged = null;
    target.tvHealth = null;
    target.tvStatus = null;
    target.tvCurrentBattery = null;
  }
}
