package com.solbevex.app.workflow.mvp.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.solbevex.app.utils.File2Utils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Saves the drawn signature as a PNG file in File2Utils.TMP_PATH (PNG keeps a transparent
 * background readable). The listener is called before saveSignature returns.
 */
public class ElectronicSignatureModel implements IElectronicSignature {

    private static final String TAG = "ElectronicSignature";

    @Override
    public void saveSignature(Context context, Bitmap bitmap, IElectronicSignatureListener listener) {
        try {
            String path = File2Utils.getInstance().createFile(File2Utils.TMP_PATH, ".png");
            FileOutputStream fos = new FileOutputStream(path);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            listener.onSaveSuccess(new File(path));
        } catch (Exception e) {
            Log.e(TAG, "签名保存失败：" + e);
            listener.onSaveError();
        }
    }
}
