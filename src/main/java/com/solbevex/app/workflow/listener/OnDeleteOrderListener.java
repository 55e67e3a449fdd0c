/*
 * Callback pair reporting whether deleting an order succeeded or failed.
 */
package com.solbevex.app.workflow.listener;

public interface OnDeleteOrderListener {
    public void onDeleteSuccess();

    public void onDeleteFail();
}
