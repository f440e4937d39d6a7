/*
 * Serializable bean for one cloud-drive entry, shown in lists and kept as a sync record. It pairs
 * the remote side (fileId, parentId, filePath_network, fileSize) with the local copy (filePath,
 * fileSize_local, fileMD5_Old) and a fileState code. None of these are computed here, so sync code
 * must update them together. Records are cached as JSON and passed in Intents, so getter names are
 * stored keys and the class must stay Serializable.
 */
package com.stone.app.model;

import java.io.Serializable;

/**
 * 网盘文件信息（列表显示、同步记录）
 * 同步记录以 JSON 缓存，并通过 Intent 传递，需保留字段名
 */
public class FileModel_NetworkDisk implements Serializable {
    /**
     * Fixed, so adding fields does not change the identity of the serialized form.
     */
    private static final long serialVersionUID = 1L;

    /**
     * 网盘类型
     */
    private String netdiskType;
    /**
     * Ids are opaque strings; nothing here parses or validates them.
     */
    private String parentId;
    private String fileId;
    /**
     * 云图编号（缩略图）
     */
    private String refid;
    private String fileName;
    private String fileIcon;
    /**
     * 本地文件路径
     */
    private String filePath;
    /**
     * 网盘文件路径
     */
    private String filePath_network;
    /**
     * 修改时间（毫秒）
     */
    private long fileDate;
    /**
     * Display text beside fileDate; it is not derived here.
     */
    private String fileDateShow;
    /**
     * 网盘文件大小（最近一次传输时）
     */
    private long fileSize;
    private String fileSizeShow;
    /**
     * 本地文件大小
     */
    private long fileSize_local;
    /**
     * 同步状态：0 未下载，1 已同步，2 本地已修改，3 网盘已更新，4 冲突；文件夹为 -1
     */
    private int fileState;
    /**
     * 文件类型：扩展名
     */
    private String fileType;
    /**
     * dir and fileState are separate fields: per the state codes a folder carries -1, but setting
     * dir does not change fileState.
     */
    private boolean dir;
    /**
     * Defaults to false and changes only through setDownload.
     */
    private boolean download;
    /**
     * 最近一次传输时本地文件的 MD5
     */
    private String fileMD5_Old;

    public FileModel_NetworkDisk() {
    }

    public String getNetdiskType() {
        return netdiskType;
    }

    public void setNetdiskType(String netdiskType) {
        this.netdiskType = netdiskType;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getRefid() {
        return refid;
    }

    public void setRefid(String refid) {
        this.refid = refid;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileIcon() {
        return fileIcon;
    }

    public void setFileIcon(String fileIcon) {
        this.fileIcon = fileIcon;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath_network() {
        return filePath_network;
    }

    public void setFilePath_network(String filePath_network) {
        this.filePath_network = filePath_network;
    }

    public long getFileDate() {
        return fileDate;
    }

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

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileSizeShow() {
        return fileSizeShow;
    }

    public void setFileSizeShow(String fileSizeShow) {
        this.fileSizeShow = fileSizeShow;
    }

    /**
     * fileSize_local and fileSize are separate; updating one leaves the other as it was.
     */
    public long getFileSize_local() {
        return fileSize_local;
    }

    public void setFileSize_local(long fileSize_local) {
        this.fileSize_local = fileSize_local;
    }

    public int getFileState() {
        return fileState;
    }

    /**
     * Accepts any int; values outside the documented codes are stored as given.
     */
    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public boolean isDir() {
        return dir;
    }

    public void setDir(boolean dir) {
        this.dir = dir;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    /**
     * Value from the last transfer, not of the current file; it goes stale once the local copy
     * changes.
     */
    public String getFileMD5_Old() {
        return fileMD5_Old;
    }

    public void setFileMD5_Old(String fileMD5_Old) {
        this.fileMD5_Old = fileMD5_Old;
    }
}
