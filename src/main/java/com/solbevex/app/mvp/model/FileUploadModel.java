/*
 * Declares no members; FileUploadPresenter creates one in its constructor and keeps it.
 */
package com.solbevex.app.mvp.model;

public class FileUploadModel {
}
