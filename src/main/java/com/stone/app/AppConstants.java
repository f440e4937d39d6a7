/*
 * Fixed lists that the UI shows: long-press menus as arrays of string resource ids in display
 * order, each ending with cancel; file filter and sort options; magnifier settings; and precision
 * settings. In the settings lists a position is the value saved or written to the drawing, so
 * entries must not be reordered or inserted. The length-precision list takes the LUNITS value,
 * which is one more than the position in the length-type list. Most texts are literal English;
 * only the filter, sort and file-source labels come from resources.
 */
package com.stone.app;

import android.content.Context;

import com.kantu.jyss.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用常量：长按操作菜单、筛选与排序项、设置选项
 */
public class AppConstants {

    /**************************** 长按操作菜单（字符串资源编号） ****************************/

    /**
     * 首页-最近浏览：已收藏的文件
     */
    public static final int[] MENUS_TAB0_RECENT1 = new int[]{R.string.detail, R.string.unfavorite, R.string.share,
            R.string.clear, R.string.cancel};
    /**
     * 首页-最近浏览：未收藏的文件
     */
    public static final int[] MENUS_TAB0_RECENT2 = new int[]{R.string.detail, R.string.favorite, R.string.share,
            R.string.clear, R.string.cancel};
    /**
     * 首页-收藏：已收藏的文件
     */
    public static final int[] MENUS_TAB0_FAVORITE1 = new int[]{R.string.detail, R.string.unfavorite, R.string.share,
            R.string.cancel};
    /**
     * 首页-收藏：已取消收藏的文件
     */
    public static final int[] MENUS_TAB0_FAVORITE2 = new int[]{R.string.detail, R.string.favorite, R.string.share,
            R.string.cancel};
    /**
     * 本地：文件夹
     */
    public static final int[] MENUS_TAB1_FOLDER = new int[]{R.string.detail, R.string.rename, R.string.move,
            R.string.copy, R.string.delete, R.string.cancel};
    /**
     * 本地：已收藏的文件
     */
    public static final int[] MENUS_TAB1_FILE1 = new int[]{R.string.detail, R.string.upload, R.string.unfavorite,
            R.string.share, R.string.rename, R.string.move, R.string.copy, R.string.delete, R.string.cancel};
    /**
     * 本地：未收藏的文件
     */
    public static final int[] MENUS_TAB1_FILE2 = new int[]{R.string.detail, R.string.upload, R.string.favorite,
            R.string.share, R.string.rename, R.string.move, R.string.copy, R.string.delete, R.string.cancel};
    /**
     * 网盘：网盘文件（下载区为文件夹）
     */
    public static final int[] MENUS_TAB_NETDISK_ALL = new int[]{R.string.sync, R.string.detail, R.string.rename,
            R.string.move, R.string.delete, R.string.cancel};
    /**
     * 网盘下载区：已收藏的文件（与网盘同步，不可重命名、移动）
     */
    public static final int[] MENUS_TAB_NETDISK_DONWLOAD1 = new int[]{R.string.detail, R.string.upload,
            R.string.unfavorite, R.string.share, R.string.copy, R.string.delete, R.string.cancel};
    /**
     * 网盘下载区：未收藏的文件（与网盘同步，不可重命名、移动）
     */
    public static final int[] MENUS_TAB_NETDISK_DONWLOAD2 = new int[]{R.string.detail, R.string.upload,
            R.string.favorite, R.string.share, R.string.copy, R.string.delete, R.string.cancel};

    /**************************** 文件来源 ****************************/

    /**
     * 文件来源显示：网盘、云盘；本地文件不显示
     *
     * @param fileFrom local、netdisk、cloud、other
     */
    public static String getFileFromString(Context context, String fileFrom) {
        // Comparison ignores case, and a null fileFrom matches neither branch.
        if ("netdisk".equalsIgnoreCase(fileFrom)) {
            return context.getString(R.string.menu_bottom_netdisk);
        } else if ("cloud".equalsIgnoreCase(fileFrom)) {
            return context.getString(R.string.menu_bottom_cloud);
        }
        // Local and unknown sources get no label text.
        return "";
    }

    /**************************** 文件筛选、排序 ****************************/

    /**
     * 文件筛选项：全部 + 图纸类型（与文件类型比较，不区分大小写）
     */
    public static List<String> getFileFilterData(Context context) {
        List<String> list = new ArrayList<>();
        // Position 0 is the localized "all" entry; file types start at position 1.
        list.add(context.getString(R.string.filter_all));
        // Extensions are literal uppercase text, not resources.
        list.add("DWG");
        list.add("DXF");
        list.add("DWS");
        list.add("OCF");
        return list;
    }

    /**
     * 文件排序项：名称、时间、大小、类型
     */
    public static List<String> getFileSortData(Context context) {
        List<String> list = new ArrayList<>();
        list.add(context.getString(R.string.sort_name));
        list.add(context.getString(R.string.sort_time));
        list.add(context.getString(R.string.sort_size));
        list.add(context.getString(R.string.sort_type));
        return list;
    }

    /**************************** 放大镜设置 ****************************/

    /**
     * 放大镜大小：序号即保存的值
     */
    public static List<String> getZoomSizeData(Context context) {
        // Wrapping Arrays.asList in an ArrayList returns a new resizable list on each call, so
        // callers can change it.
        return new ArrayList<>(Arrays.asList("Small", "Medium", "Large"));
    }

    /**
     * 放大镜位置：左、右、跟随
     */
    public static List<String> getZoomPositionData(Context context) {
        return new ArrayList<>(Arrays.asList("Left", "Right", "Follow"));
    }

    /**************************** 精度设置（图纸系统变量） ****************************/

    /**
     * 长度单位类型：序号 + 1 为 LUNITS
     */
    public static List<String> getAccuracyLengthType(Context context) {
        // Scientific is position 0 and LUNITS 1; then Decimal 2, Engineering 3, Architectural 4,
        // Fractional 5.
        return new ArrayList<>(Arrays.asList("Scientific", "Decimal", "Engineering", "Architectural", "Fractional"));
    }

    /**
     * 长度精度：序号为 LUPREC，显示格式随长度单位类型 LUNITS
     */
    public static List<String> getAccuracyLengthAccuracy(Context context, int lengthType) {
        List<String> list = new ArrayList<>();
        // Nine suffixes for precisions 0 to 8, matching the loop bound so the index stays in
        // range.
        String[] arrayFraction = new String[]{"", " 1/2", " 1/4", " 1/8", " 1/16", " 1/32", " 1/64", " 1/128", " 1/256"};
        for (int prec = 0; prec <= 8; prec++) {
            // Expects LUNITS, not a list position; 2 and any unknown value fall to the decimal
            // format.
            switch (lengthType) {
                case 1:// 科学
                    // Precision 2 gives 0.00E+01.
                    list.add(getDecimalString(prec) + "E+01");
                    break;
                case 3:// 工程
                    // LUNITS 3 with precision 2 gives 0'-0.00".
                    list.add("0'-" + getDecimalString(prec) + "\"");
                    break;
                case 4:// 建筑
                    // LUNITS 4 with precision 3 gives 0'-0 1/8".
                    list.add("0'-0" + arrayFraction[prec] + "\"");
                    break;
                case 5:// 分数
                    list.add("0" + arrayFraction[prec]);
                    break;
                default:// 小数
                    list.add(getDecimalString(prec));
                    break;
            }
        }
        return list;
    }

    /**
     * 角度单位类型：序号为 AUNITS
     */
    public static List<String> getAccuracyAngleType(Context context) {
        return new ArrayList<>(Arrays.asList("Decimal Degrees", "Deg/Min/Sec", "Grads", "Radians", "Surveyor's Units"));
    }

    /**
     * 角度精度：显示格式随角度单位类型 AUNITS；度分秒、勘测单位为 7 项，其它为 9 项（序号为 AUPREC）
     */
    public static List<String> getAccuracyAngleAccuracy(Context context, int angleType) {
        List<String> list = new ArrayList<>();
        switch (angleType) {
            case 1:// 度/分/秒
            case 4:// 勘测单位
                // Seven entries, so only AUPREC 0 to 6 appear for these two types.
                String[] arrayDMS = new String[]{"0d", "0d00'", "0d00'00\"", "0d00'00.0\"", "0d00'00.00\"",
                        "0d00'00.000\"", "0d00'00.0000\""};
                for (String strDMS : arrayDMS) {
                    // Surveyor's units at position 2 give N 0d00'00" E.
                    list.add(angleType == 4 ? "N " + strDMS + " E" : strDMS);
                }
                break;
            case 2:// 百分度
                for (int prec = 0; prec <= 8; prec++) {
                    // Precision 4 gives 0.0000g.
                    list.add(getDecimalString(prec) + "g");
                }
                break;
            case 3:// 弧度
                for (int prec = 0; prec <= 8; prec++) {
                    list.add(getDecimalString(prec) + "r");
                }
                break;
            default:// 十进制度数
                // AUNITS 0 and any unknown value get plain decimals.
                for (int prec = 0; prec <= 8; prec++) {
                    list.add(getDecimalString(prec));
                }
                break;
        }
        return list;
    }

    /**
     * 基准角度方向：东(0)、北(90)、西(180)、南(270)、其他
     */
    public static List<String> getAccuracyAngleStandard(Context context) {
        // Other is position 4 and has no fixed angle in this list.
        return new ArrayList<>(Arrays.asList("East", "North", "West", "South", "Other"));
    }

    /**
     * 插入单位：序号为 INSUNITS
     */
    public static List<String> getAccuracyInsertUnits(Context context) {
        // Twenty-two entries, positions 0 to 21, each equal to its INSUNITS value.
        return new ArrayList<>(Arrays.asList("Unitless", "Inches", "Feet", "Miles", "Millimeters", "Centimeters",
                "Meters", "Kilometers", "Microinches", "Mils", "Yards", "Angstroms", "Nanometers", "Microns",
                "Decimeters", "Dekameters", "Hectometers", "Gigameters", "Astronomical Units", "Light Years",
                "Parsecs", "US Survey Feet"));
    }

    /**
     * 小数显示：0、0.0、0.00 ...
     */
    private static String getDecimalString(int prec) {
        // Precision 0 gives "0" and 3 gives "0.000"; a negative value also gives "0".
        StringBuilder builder = new StringBuilder("0");
        if (prec > 0) {
            builder.append(".");
            for (int i = 0; i < prec; i++) {
                builder.append("0");
            }
        }
        return builder.toString();
    }
}
