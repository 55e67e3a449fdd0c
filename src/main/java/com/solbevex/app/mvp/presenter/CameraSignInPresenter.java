package com.solbevex.app.mvp.presenter;

import cn.net.brirazo.mvp_library.mvp.MVPBasePresenter;

/**
 * description:相机拍摄保存照片、签名保存照片
 */
public class CameraSignInPresenter extends MVPBasePresenter {
}
