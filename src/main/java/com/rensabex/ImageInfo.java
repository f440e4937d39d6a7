/*
 * Carries one encoded raster image from the engine and where to place it. The constructor only
 * allocates the byte buffer, and bAllocMemoOk tells the caller whether that worked before anything
 * is copied in.
 */
package com.rensabex;

/**
 * 引擎要绘制的光栅图像：编码后的图像数据（BMP 或 JPG，见 OCS_IMAGETYPE）及其在屏幕上的原点和 U、V 方向。
 * The engine fills imgDrawBufer with m_dataSize bytes after newImageInfo.
 */
public class ImageInfo
{
	public boolean bAllocMemoOk = false;
	public int m_imageFormat;
	public int m_dataSize;
	public byte[] imgDrawBufer;
	public GePnt3d m_imageOrig;
	public GeVector3d m_imageU;
	public GeVector3d m_imageV;

	/**
	 * @param nImageFormat OCS_IMAGETYPE 值
	 * @param nWidth 图像宽（像素，不用）
	 * @param nHeight 图像高（像素，不用）
	 * @param nDataSize 图像数据字节数
	 */
	public ImageInfo(int nImageFormat, int nWidth, int nHeight, int nDataSize, GePnt3d pntOrig, GeVector3d vectorU,
			GeVector3d vectorV)
	{
		m_imageFormat = nImageFormat;
		m_dataSize = nDataSize;
		m_imageOrig = pntOrig;
		m_imageU = vectorU;
		m_imageV = vectorV;
		try
		{
			// A negative size gives an empty array with bAllocMemoOk true, while m_dataSize keeps
			// the negative value.
			imgDrawBufer = new byte[Math.max(nDataSize, 0)];
			bAllocMemoOk = true;
		}
		catch (OutOfMemoryError e)
		{
			imgDrawBufer = null;
			bAllocMemoOk = false;
		}
	}
}
