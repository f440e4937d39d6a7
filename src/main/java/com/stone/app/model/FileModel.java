/*
 * Bean describing one local file or folder for lists, recent files and favourites. Raw values such
 * as fileDate and fileSize sit beside the display strings fileDateShow and fileSizeShow, which are
 * not derived here, so whoever sets one must also set the other. Favourites are stored as JSON, so
 * getter names are the stored keys.
 */
package com.stone.app.model;

/**
 * 本地文件信息（文件列表、最近浏览、收藏）
 * 收藏记录以 JSON 保存，需保留字段名
 */
public class FileModel {
    private String fileId;
    private String fileName;
    private String filePath;
    private String fileIcon;
    /**
     * 修改时间（毫秒）
     */
    private long fileDate;
    private String fileDateShow;
    /**
     * 文件大小（字节）
     */
    private long fileSize;
    private String fileSizeShow;
    /**
     * 文件类型：扩展名（不含"."）
     */
    private String fileType;
    /**
     * 文件来源：local、netdisk、cloud、other
     */
    private String fileFrom;
    /**
     * This is the only flag for folder versus file; isFile is its negation, so the two can never
     * disagree.
     */
    private boolean dir;
    private boolean favorite;

    public FileModel() {
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileIcon() {
        return fileIcon;
    }

    public void setFileIcon(String fileIcon) {
        this.fileIcon = fileIcon;
    }

    public long getFileDate() {
        return fileDate;
    }

    /**
     * Milliseconds, so a value from File.lastModified fits without conversion.
     */
    public void setFileDate(long fileDate) {
        this.fileDate = fileDate;
    }

    public String getFileDateShow() {
        return fileDateShow;
    }

    public void setFileDateShow(String fileDateShow) {
        this.fileDateShow = fileDateShow;
    }

    public long getFileSize() {
        return fileSize;
    }

    /**
     * Bytes; stays 0 unless set, which is also what a folder gets.
     */
    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSizeShow() {
        return fileSizeShow;
    }

    public void setFileSizeShow(String fileSizeShow) {
        this.fileSizeShow = fileSizeShow;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public String getFileFrom() {
        return fileFrom;
    }

    public void setFileFrom(String fileFrom) {
        this.fileFrom = fileFrom;
    }

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    /**
     * 非文件夹即文件
     */
    public boolean isFile() {
        // Because isFile is a boolean getter, fastjson output also carries a "file" key; with no
        // setter, that key is ignored when read back.
        return !dir;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
