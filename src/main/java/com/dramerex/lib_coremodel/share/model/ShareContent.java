/*
 * Immutable share data except miniId. ShareUtils.share builds its intent from title, url and
 * bitmap, and a null bitmap means text-only sharing.
 */
package com.dramerex.lib_coremodel.share.model;

import android.graphics.Bitmap;

/**
 * 分享内容：小程序路径、标题、链接、图片地址、描述与分享图
 */
public class ShareContent {

    public final String path;
    public final String title;
    public final String url;
    public final String imageUrl;
    public final String description;
    public final Bitmap bitmap;
    public String miniId;

    public ShareContent(String path, String title, String url, String imageUrl, String description, Bitmap bitmap) {
        this.path = path;
        this.title = title;
        this.url = url;
        this.imageUrl = imageUrl;
        this.description = description;
        this.bitmap = bitmap;
    }

    public void setMiniId(String miniId) {
        this.miniId = miniId;
    }
}
