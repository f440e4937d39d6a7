/*
 * Bean for one folder in the image picker: name, path, cover image path and image count, all set
 * by callers with no checks.
 */
package com.stone.app.model;

/**
 * 图片选择：图片文件夹
 */
public class PhotoFolderModel {
    private String imageFolderName;
    private String imageFolderPath;
    /**
     * 文件夹封面（第一张图片）
     */
    private String imageFolderLogo;
    /**
     * Plain int set by callers; nothing here keeps it in step with the folder's actual contents.
     */
    private int imageCount;

    public PhotoFolderModel() {
    }

    public String getImageFolderName() {
        return imageFolderName;
    }

    public void setImageFolderName(String imageFolderName) {
        this.imageFolderName = imageFolderName;
    }

    public String getImageFolderPath() {
        return imageFolderPath;
    }

    public void setImageFolderPath(String imageFolderPath) {
        this.imageFolderPath = imageFolderPath;
    }

    public String getImageFolderLogo() {
        return imageFolderLogo;
    }

    public void setImageFolderLogo(String imageFolderLogo) {
        this.imageFolderLogo = imageFolderLogo;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }
}
