/*
 * Lecture asset filled by Gson. It is Serializable because a Lecture, which holds it, is put into
 * Intent and Bundle extras.
 */
package com.veltaren.android.dao.model;

import java.io.Serializable;

public class Asset implements Serializable {

    private String assetType;
    private String articleBodyHTML;

    public String getAssetType() {
        return assetType;
    }

    public String getArticleBodyHTML() {
        return articleBodyHTML;
    }
}
