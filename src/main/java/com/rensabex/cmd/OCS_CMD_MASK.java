/*
 * Each constant is one bit, so modes combine with OR: end point, midpoint and intersection
 * together give 35. InputPanelUtils tests and sets these bits in OSMODE.
 */
package com.rensabex.cmd;

/**
 * 对象捕捉模式，值为系统变量 OSMODE 的位。
 */
public enum OCS_CMD_MASK
{
	kOsMaskEnd(1), // 端点
	kOsMaskMid(2), // 中点
	kOsMaskCen(4), // 圆心
	kOsMaskNode(8), // 节点
	kOsMaskQuad(16), // 象限点
	kOsMaskInt(32), // 交点
	kOsMaskIns(64), // 插入点
	kOsMaskPerp(128), // 垂足
	kOsMaskTan(256), // 切点
	kOsMaskNear(512); // 最近点

	private int nValue;

	OCS_CMD_MASK(int nValue)
	{
		this.nValue = nValue;
	}

	public int toInt()
	{
		return nValue;
	}
}
