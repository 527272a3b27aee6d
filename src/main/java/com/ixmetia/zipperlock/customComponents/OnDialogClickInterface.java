/*
 * Callback that receives the view ID of the dialog control that was clicked.
 */
package com.ixmetia.zipperlock.customComponents;

public interface OnDialogClickInterface {
    void onDialogItemClick(int viewID);
}
