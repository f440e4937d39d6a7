/*
 * Serializable bean for one measurement entry: name, layout, scale and two result texts, filled
 * through setters after the no-argument constructor.
 */
package com.stone.app.model;

import java.io.Serializable;

/**
 * 测量记录：测量名称、所在布局、比例与结果
 */
public class CADMeasureRecord implements Serializable {
    /**
     * A fixed serialVersionUID keeps Java-serialized records readable after fields are added or
     * reordered.
     */
    private static final long serialVersionUID = 1L;

    private String name;
    private String layout;
    /**
     * Stays 0.0 until setScale is called; nothing here checks that the value is positive.
     */
    private double scale;
    /**
     * 简要结果
     */
    private String resultSimple;
    /**
     * 详细结果
     */
    private String resultDetail;

    public CADMeasureRecord() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setScale(double scale) {
        this.scale = scale;
    }

    public String getResultSimple() {
        return resultSimple;
    }

    public void setResultSimple(String resultSimple) {
        this.resultSimple = resultSimple;
    }

    public void setResultDetail(String resultDetail) {
        this.resultDetail = resultDetail;
    }
}
