/*
 * Presenter that keeps the list view passed to its constructor and creates a CarListModel there.
 * SeekCarSVN forwards the given string to the model's lookup, and the string it returns is not
 * passed to the view.
 */
package com.solbevex.app.mvp.presenter;

import com.solbevex.app.mvp.base.MVPBasePresenter;
import com.solbevex.app.mvp.base.MVPBaseView;
import com.solbevex.app.mvp.model.CarListModel;

import java.util.List;

public class CarListPresenter extends MVPBasePresenter<MVPBaseView<List<String>>> {

    private MVPBaseView<List<String>> mvpBaseView;
    private CarListModel carListModel;

    public CarListPresenter(MVPBaseView<List<String>> mvpBaseView) {
        this.mvpBaseView = mvpBaseView;
        carListModel = new CarListModel();
    }

    public void SeekCarSVN(String carSVN){
        carListModel.SeekCarSVN(carSVN);
    }
}
