/*
 * Connects a ModeActivity to its layout. The constructor looks up each required view by id, stores
 * it in the activity's fields, and attaches click listeners that forward to the activity's handler
 * methods. unbind reverses this. The seven clickable views are also kept in this object's own
 * fields, so unbind can detach their listeners after the activity's references are cleared. The
 * layout must already be in place when this object is built, and unbind may run only once.
 */
package com.valdafen.batterysaver.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdafen.batterysaver.R;

/**
 * Holds the bound activity and the clickable views. A null target marks the bindings as cleared.
 */
public class ModeActivity_ViewBinding implements Unbinder {
  private ModeActivity target;

  /**
   * Clickable views are kept here, apart from the activity's fields, because unbind needs them to
   * remove listeners. The linear views have no activity field at all.
   */
  private View frameSavingModeView;

  private View frameSleepModeView;

  private View frameCusModeView;

  private View frameNoneModeView;

  private View linearSavingModeView;

  private View linearSleepModeView;

  private View linearCustomizedModeView;

  /**
   * Binds against the window's decor view, so the activity's whole view tree is searched.
   */
  @UiThread
  public ModeActivity_ViewBinding(ModeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing from source, and the quoted text names the field or
   * method in the error. Type-checked lookups also fail when the view has a different class.
   */
  @UiThread
  public ModeActivity_ViewBinding(final ModeActivity target, View source) {
    this.target = target;

    View view;
    target.rbSavingMode = Utils.findRequiredViewAsType(source, R.id.rbSavingMode, "field 'rbSavingMode'", RadioButton.class);
    target.rbSleepMode = Utils.findRequiredViewAsType(source, R.id.rbSleepMode, "field 'rbSleepMode'", RadioButton.class);
    target.rbCustomizedMode = Utils.findRequiredViewAsType(source, R.id.rbCustomizedMode, "field 'rbCustomizedMode'", RadioButton.class);
    target.rbNoneMode = Utils.findRequiredViewAsType(source, R.id.rbNoneMode, "field 'rbNoneMode'", RadioButton.class);
    // Each frame serves twice: one lookup feeds both the RelativeLayout field and the click
    // handler.
    view = Utils.findRequiredView(source, R.id.frameSavingMode, "field 'frameSavingMode' and method 'frameSavingModeClick'");
    target.frameSavingMode = Utils.castView(view, R.id.frameSavingMode, "field 'frameSavingMode'", RelativeLayout.class);
    frameSavingModeView = view;
    // The debouncing listener suppresses rapid repeat clicks, so a double tap calls the activity's
    // handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.frameSavingModeClick();
      }
    });
    target.ivSaving = Utils.findRequiredViewAsType(source, R.id.ivSaving, "field 'ivSaving'", ImageView.class);
    target.ivSleep = Utils.findRequiredViewAsType(source, R.id.ivSleep, "field 'ivSleep'", ImageView.class);
    target.ivCus = Utils.findRequiredViewAsType(source, R.id.ivCus, "field 'ivCus'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.frameSleepMode, "field 'frameSleepMode' and method 'frameSleepModeClick'");
    target.frameSleepMode = Utils.castView(view, R.id.frameSleepMode, "field 'frameSleepMode'", RelativeLayout.class);
    frameSleepModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.frameSleepModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.frameCusMode, "field 'frameCusMode' and method 'frameCusModeClick'");
    target.frameCusMode = Utils.castView(view, R.id.frameCusMode, "field 'frameCusMode'", RelativeLayout.class);
    frameCusModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.frameCusModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.frameNoneMode, "field 'frameNoneMode' and method 'frameNoneModeClick'");
    target.frameNoneMode = Utils.castView(view, R.id.frameNoneMode, "field 'frameNoneMode'", RelativeLayout.class);
    frameNoneModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.frameNoneModeClick();
      }
    });
    target.ivNone = Utils.findRequiredViewAsType(source, R.id.ivNone, "field 'ivNone'", ImageView.class);
    // The linear views are only click targets. The activity gets no field for them, just the
    // handler call.
    view = Utils.findRequiredView(source, R.id.linearSavingMode, "method 'onlinearSavingModeClick'");
    linearSavingModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onlinearSavingModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.linearSleepMode, "method 'onlinearSleepModeClick'");
    linearSleepModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onlinearSleepModeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.linearCustomizedMode, "method 'onlinearCustomizedModeClick'");
    linearCustomizedModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onlinearCustomizedModeClick();
      }
    });
  }

  /**
   * Clearing target first makes a second call fail fast with IllegalStateException instead of
   * nulling fields that are already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    ModeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references means the activity no longer holds the views after unbinding.
    target.rbSavingMode = null;
    target.rbSleepMode = null;
    target.rbCustomizedMode = null;
    target.rbNoneMode = null;
    target.frameSavingMode = null;
    target.ivSaving = null;
    target.ivSleep = null;
    target.ivCus = null;
    target.frameSleepMode = null;
    target.frameCusMode = null;
    target.frameNoneMode = null;
    target.ivNone = null;

    // Listeners are removed before the views are dropped. Each listener holds the activity, so
    // detaching it stops clicks from reaching an unbound activity.
    frameSavingModeView.setOnClickListener(null);
    frameSavingModeView = null;
    frameSleepModeView.setOnClickListener(null);
    frameSleepModeView = null;
    frameCusModeView.setOnClickListener(null);
    frameCusModeView = null;
    frameNoneModeView.setOnClickListener(null);
    frameNoneModeView = null;
    linearSavingModeView.setOnClickListener(null);
    linearSavingModeView = null;
    linearSleepModeView.setOnClickListener(null);
    linearSleepModeView = null;
    linearCustomizedModeView.setOnClickListener(null);
    linearCustomizedModeView = null;
  }
}
