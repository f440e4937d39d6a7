/*
 * Plain holder with no checks; dDenominator stays zero until the engine fills it.
 */
package com.rensabex;

/**
 * 建筑单位的长度：整数英寸部分加分数部分（dNumerator/dDenominator）。
 * Built by the engine in DoubleToArch.
 */
public class ArchData
{
	public double dInteger;
	public double dNumerator;
	public double dDenominator;

	public ArchData()
	{
	}
}
