/*
 * Bean for one WebDAV resource built from a PROPFIND reply. Unlike the other drive models, it
 * stores parentPath and the directory flag as plain fields rather than deriving them, so whoever
 * builds it must fill them consistently with path. filePathLocal has no counterpart on the server.
 */
package com.stone.app.model;

import java.util.Date;

/**
 * WebDAV 文件信息：PROPFIND 返回的资源（路径、名称、修改时间、大小、是否文件夹）
 * 另加编号、上级路径与上传后本地文件路径
 */
public class WebDAVFileModel {
    /**
     * A plain string; no link to path is enforced here.
     */
    private String id;
    private String name;
    /**
     * 服务器上的路径
     */
    private String path;
    private String parentPath;
    private Date modified;
    /**
     * Stays 0 unless set.
     */
    private long contentLength;
    private boolean directory;
    private String filePathLocal;

    public WebDAVFileModel() {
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

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getParentPath() {
        return parentPath;
    }

    public void setParentPath(String parentPath) {
        this.parentPath = parentPath;
    }

    public Date getModified() {
        return modified;
    }

    public void setModified(Date modified) {
        this.modified = modified;
    }

    public long getContentLength() {
        return contentLength;
    }

    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    /**
     * Read through isDirectory, so the bean property is named directory.
     */
    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public String getFilePathLocal() {
        return filePathLocal;
    }

    public void setFilePathLocal(String filePathLocal) {
        this.filePathLocal = filePathLocal;
    }
}
