/*
 * Holds one server message as read from the message list, with field names matching the JSON keys
 * so they bind directly. activityNewStatus is local state kept on the same object, not server
 * data. The class only carries data; what is shown is decided by callers from type, column_flag
 * and the read flag.
 */
package com.stone.app.model;

/**
 * 工作消息（服务器消息列表），activityNewStatus 为本地已读状态：0 未读，1 已读
 */
public class ActivityMessageModel {
    private String id;
    /**
     * 类型："1" 为带图片的消息
     */
    private String type;
    private String column_name;
    private String column_content;
    private String column_link;
    /**
     * 1 为即将过期
     */
    private int column_flag;
    private String column_buffer;
    private String pic_url;
    /**
     * An int, so a freshly parsed message whose JSON lacks this key starts at 0, unread.
     */
    private int activityNewStatus;

    public ActivityMessageModel() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getColumn_name() {
        return column_name;
    }

    public void setColumn_name(String column_name) {
        this.column_name = column_name;
    }

    public String getColumn_content() {
        return column_content;
    }

    public void setColumn_content(String column_content) {
        this.column_content = column_content;
    }

    public String getColumn_link() {
        return column_link;
    }

    public void setColumn_link(String column_link) {
        this.column_link = column_link;
    }

    /**
     * 0 when the key is absent, which is not the expiring value 1.
     */
    public int getColumn_flag() {
        return column_flag;
    }

    public void setColumn_flag(int column_flag) {
        this.column_flag = column_flag;
    }

    public String getColumn_buffer() {
        return column_buffer;
    }

    public void setColumn_buffer(String column_buffer) {
        this.column_buffer = column_buffer;
    }

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    /**
     * Only 0 and 1 are described; any other value is neither unread nor read.
     */
    public int getActivityNewStatus() {
        return activityNewStatus;
    }

    public void setActivityNewStatus(int activityNewStatus) {
        this.activityNewStatus = activityNewStatus;
    }
}
