/*
 * Format codes for image data; toInt gives the number stored in ImageInfo.m_imageFormat.
 */
package com.rensabex.cmd;

/**
 * 引擎传来的图像数据格式
 */
public enum OCS_IMAGETYPE
{
	eBmp(0), eJPg(1);

	private int nValue;

	OCS_IMAGETYPE(int nValue)
	{
		this.nValue = nValue;
	}

	public int toInt()
	{
		return nValue;
	}
}
