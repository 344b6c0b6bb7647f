/*
 * Looks up the views of a BatteryFragment layout, stores them in the fragment's fields and routes
 * clicks on six views to fragment methods; unbind later reverses both steps. The constructor needs
 * the inflated root as source, and each lookup fails if its id is missing or the view has the
 * wrong type. The six listener views are kept in this object's own fields, since the fragment has
 * a field only for btnSave among them and unbind needs every one to detach its listener. An
 * instance can be unbound once, and a second call throws.
 */
package com.valdafen.batterysaver.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdafen.batterysaver.R;

public class BatteryFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind, so null here marks an instance that has already
   * been unbound.
   */
  private BatteryFragment target;

  /**
   * Views with click listeners, held only so unbind can remove those listeners and drop the
   * references.
   */
  private View saveView;
  private View settingsView;
  private View optimizeView;
  private View phoneCoolerView;
  private View cleanJunkView;
  private View chargeFastView;

  @UiThread
  public BatteryFragment_ViewBinding(final BatteryFragment target, View source) {
    this.target = target;

    // Reused for each listener view: the view is found once and then kept in a field here and, for
    // btnSave, in the fragment as well.
    View view;
    target.ivWifi = Utils.findRequiredViewAsType(source, R.id.ivWifi, "field 'ivWifi'", ImageView.class);
    target.ivBluetooth = Utils.findRequiredViewAsType(source, R.id.ivBluetooth, "field 'ivBluetooth'", ImageView.class);
    target.ivGPS = Utils.findRequiredViewAsType(source, R.id.ivGPS, "field 'ivGPS'", ImageView.class);
    target.ivAirPlane = Utils.findRequiredViewAsType(source, R.id.ivAirPlane, "field 'ivAirPlane'", ImageView.class);
    target.ivMobileNetwork = Utils.findRequiredViewAsType(source, R.id.ivMobileNetwork, "field 'ivMobileNetwork'", ImageView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tvStatus, "field 'tvStatus'", TextView.class);
    target.ivPlug = Utils.findRequiredViewAsType(source, R.id.ivPlug, "field 'ivPlug'", ImageView.class);
    target.frameBatteryView = Utils.findRequiredViewAsType(source, R.id.frameBatteryView, "field 'frameBatteryView'", FrameLayout.class);
    target.ivBrigthness = Utils.findRequiredViewAsType(source, R.id.ivBrigthness, "field 'ivBrigthness'", ImageView.class);
    target.ivSoundProfile = Utils.findRequiredViewAsType(source, R.id.ivSoundProfile, "field 'ivSoundProfile'", ImageView.class);
    // btnSave is both a field and a click source, so it is looked up untyped first and cast
    // afterwards, letting one view reference serve both uses.
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'btnSave' and method 'onbtnSaveClick'");
    target.btnSave = Utils.castView(view, R.id.btnSave, "field 'btnSave'", Button.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onbtnSaveClick();
      }
    });
    target.switchAlert = Utils.findRequiredViewAsType(source, R.id.switchAlert, "field 'switchAlert'", Switch.class);
    // ivSettings has no fragment field, so only this object holds it, for the listener.
    view = Utils.findRequiredView(source, R.id.ivSettings, "method 'ivSettingsClick'");
    settingsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivSettingsClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOptimize, "method 'optimizeClick'");
    optimizeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.optimizeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnPhoneCooler, "method 'onPhoneCoolerClick'");
    phoneCoolerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPhoneCoolerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCleanJunk, "method 'onCleanJunkClick'");
    cleanJunkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCleanJunkClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnChargeFast, "method 'onChargeFastClick'");
    chargeFastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onChargeFastClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The field is copied into a local and nulled before anything is cleared, so any later call
    // sees null and throws instead of clearing twice.
    BatteryFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivWifi = null;
    target.ivBluetooth = null;
    target.ivGPS = null;
    target.ivAirPlane = null;
    target.ivMobileNetwork = null;
    target.tvStatus = null;
    target.ivPlug = null;
    target.frameBatteryView = null;
    target.ivBrigthness = null;
    target.ivSoundProfile = null;
    target.btnSave = null;
    target.switchAlert = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment after unbinding.
    saveView.setOnClickListener(null);
    saveView = null;
    settingsView.setOnClickListener(null);
    settingsView = null;
    optimizeView.setOnClickListener(null);
    optimizeView = null;
    phoneCoolerView.setOnClickListener(null);
    phoneCoolerView = null;
    cleanJunkView.setOnClickListener(null);
    cleanJunkView = null;
    chargeFastView.setOnClickListener(null);
    chargeFastView = null;
  }
}
