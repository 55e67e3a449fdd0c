package cn.net.brirazo.mvp_library.mvp;

import java.lang.ref.WeakReference;

/**
 * Base presenter of the MVP library module. The hosting screen attaches its view after creating
 * the presenter and detaches it in onDestroy; the view is held weakly so a finished screen is not
 * kept alive.
 */
public abstract class MVPBasePresenter<V> {

    protected WeakReference<V> mViewRef;

    /**
     * 绑定View
     */
    public void attachView(V view) {
        mViewRef = new WeakReference<V>(view);
    }

    /**
     * 解除View绑定
     */
    public void detachView() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
    }
}
