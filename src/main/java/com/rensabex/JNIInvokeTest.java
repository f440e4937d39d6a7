/*
 * Copies a file byte for byte to another path and reports the outcome as the status string "200"
 * or "201".
 */
package com.rensabex;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件另存：把打开的文件写到新路径。
 */
public class JNIInvokeTest
{
	/**
	 * @return "200" 成功，"201" 失败
	 */
	public static String writeJsonToFile(String strSrcPath, String strDestPath)
	{
		File srcFile = new File(strSrcPath);
		File destFile = new File(strDestPath);
		// 同一个文件无需复制
		try
		{
			// Without this check, FileOutputStream would truncate the source before it is read,
			// and the file would end up empty.
			if (srcFile.getCanonicalPath().equals(destFile.getCanonicalPath()))
			{
				return "200";
			}
		}
		catch (Exception e)
		{
			// A failure to resolve either canonical path counts as failure.
			return "201";
		}
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try
		{
			inputStream = new FileInputStream(srcFile);
			// Opening the output stream overwrites any existing destination; after a later read or
			// write error, a partial copy can remain there.
			outputStream = new FileOutputStream(destFile);
			// Copies in 8 KiB chunks, so memory use does not depend on file size.
			byte[] buffer = new byte[8192];
			int nRead;
			while ((nRead = inputStream.read(buffer)) != -1)
			{
				outputStream.write(buffer, 0, nRead);
			}
			outputStream.flush();
			return "200";
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return "201";
		}
		finally
		{
			try
			{
				if (null != inputStream)
				{
					inputStream.close();
				}
				if (null != outputStream)
				{
					outputStream.close();
				}
			}
			catch (Exception e)
			{
			}
		}
	}
}
