/*
 * Saves the signature bitmap taken from the view through ElectronicSignatureModel and returns a
 * file path. The imgPath field is shared with the listener: a success that carries a file sets it
 * to the absolute path, an error clears it, and the no-argument success leaves it as it was.
 */
package com.solbevex.app.workflow.mvp.presenter;

import com.solbevex.app.workflow.mvp.model.ElectronicSignatureModel;
import com.solbevex.app.workflow.mvp.model.IElectronicSignatureListener;
import com.solbevex.app.workflow.mvp.view.IElectronicSignatureView;

import java.io.File;

public class ElectronicSignaturePresenter {

    private IElectronicSignatureView signatureView;
    private ElectronicSignatureModel signatureModel;
    private String imgPath = "";

    public ElectronicSignaturePresenter(IElectronicSignatureView signatureView) {
        this.signatureView = signatureView;
        this.signatureModel = new ElectronicSignatureModel();
    }

    public String savaSignature(){
        signatureModel.saveSignature(signatureView.getCurrentContext(),
            signatureView.getSignatureBitmap(),
                new IElectronicSignatureListener() {
                    @Override
                    public void onSaveSuccess() {

                    }

                    @Override
                    public void onSaveSuccess(File file) {
                        //保存成功
                        imgPath = file.getAbsolutePath();
                    }

                    @Override
                    public void onSaveError() {
                        //保存失败
                        imgPath = "";
                    }
                });
        // Returns whatever imgPath holds when saveSignature returns. That is the value a callback
        // set before then, or else the previous value, which starts out empty.
        return imgPath;
    }
}
