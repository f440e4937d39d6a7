/*
 * Bean that fastjson fills from a Drive files resource. Field names mirror the response keys, so
 * renaming them breaks parsing. Folders are recognised only by their mimeType, and filePathLocal
 * has no counterpart in the response.
 */
package com.stone.app.model;

import java.util.Date;
import java.util.List;

/**
 * Google Drive 文件信息：Drive API v3 的 files 资源
 * 字段名与接口 JSON 一致；filePathLocal 为上传后本地文件路径
 */
public class GoogleDriveFileModel {
    /**
     * 文件夹的 mimeType
     */
    public static final String MIME_TYPE_FOLDER = "application/vnd.google-apps.folder";

    private String id;
    private String name;
    private String mimeType;
    /**
     * Stays 0 when the response has no size, as for folders.
     */
    private long size;
    private Date modifiedTime;
    /**
     * null when the response omits it.
     */
    private String md5Checksum;
    /**
     * Holds every parent id the response lists; null when the field is absent.
     */
    private List<String> parents;
    private String filePathLocal;

    public GoogleDriveFileModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(Date modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public String getMd5Checksum() {
        return md5Checksum;
    }

    public void setMd5Checksum(String md5Checksum) {
        this.md5Checksum = md5Checksum;
    }

    public List<String> getParents() {
        return parents;
    }

    public void setParents(List<String> parents) {
        this.parents = parents;
    }

    public String getFilePathLocal() {
        return filePathLocal;
    }

    public void setFilePathLocal(String filePathLocal) {
        this.filePathLocal = filePathLocal;
    }

    /**
     * 是否文件夹
     */
    public boolean isDir() {
        // Exact, case-sensitive match; a null mimeType reads as a file.
        return MIME_TYPE_FOLDER.equals(mimeType);
    }
}
