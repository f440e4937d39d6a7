/*
 * Panel codes shared with the engine. A value sent to the panel holds one type in its low eight
 * bits and flag bits above them. The type is therefore read with kPanelTypeMask, and each flag is
 * tested on its own bit. toInt returns the declared number, and covertEnum goes back only for
 * panel types.
 */
package com.rensabex.cmd;

/**
 * 输入面板：引擎 SetPanelDoubleArrayValue 的标志（低 8 位为面板类型，其余为标志位），
 * 以及面板向引擎 onPanelInputDouble 发送的输入码。
 */
public enum OCS_CMD_PANEL
{
	// 面板类型
	kPanelNone(0), // 隐藏面板
	kPanelLength(1), // 长度：长度、角度、X 增量、Y 增量
	kPanelLength1(2), // 总长度
	kPanelCoord(3), // 点坐标：X、Y
	kPanelArea1(4), // 面积、周长（无按钮）
	kPanelArea2(5), // 面积、周长（撤销）
	kPanelArea3(6), // 面积、周长（新建、撤销）
	kPanelMeasureLine(7), // 直线：长度、角度
	kPanelMeasureArc(8), // 圆弧：半径、角度、弧长、弦长
	kPanelMeasureCircle(9), // 圆：半径、面积
	kPanelMeasurePline(10), // 多段线：面积、长度
	kPanelMeasureAngle(11), // 角度
	kPanelTypeMask(0xFF),

	// 标志位
	kPanelNoReg(0x100),
	kPanelPending(0x200),
	kPanelDecimal(0x400),
	kPanelNoBaseAng(0x800), // 角度不相对基准角

	// 面板输入码
	kPanelFinish(0x1001), // 完成
	kPanelCancel(0x1002), // 取消
	kPanelPopup(0x1003), // 面板大小 {宽, 高}
	kPanelButton1(0x1004), // 撤销
	kPanelButton2(0x1005); // 新建

	private int nValue;

	OCS_CMD_PANEL(int nValue)
	{
		this.nValue = nValue;
	}

	public int toInt()
	{
		return nValue;
	}

	/**
	 * 面板类型值转为枚举；不是面板类型时返回 null。
	 */
	public static OCS_CMD_PANEL covertEnum(int nValue)
	{
		for (OCS_CMD_PANEL panel : values())
		{
			// Only types 0 to 11 match, so a value with flag bits, such as 0x405, returns null,
			// while 0x405 & kPanelTypeMask gives 5, which is kPanelArea2; kPanelTypeMask itself
			// also returns null.
			if (panel.nValue == nValue && panel.nValue <= kPanelMeasureAngle.nValue)
			{
				return panel;
			}
		}
		return null;
	}
}
