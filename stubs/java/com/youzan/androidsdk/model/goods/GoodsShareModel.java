/*
 * Stand-in for the Youzan shop SDK's GoodsShareModel: the share data of a shop page.
 */
package com.youzan.androidsdk.model.goods;

/**
 * Title, description, link and image URL of the page being shared.
 */
public class GoodsShareModel {
    private final String title;
    private final String desc;
    private final String link;
    private final String imgUrl;

    public GoodsShareModel(String title, String desc, String link, String imgUrl) {
        this.title = title;
        this.desc = desc;
        this.link = link;
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getLink() {
        return link;
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
