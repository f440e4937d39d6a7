/*
 * Mutable float pair; the public fields can be changed after construction.
 */
package com.rensabex;

/**
 * 二维点（屏幕像素）
 */
public class GePnt2d
{
	public float x;
	public float y;

	public GePnt2d(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
}
