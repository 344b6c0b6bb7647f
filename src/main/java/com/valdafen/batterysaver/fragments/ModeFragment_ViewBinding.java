/*
 * Connects ModeFragment to its layout: the constructor looks up the four radio buttons by id and
 * assigns them to the fragment's fields. It also attaches click listeners to the four mode rows,
 * forwarding each click to the matching fragment handler. The row views are kept so that unbind
 * can detach those listeners and then drop every reference.
 */
package com.valdafen.batterysaver.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.valdafen.batterysaver.R;

public class ModeFragment_ViewBinding implements Unbinder {
    private ModeFragment target;

    private View linearNoneModeView;
    private View linearSavingModeView;
    private View linearSleepModeView;
    private View linearCustomizedModeView;

    /**
     * Each required lookup throws when the id is absent from source or the view has the wrong
     * type, so the layout and the fragment fields must agree.
     */
    @UiThread
    public ModeFragment_ViewBinding(ModeFragment target, View source) {
        this.target = target;

        View view;
        target.rbSavingMode = Utils.findRequiredViewAsType(source, R.id.rbSavingMode, "field 'rbSavingMode'", RadioButton.class);
        target.rbSleepMode = Utils.findRequiredViewAsType(source, R.id.rbSleepMode, "field 'rbSleepMode'", RadioButton.class);
        target.rbCustomizedMode = Utils.findRequiredViewAsType(source, R.id.rbCustomizedMode, "field 'rbCustomizedMode'", RadioButton.class);
        target.rbNoneMode = Utils.findRequiredViewAsType(source, R.id.rbNoneMode, "field 'rbNoneMode'", RadioButton.class);
        view = Utils.findRequiredView(source, R.id.linearNoneMode, "method 'onLinearNoneModeClick'");
        linearNoneModeView = view;
        // DebouncingOnClickListener drops clicks that arrive before the previous one has been
        // handled, so a quick double tap does not run a handler twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLinearNoneModeClick();
            }
        });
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

    @Override
    @CallSuper
    public void unbind() {
        ModeFragment target = this.target;
        // Clearing target first makes unbind single-use; a second call throws instead of touching
        // cleared fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rbSavingMode = null;
        target.rbSleepMode = null;
        target.rbCustomizedMode = null;
        target.rbNoneMode = null;

        // Removing the listeners stops the row views from holding anonymous listeners that
        // reference the fragment.
        linearNoneModeView.setOnClickListener(null);
        linearNoneModeView = null;
        linearSavingModeView.setOnClickListener(null);
        linearSavingModeView = null;
        linearSleepModeView.setOnClickListener(null);
        linearSleepModeView = null;
        linearCustomizedModeView.setOnClickListener(null);
        linearCustomizedModeView = null;
    }
}
