/*
 * Static helpers that link the input panel, stored preferences and the drawing. Snap and tracking
 * settings live as bits in the OSMODE and AUTOSNAP system variables, so each setter reads the
 * current integer from the engine, changes one bit and writes the whole value back; nothing is
 * cached here. The simulated-mouse switch is kept in shared preferences and pushed to the engine,
 * while the angle and number helpers convert and format values for the panel.
 */
package com.rensabex;

import com.rensabex.cmd.OCS_CMD_MASK;
import com.stone.app.sharedpreferences.AppSharedPreferences;

import java.math.BigDecimal;

/**
 * 输入面板与图纸设置的工具方法：命令关键字、面板宽度、图纸系统变量的读写、角度换算与格式化。
 */
public class InputPanelUtils
{
	// 引擎命令关键字名称的后缀（setKWValue 传来的名称以此结尾）
	public static final String Finish = "_Finish";
	public static final String Cancel = "_Cancel";
	public static final String CMD_AREA_New = "_AreaNew";
	public static final String CMD_AREA_Undo = "_AreaUndo";
	public static final String CMD_PLINE_Close = "_PlineClose";
	public static final String CMD_PLINE_Line = "_PlineLine";
	public static final String CMD_PLINE_Arc = "_PlineArc";
	public static final String CMD_PLINE_Undo = "_PlineUndo";
	public static final String CMD_SMARTPEN_Multi = "_SmartPenMulti";
	public static final String CMD_SMARTPEN_Single = "_SmartPenSingle";
	public static final String CMD_TRIM_Undo = "_TrimUndo";
	public static final String CMD_EXTEND_Undo = "_ExtendUndo";
	public static final String CMD_OFFSET_Undo = "_OffsetUndo";
	public static final String CMD_FILLET_Undo = "_FilletUndo";
	public static final String CMD_CHAMFER_Undo = "_ChamferUndo";

	// 输入面板宽度占屏幕短边的比例
	public static final double PANELSIZE_WIDTH_PAD = 0.5;
	/**
	 * Multiplied by the shorter screen side: 0.9 × 1080 px gives a 972 px panel on a phone.
	 */
	public static final double PANELSIZE_WIDTH_PHONE = 0.9;

	// OSMODE 中表示关闭对象捕捉的位
	private static final int OSMODE_SNAP_OFF = 16384;
	// AUTOSNAP 中极轴追踪与对象捕捉追踪的位
	private static final int AUTOSNAP_POLAR_TRACKING = 8;
	private static final int AUTOSNAP_OBJECT_TRACKING = 16;

	private static final String KEY_SIMULATION_MOUSE = "SimulationMouse";

	/*** 图纸系统变量 ***/
	public static int getDrawingSystemValue(String strName)
	{
		return JNIMethodCall.GetSysVarInt(strName);
	}

	public static void setDrawingSystemValue(String strName, int nValue)
	{
		JNIMethodCall.SetSysVarInt(strName, nValue);
	}

	public static double getDrawingSystemValueDouble(String strName)
	{
		return JNIMethodCall.GetSysVarDouble(strName);
	}

	public static void setDrawingSystemValueDouble(String strName, double dValue)
	{
		JNIMethodCall.SetSysVarDouble(strName, dValue);
	}

	/*** 对象捕捉 ***/
	public static boolean getObjectSnap()
	{
		// OSMODE 35 gives true; 16419, which is 35 plus the off bit, gives false.
		return (getDrawingSystemValue("OSMODE") & OSMODE_SNAP_OFF) == 0;
	}

	public static void setObjectSnap(boolean bOn)
	{
		int nOsmode = getDrawingSystemValue("OSMODE");
		// For OSMODE 35, off gives 16419 and on gives 35 again.
		nOsmode = bOn ? (nOsmode & ~OSMODE_SNAP_OFF) : (nOsmode | OSMODE_SNAP_OFF);
		setDrawingSystemValue("OSMODE", nOsmode);
	}

	public static boolean getObjectSnapMode(OCS_CMD_MASK mask)
	{
		return (getDrawingSystemValue("OSMODE") & mask.toInt()) != 0;
	}

	public static void setObjectSnapMode(OCS_CMD_MASK mask, boolean bOn)
	{
		int nOsmode = getDrawingSystemValue("OSMODE");
		// Changes only the mode bit and not the off bit, so modes can be chosen while snapping is
		// off; 35 without kOsMaskMid becomes 33.
		nOsmode = bOn ? (nOsmode | mask.toInt()) : (nOsmode & ~mask.toInt());
		setDrawingSystemValue("OSMODE", nOsmode);
	}

	public static boolean getObjectSnapTracking()
	{
		return (getDrawingSystemValue("AUTOSNAP") & AUTOSNAP_OBJECT_TRACKING) != 0;
	}

	public static void setObjectSnapTracking(boolean bOn)
	{
		setAutoSnapBit(AUTOSNAP_OBJECT_TRACKING, bOn);
	}

	public static boolean getPolarAxisTracking()
	{
		return (getDrawingSystemValue("AUTOSNAP") & AUTOSNAP_POLAR_TRACKING) != 0;
	}

	public static void setPolarAxisTracking(boolean bOn)
	{
		setAutoSnapBit(AUTOSNAP_POLAR_TRACKING, bOn);
	}

	private static void setAutoSnapBit(int nBit, boolean bOn)
	{
		int nAutoSnap = getDrawingSystemValue("AUTOSNAP");
		// AUTOSNAP 8 becomes 24 when object tracking is turned on; the other bits are kept.
		nAutoSnap = bOn ? (nAutoSnap | nBit) : (nAutoSnap & ~nBit);
		setDrawingSystemValue("AUTOSNAP", nAutoSnap);
	}

	/*** 模拟鼠标 ***/
	public static boolean getSimulationMouse()
	{
		// Reads only the stored preference, which is false if never set, and not the engine's
		// current mode.
		return AppSharedPreferences.getInstance().getBooleanValue(KEY_SIMULATION_MOUSE, false);
	}

	public static void setSimulationMouse(boolean bOn)
	{
		AppSharedPreferences.getInstance().setBooleanValue(KEY_SIMULATION_MOUSE, bOn);
		// The preference is saved first, then the engine gets 1 or 0.
		JNIMethodCall.SetSimulatedMousePosMode(bOn ? 1 : 0);
	}

	/*** 角度 ***/
	public static double toRadians(double dDegrees)
	{
		return Math.toRadians(dDegrees);
	}

	public static double toDegrees(double dRadians)
	{
		return Math.toDegrees(dRadians);
	}

	// 角度（度）规整到 [0, 360)
	public static double OdaNormalDegree(double dDegrees)
	{
		// Java's % keeps the sign of the dividend: -30 stays -30 and then becomes 330; 725 gives
		// 5; NaN passes through unchanged.
		double dValue = dDegrees % 360.0;
		if (dValue < 0)
		{
			dValue += 360.0;
		}
		return dValue;
	}

	// 弧度按图纸的角度单位和精度（-1 表示取系统变量）显示
	public static String showRadianToAngleString(double dRadians, int nUnit, int nPrecision)
	{
		return JNIMethodCall.McdbAngleToString(dRadians, nUnit, nPrecision);
	}

	public static String showRadianToAngleStringEx(double dRadians, int nUnit, int nPrecision, int nFlags)
	{
		return JNIMethodCall.McdbAngleToStringEx(dRadians, nUnit, nPrecision, nFlags);
	}

	/*** 测量比例输入 ***/
	// 文本转数字；不是数字时返回 -1
	public static double formatString2Double(String strValue)
	{
		if (null == strValue)
		{
			return -1;
		}
		try
		{
			// Trimming accepts " 2.5 "; parseDouble also reads "NaN" and "Infinity", which the
			// next check turns into -1.
			double dValue = Double.parseDouble(strValue.trim());
			if (Double.isNaN(dValue) || Double.isInfinite(dValue))
			{
				return -1;
			}
			return dValue;
		}
		catch (NumberFormatException e)
		{
			return -1;
		}
	}

	// 数字转文本，去掉多余的 0，例如 1.0 为 "1"，0.50 为 "0.5"
	public static String formatDouble2StringReal(double dValue)
	{
		// BigDecimal.valueOf goes through Double.toString. 1200.0 strips to 1.2E+3 and
		// toPlainString prints "1200", while NaN or infinity throws NumberFormatException.
		return BigDecimal.valueOf(dValue).stripTrailingZeros().toPlainString();
	}
}
