/*
 * Holds one Box item as parsed from a folder listing, with its parent folder as a nested Parent
 * object, plus a local file path that is not part of the Box data. Field names match the Box JSON
 * keys so they bind directly; isDir tells folders from files by the type string.
 */
package com.stone.app.model;

import java.util.Date;

/**
 * Box 文件信息：Box API 2.0 的项目（folders/{id}/items 的 entries）
 * 字段名与接口 JSON 一致；filePathLocal 为上传后本地文件路径
 */
public class BoxDriveFileModel {
    /**
     * "file" 或 "folder"
     */
    private String type;
    private String id;
    private String name;
    /**
     * Size in bytes, 0 when the key is absent.
     */
    private long size;
    /**
     * A Date, so parsing needs a date format matching the ISO 8601 strings the Box API returns.
     */
    private Date modified_at;
    private Parent parent;
    private String filePathLocal;

    public BoxDriveFileModel() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public Date getModified_at() {
        return modified_at;
    }

    public void setModified_at(Date modified_at) {
        this.modified_at = modified_at;
    }

    /**
     * The Box API gives no parent for the root folder, so this can be null.
     */
    public Parent getParent() {
        return parent;
    }

    public void setParent(Parent parent) {
        this.parent = parent;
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
        // Case-insensitive and null-safe: "Folder" counts as a folder, while a null or unknown
        // type, or "file", counts as a file.
        return "folder".equalsIgnoreCase(type);
    }

    /**
     * 上级文件夹
     */
    public static class Parent {
        private String type;
        private String id;
        private String name;

        public Parent() {
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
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
    }
}
