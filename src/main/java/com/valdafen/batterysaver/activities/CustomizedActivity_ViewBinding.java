/*
 * Connects CustomizedActivity to its layout. The constructor looks up each view by id, assigns it
 * to the activity's field, and attaches click listeners that forward to the matching handler
 * methods. Clickable views are kept in fields so unbind can detach their listeners later. unbind
 * clears the fields and listeners and may run only once per binding.
 */
package com.valdafen.batterysaver.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdafen.batterysaver.R;

public class CustomizedActivity_ViewBinding implements Unbinder {
  private CustomizedActivity target;

  private View linearBrigthnessView;
  private View linearSleepView;
  private View linearMuteView;
  private View linearVibrateView;
  private View linearSoundView;
  private View btnOKView;
  private View btnDismissView;
  private View ivBackView;

  /**
   * Uses the window's decor view as the root, so the activity's content view must be set before
   * binding; CustomizedActivity.onCreate binds right after setContentView.
   */
  @UiThread
  public CustomizedActivity_ViewBinding(CustomizedActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CustomizedActivity_ViewBinding(final CustomizedActivity target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field in the error raised when the id is missing or the view has
    // another type, so a layout mismatch fails here at bind time.
    target.switchWifi = Utils.findRequiredViewAsType(source, R.id.switchWifi, "field 'switchWifi'", Switch.class);
    target.switchBluetooth = Utils.findRequiredViewAsType(source, R.id.switchBluetooth, "field 'switchBluetooth'", Switch.class);
    target.tvBrigthnesslevel = Utils.findRequiredViewAsType(source, R.id.tvBrigthnesslevel, "field 'tvBrigthnesslevel'", TextView.class);
    target.tvSleepLevel = Utils.findRequiredViewAsType(source, R.id.tvSleepLevel, "field 'tvSleepLevel'", TextView.class);
    target.radioMute = Utils.findRequiredViewAsType(source, R.id.radioMute, "field 'radioMute'", RadioButton.class);
    target.radioVibrate = Utils.findRequiredViewAsType(source, R.id.radioVibrate, "field 'radioVibrate'", RadioButton.class);
    target.radioSound = Utils.findRequiredViewAsType(source, R.id.radioSound, "field 'radioSound'", RadioButton.class);
    // Each click view is stored in a field before its listener is set because unbind needs that
    // same view to remove it; DebouncingOnClickListener drops rapid repeat clicks, such as a
    // double tap on OK.
    view = Utils.findRequiredView(source, R.id.linearBrigthness, "method 'onlinearBrigthnessClick'");
    linearBrigthnessView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onlinearBrigthnessClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.linearSleep, "method 'onlinearSleepClick'");
    linearSleepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onlinearSleepClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.linearMute, "method 'onlinearMuteClick'");
    linearMuteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onlinearMuteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.linearVibrate, "method 'onlinearVibrateClick'");
    linearVibrateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onlinearVibrateClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.linearSound, "method 'onlinearSoundClick'");
    linearSoundView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onlinearSoundClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnOK, "method 'onbtnOKClick'");
    btnOKView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onbtnOKClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDismiss, "method 'onbtnDismissClick'");
    btnDismissView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onbtnDismissClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_back, "method 'onivBackClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onivBackClick();
      }
    });
  }

  /**
   * target is cleared first, so a second call finds null and throws IllegalStateException.
   */
  @Override
  @CallSuper
  public void unbind() {
    CustomizedActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the view fields stops the activity from holding the views after unbinding.
    target.switchWifi = null;
    target.switchBluetooth = null;
    target.tvBrigthnesslevel = null;
    target.tvSleepLevel = null;
    target.radioMute = null;
    target.radioVibrate = null;
    target.radioSound = null;

    // Listeners are removed before the references are dropped so the views no longer call into the
    // activity.
    linearBrigthnessView.setOnClickListener(null);
    linearBrigthnessView = null;
    linearSleepView.setOnClickListener(null);
    linearSleepView = null;
    linearMuteView.setOnClickListener(null);
    linearMuteView = null;
    linearVibrateView.setOnClickListener(null);
    linearVibrateView = null;
    linearSoundView.setOnClickListener(null);
    linearSoundView = null;
    btnOKView.setOnClickListener(null);
    btnOKView = null;
    btnDismissView.setOnClickListener(null);
    btnDismissView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
