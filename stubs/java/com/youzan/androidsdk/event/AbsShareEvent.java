/*
 * Stand-in for the Youzan shop SDK's AbsShareEvent: the callback that receives a page's share data.
 */
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.goods.GoodsShareModel;

/**
 * Subscribed on a YouzanBrowser; called with the page's share data when it shares.
 */
public abstract class AbsShareEvent {

    public abstract void call(Context context, GoodsShareModel goodsShareModel);
}
