/*
 * Callback contract that reports a row position and its new checked state.
 */
package com.valdafen.batterysaver.interfaces;

public interface  OnCheckboxClick {

    void onCheckboxClick(int pos, boolean isChecked);



}
