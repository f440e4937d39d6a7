/*
 * Color-bar entries whose toInt gives the index color. Because two constants share 7, a lookup by
 * number cannot tell COLORWHILE from COLORBLACK.
 */
package com.rensabex.cmd;

/**
 * 颜色条上的颜色，值为索引色号。
 * 7 is drawn white on a dark background and black on a light one, so white and black share it.
 */
public enum OCS_COLOR
{
	COLORRED(1), COLORYELLOW(2), COLORGREEN(3), COLORCYAN(4), COLORBLUE(5), COLORPURPLE(6), COLORWHILE(7), COLORBLACK(7);

	private int nValue;

	OCS_COLOR(int nValue)
	{
		this.nValue = nValue;
	}

	public int toInt()
	{
		return nValue;
	}
}
