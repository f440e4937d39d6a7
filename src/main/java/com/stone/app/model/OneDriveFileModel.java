/*
 * Bean that fastjson fills from a Microsoft Graph driveItem. Field names mirror the response keys,
 * so renaming them breaks parsing. The response marks a folder by including a folder facet and a
 * file by a file facet; both are kept as raw maps, and isDir only tests which one is present.
 * parentReference carries the containing drive, folder id and path, and filePathLocal has no
 * counterpart in the response.
 */
package com.stone.app.model;

import java.util.Date;
import java.util.Map;

/**
 * OneDrive（含 OneDrive for Business）文件信息：Microsoft Graph 的 driveItem
 * 字段名与接口 JSON 一致；filePathLocal 为上传后本地文件路径
 */
public class OneDriveFileModel {
    private String id;
    private String name;
    /**
     * Stays 0 when the response omits it.
     */
    private long size;
    private Date lastModifiedDateTime;
    private ParentReference parentReference;
    /**
     * 文件夹信息（仅文件夹有）
     */
    private Map<String, Object> folder;
    /**
     * 文件信息（仅文件有）
     */
    private Map<String, Object> file;
    private String filePathLocal;

    public OneDriveFileModel() {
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

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getLastModifiedDateTime() {
        return lastModifiedDateTime;
    }

    public void setLastModifiedDateTime(Date lastModifiedDateTime) {
        this.lastModifiedDateTime = lastModifiedDateTime;
    }

    public ParentReference getParentReference() {
        return parentReference;
    }

    public void setParentReference(ParentReference parentReference) {
        this.parentReference = parentReference;
    }

    public Map<String, Object> getFolder() {
        return folder;
    }

    public void setFolder(Map<String, Object> folder) {
        this.folder = folder;
    }

    /**
     * Map values are whatever JSON types fastjson produced, such as nested objects or numbers.
     */
    public Map<String, Object> getFile() {
        return file;
    }

    public void setFile(Map<String, Object> file) {
        this.file = file;
    }

    public String getFilePathLocal() {
        return filePathLocal;
    }

    public void setFilePathLocal(String filePathLocal) {
        this.filePathLocal = filePathLocal;
    }

    /**
     * 是否文件夹：有 folder 信息
     */
    public boolean isDir() {
        // An empty folder map still counts as a folder; an item with neither map reads as a file.
        return folder != null;
    }

    /**
     * 上级文件夹
     */
    public static class ParentReference {
        /**
         * The class is static nested, so fastjson can build it without an outer OneDriveFileModel.
         */
        private String driveId;
        private String id;
        /**
         * Path string exactly as in the response; nothing here splits or normalises it.
         */
        private String path;

        public ParentReference() {
        }

        public String getDriveId() {
            return driveId;
        }

        public void setDriveId(String driveId) {
            this.driveId = driveId;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }
}
