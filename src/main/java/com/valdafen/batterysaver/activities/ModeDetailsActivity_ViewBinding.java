/*
 * Connects a ModeDetailsActivity to its layout. The constructor finds the two required text views,
 * stores them in the activity's fields and sends clicks on tvMode to tvModeClick. unbind undoes
 * all of this.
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

public class ModeDetailsActivity_ViewBinding implements Unbinder {
  private ModeDetailsActivity target;

  /**
   * Kept here as well so that unbind can still detach the click listener after the activity's
   * field is cleared.
   */
  private View tvModeView;

  @UiThread
  public ModeDetailsActivity_ViewBinding(ModeDetailsActivity target) {
    // Uses the window's decor view as the search root, so both views must be part of the
    // activity's content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ModeDetailsActivity_ViewBinding(final ModeDetailsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tvMode, "field 'tvMode' and method 'tvModeClick'");
    target.tvMode = Utils.castView(view, R.id.tvMode, "field 'tvMode'", TextView.class);
    tvModeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.tvModeClick();
      }
    });
    target.tvModeDetails = Utils.findRequiredViewAsType(source, R.id.tvModeDetails, "field 'tvModeDetails'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ModeDetailsActivity target = this.target;
    // Calling unbind a second time is an error, and clearing target right after the check is what
    // makes that detectable.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMode = null;
    target.tvModeDetails = null;

    tvModeView.setOnClickListener(null);
    tvModeView = null;
  }
}
