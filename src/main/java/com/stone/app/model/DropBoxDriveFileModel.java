/*
 * Bean that fastjson fills from a Dropbox folder-listing entry. Field and getter names mirror the
 * response keys, so renaming them breaks parsing. isDir and getParentPath derive the folder flag
 * and the parent path from parsed fields, and filePathLocal has no counterpart in the response.
 */
package com.stone.app.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

/**
 * Dropbox 文件信息：Dropbox API v2 的文件元数据（files/list_folder 的 entries）
 * 字段名与接口 JSON 一致；filePathLocal 为上传后本地文件路径
 */
public class DropBoxDriveFileModel {
    /**
     * "file" 或 "folder"
     */
    private String tag;
    private String id;
    private String name;
    private String path_lower;
    private String path_display;
    private Date server_modified;
    private String rev;
    /**
     * Stays 0 when the response omits it, as for folders.
     */
    private long size;
    private String filePathLocal;

    public DropBoxDriveFileModel() {
    }

    /**
     * ".tag" is not a valid Java name, so both accessors map it explicitly; without the setter
     * annotation, parsing would leave tag null.
     */
    @JSONField(name = ".tag")
    public String getTag() {
        return tag;
    }

    @JSONField(name = ".tag")
    public void setTag(String tag) {
        this.tag = tag;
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

    public String getPath_lower() {
        return path_lower;
    }

    public void setPath_lower(String path_lower) {
        this.path_lower = path_lower;
    }

    public String getPath_display() {
        return path_display;
    }

    public void setPath_display(String path_display) {
        this.path_display = path_display;
    }

    public Date getServer_modified() {
        return server_modified;
    }

    public void setServer_modified(Date server_modified) {
        this.server_modified = server_modified;
    }

    public String getRev() {
        return rev;
    }

    public void setRev(String rev) {
        this.rev = rev;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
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
        // The literal on the left keeps a null tag from throwing; such an entry reads as a file.
        return "folder".equalsIgnoreCase(tag);
    }

    /**
     * 上级文件夹路径（根目录为 ""），由 path_display 得出
     */
    public String getParentPath() {
        if (path_display == null) {
            return "";
        }
        // "/a/b.dwg" gives index 2 and "/a"; "/b.dwg" gives index 0 and the root ""; a path
        // without "/" also gives "".
        int index = path_display.lastIndexOf("/");
        if (index <= 0) {
            return "";
        }
        return path_display.substring(0, index);
    }
}
