/*
 * Mutable row for the layer list, with only getters and setters. A new row is visible, unlocked
 * and not frozen, with an opaque color whose channels are all at maximum.
 */
package com.rensabex;

/**
 * 图层列表的一行：名称、开关、锁定、冻结和颜色（ARGB）。
 */
public class LayerModel
{
	private String sName = "";
	private boolean bOpen = true;
	private boolean bLock = false;
	private boolean bFrozen = false;
	private int color = 0xFFFFFFFF;

	public LayerModel()
	{
	}

	public String getsName()
	{
		return sName;
	}

	public void setsName(String sName)
	{
		this.sName = sName;
	}

	public boolean isbOpen()
	{
		return bOpen;
	}

	public void setbOpen(boolean bOpen)
	{
		this.bOpen = bOpen;
	}

	public boolean isbLock()
	{
		return bLock;
	}

	public void setbLock(boolean bLock)
	{
		this.bLock = bLock;
	}

	public boolean isbFrozen()
	{
		return bFrozen;
	}

	public void setbFrozen(boolean bFrozen)
	{
		this.bFrozen = bFrozen;
	}

	public int getColor()
	{
		return color;
	}

	public void setColor(int color)
	{
		this.color = color;
	}
}
