/*
 * Plain holder; both fields are zero until the engine sets them.
 */
package com.rensabex;

/**
 * 工程单位的长度：英尺和英寸。Built by the engine in DoubleToEngineer.
 */
public class EngineerData
{
	public double dFeet;
	public double dInches;

	public EngineerData()
	{
	}
}
