/*
 * Binds the RecyclerView with id rvTaskList from the source view into the target fragment's
 * rvTaskList field, and sets that field back to null on unbind.
 */
package com.valdafen.batterysaver.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valdafen.batterysaver.R;

public class TaskKillerFragment_ViewBinding implements Unbinder {
  private TaskKillerFragment target;

  @UiThread
  public TaskKillerFragment_ViewBinding(TaskKillerFragment target, View source) {
    this.target = target;

    target.rvTaskList = Utils.findRequiredViewAsType(source, R.id.rvTaskList, "field 'rvTaskList'", 
        RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TaskKillerFragment target = this.target;
    // The first unbind nulls target, so a second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvTaskList = null;
  }
}
