/*
 * Holds a source image's pixel buffer and its clip polygons. The constructor sizes the buffer to
 * width × height and creates one empty list per polygon. setPolygonPnt then appends points and
 * keeps m_PolyonPointCount equal to each list's size.
 */
package com.rensabex;

import java.util.ArrayList;
import java.util.List;

/**
 * 带裁剪边界的图像：ARGB 像素、绘制位置（屏幕像素）以及若干裁剪多边形。
 * setPolygonPnt(i, x, y) appends a point to polygon i.
 */
public class ImageClipParam
{
	public int[] m_imgDrawBufer;
	public int m_srctWidth;
	public int m_srcHeight;
	public int m_PolygonCount;
	public int[] m_PolyonPointCount;
	public GePnt2d m_imageDestPnt;

	private List<List<GePnt2d>> m_ListPolygons = new ArrayList<List<GePnt2d>>();

	/**
	 * @param nSrcWidth 源图宽
	 * @param nSrcHeight 源图高
	 * @param nPolygonCount 裁剪多边形个数
	 * @param pntDest 绘制位置
	 * @param nDestWidth 目标宽（不用）
	 * @param nDestHeight 目标高（不用）
	 */
	public ImageClipParam(int nSrcWidth, int nSrcHeight, int nPolygonCount, GePnt2d pntDest, int nDestWidth,
			int nDestHeight)
	{
		m_srctWidth = nSrcWidth;
		m_srcHeight = nSrcHeight;
		// A negative count becomes 0, which leaves no polygon that can take points.
		m_PolygonCount = Math.max(nPolygonCount, 0);
		m_imageDestPnt = pntDest;
		// Negative sizes count as 0; width 4 and height 3 give a 12-int buffer.
		m_imgDrawBufer = new int[Math.max(nSrcWidth, 0) * Math.max(nSrcHeight, 0)];
		m_PolyonPointCount = new int[m_PolygonCount];
		for (int i = 0; i < m_PolygonCount; i++)
		{
			m_ListPolygons.add(new ArrayList<GePnt2d>());
		}
	}

	public GePnt2d getPolygonPnt(int nPolygon, int nPoint)
	{
		// No bounds check here: a bad polygon or point index throws IndexOutOfBoundsException.
		return m_ListPolygons.get(nPolygon).get(nPoint);
	}

	public void setPolygonPnt(int nPolygon, float x, float y)
	{
		if (nPolygon < 0 || nPolygon >= m_PolygonCount)
		{
			// An out-of-range polygon index is dropped without any signal.
			return;
		}
		m_ListPolygons.get(nPolygon).add(new GePnt2d(x, y));
		// After two points go into polygon 0, this entry holds 2.
		m_PolyonPointCount[nPolygon] = m_ListPolygons.get(nPolygon).size();
	}
}
