/*
 * Callbacks reporting a signature save's success, optionally with the file, or its failure.
 */
package com.solbevex.app.workflow.mvp.model;

import java.io.File;

public interface IElectronicSignatureListener {

    void onSaveSuccess();

    void onSaveSuccess(File file);

    void onSaveError();
}
