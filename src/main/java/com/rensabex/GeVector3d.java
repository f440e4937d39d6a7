/*
 * Mutable float triple; the public fields may be reassigned after construction.
 */
package com.rensabex;

/**
 * 三维向量
 */
public class GeVector3d
{
	public float x;
	public float y;
	public float z;

	public GeVector3d(float x, float y, float z)
	{
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
