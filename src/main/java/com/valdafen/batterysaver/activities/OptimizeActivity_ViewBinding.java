/*
 * Connects an OptimizeActivity to its layout. The constructor assigns six required views to the
 * activity's fields and attaches debounced click listeners that call onBtnFixNowClick and
 * ivBackClick. The ivBack view is held only here, for unbinding, not on the activity. unbind may
 * run once; it clears the six fields and both listeners.
 */
package com.valdafen.batterysaver.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdafen.batterysaver.R;

public class OptimizeActivity_ViewBinding implements Unbinder {
  private OptimizeActivity target;

  private View btnFixNowView;

  private View ivBackView;

  @UiThread
  public OptimizeActivity_ViewBinding(OptimizeActivity target) {
    // Searches from the window's decor view, so every bound view must be in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OptimizeActivity_ViewBinding(final OptimizeActivity target, View source) {
    this.target = target;

    View view;
    target.relativeLayout = Utils.findRequiredViewAsType(source, R.id.relativeLayout, "field 'relativeLayout'", RelativeLayout.class);
    target.ivPrimary = Utils.findRequiredViewAsType(source, R.id.ivPrimary, "field 'ivPrimary'", ImageView.class);
    target.tvHrsTime = Utils.findRequiredViewAsType(source, R.id.tvHrsTime, "field 'tvHrsTime'", TextView.class);
    target.tvMinTime = Utils.findRequiredViewAsType(source, R.id.tvMinTime, "field 'tvMinTime'", TextView.class);
    // Looked up once and used twice, as the activity's button field and as the click source for
    // onBtnFixNowClick.
    view = Utils.findRequiredView(source, R.id.btnFixNow, "field 'btnFixNow' and method 'onBtnFixNowClick'");
    target.btnFixNow = Utils.castView(view, R.id.btnFixNow, "field 'btnFixNow'", Button.class);
    btnFixNowView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnFixNowClick();
      }
    });
    target.tvScanning = Utils.findRequiredViewAsType(source, R.id.tvScanning, "field 'tvScanning'", TextView.class);
    // Only its click method is bound, so the view is kept in ivBackView and never assigned to the
    // activity.
    view = Utils.findRequiredView(source, R.id.ivBack, "method 'ivBackClick'");
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ivBackClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OptimizeActivity target = this.target;
    // A second call is an error; target is cleared right after this check so the next call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.relativeLayout = null;
    target.ivPrimary = null;
    target.tvHrsTime = null;
    target.tvMinTime = null;
    target.btnFixNow = null;
    target.tvScanning = null;

    // Listeners are removed so the views no longer hold references back to the activity.
    btnFixNowView.setOnClickListener(null);
    btnFixNowView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
