/*
 * Holds a ratio of drawing length to real length as scaleFZ, scaleFM, their value and a display
 * name, and serializes itself to JSON through fastjson. The double constructor cleans bad input
 * and puts the larger side of the ratio in scaleFZ or scaleFM, leaving the other side at 1.
 */
package com.stone.app.model;

import com.alibaba.fastjson.JSON;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 测量比例：图纸长度(分子):实际长度(分母)，比例值 = 分子 / 分母
 * 比例列表以 JSON 保存，需保留字段名
 */
public class CADMeasureScale {
    /**
     * 比例值比较精度
     */
    private static final double SCALE_COMPARE_PRECISION = 1e-8;

    /**
     * 名称，如 "1:100"
     */
    private String name;
    /**
     * 分子：图纸长度
     */
    private double scaleFZ = 1;
    /**
     * 分母：实际长度
     */
    private double scaleFM = 1;
    /**
     * 比例值
     */
    private double scaleValue = 1;
    private int defaultStyle;

    public CADMeasureScale() {
    }

    /**
     * 由比例值创建，如 0.02 为 1:50，5 为 5:1；无效值为 1:1
     */
    public CADMeasureScale(double scaleValue) {
        // NaN fails every comparison, so it needs its own test; 0, -2, NaN and infinity all become
        // 1, named "1:1".
        if (scaleValue <= 0 || Double.isNaN(scaleValue) || Double.isInfinite(scaleValue)) {
            scaleValue = 1;
        }
        this.scaleValue = scaleValue;
        if (scaleValue >= 1) {
            this.scaleFZ = scaleValue;
            this.scaleFM = 1;
        } else {
            this.scaleFZ = 1;
            // For 0.02 this gives scaleFZ 1, scaleFM 1/0.02 = 50 and the name "1:50".
            this.scaleFM = 1 / scaleValue;
        }
        this.name = formatNumber(scaleFZ) + ":" + formatNumber(scaleFM);
    }

    /**
     * 比较两个比例值是否相同
     */
    public static boolean compareScaleValue(double value1, double value2) {
        if (value1 == value2) {
            return true;
        }
        double max = Math.max(Math.abs(value1), Math.abs(value2));
        // Relative tolerance: 0.02 and 0.0200000001 differ by 1e-10, which is within 0.02 × 1e-8,
        // so they match. The exact test before it lets equal infinities match, because their
        // difference is NaN.
        return Math.abs(value1 - value2) <= max * SCALE_COMPARE_PRECISION;
    }

    /**
     * 数值显示：最多 6 位小数，去掉末尾的 0
     */
    private static String formatNumber(double value) {
        // new BigDecimal(double) keeps the full binary expansion, so rounding to 6 places is
        // needed; toPlainString turns a stripped 5E+1 back into "50".
        return new BigDecimal(value).setScale(6, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getScaleFZ() {
        return scaleFZ;
    }

    public void setScaleFZ(double scaleFZ) {
        this.scaleFZ = scaleFZ;
    }

    public double getScaleFM() {
        return scaleFM;
    }

    public void setScaleFM(double scaleFM) {
        this.scaleFM = scaleFM;
    }

    public double getScaleValue() {
        return scaleValue;
    }

    public void setScaleValue(double scaleValue) {
        this.scaleValue = scaleValue;
    }

    public int getDefaultStyle() {
        return defaultStyle;
    }

    public void setDefaultStyle(int defaultStyle) {
        this.defaultStyle = defaultStyle;
    }

    /**
     * JSON 文本（保存为图纸的默认比例）
     */
    @Override
    public String toString() {
        return JSON.toJSONString(this);
    }
}
