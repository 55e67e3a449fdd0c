/*
 * Contract for saving a drawn signature bitmap and reporting back through a listener.
 */
package com.solbevex.app.workflow.mvp.model;

import android.content.Context;
import android.graphics.Bitmap;

public interface IElectronicSignature {

    void saveSignature(Context context, Bitmap bitmap, IElectronicSignatureListener listener);
}
