/*
 * Raw-typed MVPBasePresenter subclass that declares no members of its own.
 */
package com.solbevex.app.mvp.presenter;

import com.solbevex.app.mvp.base.MVPBasePresenter;

public class PanKuQingDanPresenter extends MVPBasePresenter {
}
