/*
 * Bean for one picker image: a path and a selected flag.
 */
package com.stone.app.model;

/**
 * 图片选择：图片
 */
public class PhotoFileModel {
    private String imagePath;
    private boolean imageSelected;

    public PhotoFileModel() {
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * This boolean getter uses get rather than is; bean tools still see an imageSelected property.
     */
    public boolean getImageSelected() {
        return imageSelected;
    }

    public void setImageSelected(boolean imageSelected) {
        this.imageSelected = imageSelected;
    }
}
