/*
 * Lets a presenter fetch the drawn signature image and a context.
 */
package com.solbevex.app.workflow.mvp.view;

import android.content.Context;
import android.graphics.Bitmap;

public interface IElectronicSignatureView {
    Bitmap getSignatureBitmap();
    Context getCurrentContext();
}
