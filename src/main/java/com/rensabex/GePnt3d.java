/*
 * Mutable float triple; the public fields can be changed after construction.
 */
package com.rensabex;

/**
 * 三维点
 */
public class GePnt3d
{
	public float x;
	public float y;
	public float z;

	public GePnt3d(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
