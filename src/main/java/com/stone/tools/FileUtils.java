/*
 * Path and name helpers feed the listing, search and copy code, which builds FileModel objects and
 * sorts them with folders first. Copy, move and delete work recursively over java.io.File and
 * report failure by return value, not by exception. Search and listing skip names that start with
 * "." and keep only types that ApplicationStone accepts. The DWG search reads the static cancel
 * flag on every entry. Opening routes drawings to CADFilesActivity and other files to a system
 * app.
 */
package com.stone.tools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.kantu.jyss.R;
import com.stone.app.ApplicationStone;
import com.stone.app.model.AppAdDetail;
import com.stone.app.model.FileModel;
import com.stone.app.model.FileModel_NetworkDisk;
import com.stone.app.model.PhotoFileModel;
import com.stone.app.model.PhotoFolderModel;
import com.stone.app.sharedpreferences.AppSharedPreferences;
import com.stone.app.ui.activity.AppAdDetailActivity;
import com.stone.app.ui.activity.CADFilesActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * File utils: storage roots, listing, search, sort, copy, move, rename, delete, sizes, opening a
 * file (drawings in CADFilesActivity, other files with a system app), assets copy, downloads and
 * backups.
 */
public class FileUtils {

	/**
	 * Tag used for the asset-copy error logs.
	 */
	private static final String TAG = "FileUtils";

	/** 全盘搜索图纸时的取消标记 */
	public static boolean FILE_SEARCH_ALL_DWG_CANCEL = false;

	/** 文件名中不允许的字符 */
	private static final String FILE_NAME_ILLEGAL_CHARS = "\\/:*?\"<>|";

	/*************************** 存储路径 ***************************/

	/**
	 * SD卡是否存在
	 */
	public static boolean isSDExist() {
		// Only the MEDIA_MOUNTED state counts. A read-only mount reports false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 存储根目录
	 */
	public static String getStorageRoot() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * 是否存储根目录
	 */
	public static boolean isStorageRoot(String strPath) {
		// Compares absolute paths, which does not resolve ".." or links, so "/a/../b" and "/b"
		// differ.
		return isCompareFiles(strPath, getStorageRoot());
	}

	/**
	 * 应用可用的存储目录：SD卡存在时为存储根目录，否则为应用内部文件目录
	 */
	public static String getAvailableFilesPathSystem(Context context) {
		if (isSDExist()) {
			return getStorageRoot();
		}
		// Used when external storage is not mounted.
		return context.getFilesDir().getPath();
	}

	/**
	 * 应用私有文件目录 (Android/data/包名/files)；boolExternal 为 false 或外部不可用时为内部文件目录
	 */
	public static String getAvailableFilesPathAndroidData(boolean boolExternal) {
		Context context = ApplicationStone.getInstance();
		// Even with boolExternal true, getExternalFilesDir can return null, and then the internal
		// files directory is used.
		if (boolExternal && isSDExist()) {
			File file = context.getExternalFilesDir(null);
			if (file != null) {
				return file.getPath();
			}
		}
		return context.getFilesDir().getPath();
	}

	/**
	 * QQ接收文件目录，不存在时返回空
	 */
	public static String getSDCardFilesPath_QQ() {
		// Candidates are tried in order under the storage root, and the first existing one wins.
		String[] arrayPath = new String[] { "/Android/data/com.tencent.mobileqq/Tencent/QQfile_recv",
				"/tencent/QQfile_recv" };
		return getExistPathOfStorage(arrayPath);
	}

	/**
	 * 微信接收文件目录，不存在时返回空
	 */
	public static String getSDCardFilesPath_WeiXin() {
		String[] arrayPath = new String[] { "/Android/data/com.tencent.mm/MicroMsg/Download",
				"/tencent/MicroMsg/Download" };
		return getExistPathOfStorage(arrayPath);
	}

	private static String getExistPathOfStorage(String[] arrayPath) {
		String strRoot = getStorageRoot();
		for (String strPath : arrayPath) {
			if (isFileExist(strRoot + strPath)) {
				return strRoot + strPath;
			}
		}
		return "";
	}

	/*************************** 文件名 ***************************/

	public static File getFile(String strPath) {
		return new File(strPath);
	}

	public static boolean isFileExist(String strPath) {
		// Empty or null paths count as missing, so callers guarded by this never build a File from
		// null.
		if (TextUtils.isEmpty(strPath)) {
			return false;
		}
		return new File(strPath).exists();
	}

	/**
	 * 两个路径是否同一文件
	 */
	public static boolean isCompareFiles(String strPath1, String strPath2) {
		if (strPath1 == null || strPath2 == null) {
			return false;
		}
		return new File(strPath1).getAbsolutePath().equals(new File(strPath2).getAbsolutePath());
	}

	public static String getFileName(File file) {
		return file.getName();
	}

	/**
	 * 文件名（含扩展名）
	 */
	public static String getFileName(String strPath) {
		if (TextUtils.isEmpty(strPath)) {
			return "";
		}
		return new File(strPath).getName();
	}

	/**
	 * 文件名（不含扩展名）
	 */
	public static String getFileNameNoExtension(String strPath) {
		String strFileName = getFileName(strPath);
		int index = strFileName.lastIndexOf(".");
		// A dot at index 0 means a hidden name with no extension, so ".nomedia" stays whole and
		// "plan.v2.dwg" becomes "plan.v2".
		return index <= 0 ? strFileName : strFileName.substring(0, index);
	}

	/**
	 * 扩展名，带点，如 ".dwg"；没有扩展名时为空
	 */
	public static String getFileExtensionPoint(String strPath) {
		String strFileName = getFileName(strPath);
		int index = strFileName.lastIndexOf(".");
		// Only the last dot in the name counts, so "a.tar.gz" gives ".gz". Dots in folder names
		// are ignored because only the file name is used.
		return index <= 0 ? "" : strFileName.substring(index);
	}

	/**
	 * 扩展名，不带点，如 "dwg"；没有扩展名时为空
	 */
	public static String getFileExtensionNoPoint(String strPath) {
		String strExtension = getFileExtensionPoint(strPath);
		return strExtension.length() > 0 ? strExtension.substring(1) : "";
	}

	/**
	 * 父目录路径，以"/"结尾
	 */
	public static String getFilePathOfParent(String strPath) {
		if (TextUtils.isEmpty(strPath)) {
			return "";
		}
		// A bare name such as "file.dwg" has no parent, and the result is "".
		String strParent = new File(strPath).getParent();
		if (strParent == null) {
			return "";
		}
		// The trailing separator lets callers append a file name directly, for example
		// "/sdcard/docs" → "/sdcard/docs/".
		return strParent.endsWith(File.separator) ? strParent : strParent + File.separator;
	}

	/**
	 * 父目录名称
	 */
	public static String getFileNameOfParent(String strPath) {
		if (TextUtils.isEmpty(strPath)) {
			return "";
		}
		File fileParent = new File(strPath).getParentFile();
		return fileParent == null ? "" : fileParent.getName();
	}

	/**
	 * 去掉文件名中不允许的字符
	 */
	public static String getFileNameFilter(String strValue) {
		if (strValue == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < strValue.length(); i++) {
			char c = strValue.charAt(i);
			// Drops the listed reserved characters plus newline, carriage return and tab. All
			// other characters, including spaces, are kept.
			if (FILE_NAME_ILLEGAL_CHARS.indexOf(c) < 0 && c != '\n' && c != '\r' && c != '\t') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 去掉搜索内容中文件名不允许的字符
	 */
	public static String getFileNameFilterSearch(String strValue) {
		return getFileNameFilter(strValue);
	}

	/**
	 * 目标目录中不重名的文件名：strFileName + strExtension，重名时加 "(n)"
	 *
	 * @param strFolderPath 目标目录
	 * @param strFileName   文件名（不含扩展名）
	 * @param strExtension  扩展名（带点）
	 * @return 文件名（含扩展名）
	 */
	public static String chooseUniqueFilename(String strFolderPath, String strFileName, String strExtension) {
		if (strExtension == null) {
			strExtension = "";
		}
		// The separator is added only when missing, so "/dir" and "/dir/" give the same paths.
		String strFolder = strFolderPath.endsWith(File.separator) ? strFolderPath : strFolderPath + File.separator;
		String strName = strFileName + strExtension;
		int index = 1;
		// Counts up until a free name is found. If "plan.dwg" and "plan(1).dwg" exist, the result
		// is "plan(2).dwg". The check and a later create are not atomic.
		while (isFileExist(strFolder + strName)) {
			strName = strFileName + "(" + index + ")" + strExtension;
			index++;
		}
		return strName;
	}

	/**
	 * 文件类型图标
	 */
	public static int getFileIcon(boolean boolDir, String strFileName) {
		if (boolDir) {
			return R.drawable.folder_icon;
		}
		ApplicationStone application = ApplicationStone.getInstance();
		String strExtension = getFileExtensionNoPoint(strFileName).toLowerCase(Locale.ENGLISH);
		// The font check comes first, so a font whose extension appears below still gets the font
		// icon.
		if (application.isSupportFileType_Font(strFileName)) {
			return R.drawable.file_icon_font;
		}
		if ("pdf".equals(strExtension)) {
			return R.drawable.file_icon_pdf;
		}
		if ("jpg".equals(strExtension) || "jpeg".equals(strExtension) || "png".equals(strExtension)
				|| "bmp".equals(strExtension) || "gif".equals(strExtension) || "tif".equals(strExtension)) {
			return R.drawable.file_icon_jpg;
		}
		// 图纸及其它文件用应用图标
		return R.drawable.ic_launcher;
	}

	/*************************** 大小 ***************************/

	/**
	 * 文件大小（字节）；目录在 boolDir 为 true 时统计全部子文件，否则为 0
	 */
	public static long getFileSize(String strPath, boolean boolDir) {
		if (!isFileExist(strPath)) {
			return 0;
		}
		return getFileSize(new File(strPath), boolDir);
	}

	private static long getFileSize(File file, boolean boolDir) {
		// A regular file reports its length whatever boolDir says.
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		// When boolDir is false a folder counts as 0. When it is true, every file below it is
		// added up recursively, and unreadable folders add nothing.
		if (boolDir) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					size += getFileSize(child, true);
				}
			}
		}
		return size;
	}

	/**
	 * 文件大小（KB）
	 */
	public static long getFileSizeKB(String strPath, boolean boolDir) {
		// Integer division rounds down, so 1,535 bytes → 1 KB.
		return getFileSize(strPath, boolDir) / 1024;
	}

	/**
	 * 文件大小显示，如 "1.25MB"
	 */
	public static String formatFileSize(long fileSize) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Each unit starts at 1024 of the one below. 1023 → "1023B", 1536 → "1.50KB", 1,310,720 →
		// "1.25MB". Digit and separator symbols follow the default locale.
		if (fileSize < 1024) {
			return fileSize + "B";
		} else if (fileSize < 1024L * 1024) {
			return df.format(fileSize / 1024.0) + "KB";
		} else if (fileSize < 1024L * 1024 * 1024) {
			return df.format(fileSize / (1024.0 * 1024)) + "MB";
		}
		return df.format(fileSize / (1024.0 * 1024 * 1024)) + "GB";
	}

	/**
	 * 文件MD5，文件不存在时为空
	 */
	public static String getFileMD5(String strPath) {
		// Folders and missing files give "", the same result as a read failure.
		if (!isFileExist(strPath) || new File(strPath).isDirectory()) {
			return "";
		}
		InputStream in = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(strPath);
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// Each byte is masked to 0–255 and written as two lowercase hex digits, so an MD5
				// is always 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
		}
		return "";
	}

	/*************************** 权限 ***************************/

	/**
	 * 文件读写权限：0 无权限，1 只读，2 读写
	 */
	public static int getFilePermission(String strPath) {
		if (!isFileExist(strPath)) {
			return 0;
		}
		File file = new File(strPath);
		// 0 means missing or unreadable, 1 means readable but not writable, and 2 means readable
		// and writable.
		if (!file.canRead()) {
			return 0;
		}
		return file.canWrite() ? 2 : 1;
	}

	/**
	 * 文件是否可以修改（重命名、删除、保存）
	 */
	public static boolean getPermissionFileOperation(String strPath) {
		if (!isFileExist(strPath)) {
			return false;
		}
		File file = new File(strPath);
		File fileParent = file.getParentFile();
		// Renaming or deleting also needs a writable parent. A path without a parent only needs
		// the file itself to be writable.
		return file.canWrite() && (fileParent == null || fileParent.canWrite());
	}

	/**
	 * 文件夹是否可以写入（新建、复制、移动到此）
	 */
	public static boolean getFilePermissionFolderOperation(String strPath) {
		if (!isFileExist(strPath)) {
			return false;
		}
		File file = new File(strPath);
		// The target must be an existing directory. A writable regular file still gives false.
		return file.isDirectory() && file.canWrite();
	}

	/*************************** 创建、删除 ***************************/

	public static boolean createDir(String strPath) {
		if (TextUtils.isEmpty(strPath)) {
			return false;
		}
		File file = new File(strPath);
		// An existing directory counts as success. mkdirs returns false when a regular file
		// already holds the path.
		return file.isDirectory() || file.mkdirs();
	}

	public static void checkAndMakeDir(String strPath) {
		createDir(strPath);
	}

	/**
	 * 文件所在目录不存在时创建多层目录
	 */
	public static void isHasDirectory(String strFilePath) {
		File fileParent = new File(strFilePath).getParentFile();
		// Only the missing parent folders are created, and the file itself is not touched.
		if (fileParent != null && !fileParent.exists()) {
			fileParent.mkdirs();
		}
	}

	public static void deleteFile(String strPath) {
		if (!isFileExist(strPath)) {
			return;
		}
		File file = new File(strPath);
		// Folders are left alone here. deleteDirOrFile removes them.
		if (file.isFile()) {
			file.delete();
		}
	}

	/**
	 * 删除目录及其内容
	 */
	public static void deleteDir(String strPath) {
		if (!isFileExist(strPath)) {
			return;
		}
		deleteDirOrFile(new File(strPath));
	}

	public static void deleteDirOrFile(String strPath) {
		if (!isFileExist(strPath)) {
			return;
		}
		deleteDirOrFile(new File(strPath));
	}

	/**
	 * Depth-first: children are deleted before their folder, because a non-empty folder cannot be
	 * deleted. Failures are not reported.
	 */
	public static void deleteDirOrFile(File file) {
		if (file == null || !file.exists()) {
			return;
		}
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					deleteDirOrFile(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 追加写入文本
	 */
	public static void writeFileSdcardFile(String strPath, String strContent) {
		FileWriter writer = null;
		try {
			// The true flag appends to an existing file instead of replacing it. The file is
			// created when it is missing.
			writer = new FileWriter(strPath, true);
			writer.write(strContent);
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/*************************** 复制、移动、重命名 ***************************/

	private static void closeQuietly(java.io.Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		out.flush();
	}

	private static boolean copyFileToFile(File fileFrom, File fileTo) {
		// Folders are copied recursively into fileTo, which is created when missing. Existing
		// files inside it are overwritten.
		if (fileFrom.isDirectory()) {
			if (!fileTo.exists() && !fileTo.mkdirs()) {
				return false;
			}
			boolean boolResult = true;
			File[] files = fileFrom.listFiles();
			if (files != null) {
				for (File child : files) {
					// &= keeps copying the other children after a failure, and the overall result
					// is false if any one of them failed.
					boolResult &= copyFileToFile(child, new File(fileTo, child.getName()));
				}
			}
			return boolResult;
		}
		InputStream in = null;
		OutputStream out = null;
		try {
			File fileParent = fileTo.getParentFile();
			if (fileParent != null && !fileParent.exists()) {
				fileParent.mkdirs();
			}
			in = new FileInputStream(fileFrom);
			// FileOutputStream truncates an existing target, which is where the overwrite happens.
			out = new FileOutputStream(fileTo);
			copyStream(in, out);
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * 复制文件（或目录）到目标目录，同名覆盖；目标不是已有目录时，复制为该路径的文件
	 */
	public static boolean copyFileTo(String strPathFrom, String strFolderTo) {
		if (!isFileExist(strPathFrom) || TextUtils.isEmpty(strFolderTo)) {
			return false;
		}
		File fileFrom = new File(strPathFrom);
		// An existing folder receives the source under its own name. Any other path is taken as
		// the full target path.
		File fileTo = new File(strFolderTo).isDirectory() ? new File(strFolderTo, fileFrom.getName()) : new File(strFolderTo);
		// Copying onto itself would truncate the source before reading it, so that case returns
		// success without touching it.
		if (isCompareFiles(fileFrom.getPath(), fileTo.getPath())) {
			return true;
		}
		return copyFileToFile(fileFrom, fileTo);
	}

	public static void copyFileTo(File fileFrom, File folderTo) {
		copyFileTo(fileFrom.getPath(), folderTo.getPath());
	}

	/**
	 * 移动文件（或目录）到目标目录，同名覆盖
	 */
	public static void moveFileTo(String strPathFrom, String strFolderTo) {
		if (!isFileExist(strPathFrom) || TextUtils.isEmpty(strFolderTo)) {
			return;
		}
		File fileFrom = new File(strPathFrom);
		// Unlike copyFileTo, the destination is always taken as a folder.
		File fileTo = new File(strFolderTo, fileFrom.getName());
		if (isCompareFiles(fileFrom.getPath(), fileTo.getPath())) {
			return;
		}
		createDir(strFolderTo);
		// The old target is deleted first, because renameTo does not replace an existing file on
		// every filesystem.
		if (fileTo.exists()) {
			deleteDirOrFile(fileTo);
		}
		// renameTo fails across mount points. The fallback copies, and deletes the source only
		// after a fully successful copy.
		if (!fileFrom.renameTo(fileTo)) {
			if (copyFileToFile(fileFrom, fileTo)) {
				deleteDirOrFile(fileFrom);
			}
		}
	}

	public static void moveFileTo(File fileFrom, File folderTo) {
		moveFileTo(fileFrom.getPath(), folderTo.getPath());
	}

	/**
	 * 在原目录中重命名
	 *
	 * @param strPath        文件路径
	 * @param strFileNameNew 新文件名（含扩展名）
	 * @return 新路径；重命名失败时为空字符串
	 */
	public static String renameFile(String strPath, String strFileNameNew) {
		if (!isFileExist(strPath) || TextUtils.isEmpty(strFileNameNew)) {
			return "";
		}
		File file = new File(strPath);
		// Keeps the same folder. A name containing a separator points into a subfolder.
		File fileNew = new File(file.getParentFile(), strFileNameNew);
		// Renaming to the same path counts as success without calling renameTo.
		if (isCompareFiles(file.getPath(), fileNew.getPath())) {
			return fileNew.getPath();
		}
		if (file.renameTo(fileNew)) {
			return fileNew.getPath();
		}
		return "";
	}

	/*************************** Assets ***************************/

	/**
	 * 复制assets中的文件到目录
	 */
	public static void copyAssetsFile2Dir(Context context, String strAssetsFileName, String strFolderTo) {
		InputStream in = null;
		OutputStream out = null;
		try {
			createDir(strFolderTo);
			in = context.getAssets().open(strAssetsFileName);
			// Only the asset's base name is used, so "fonts/a.shx" is written as "<folder>/a.shx".
			// An existing file of that name is overwritten.
			out = new FileOutputStream(new File(strFolderTo, getFileName(strAssetsFileName)));
			copyStream(in, out);
		} catch (IOException e) {
			LogUtils.e(TAG, "copyAssetsFile2Dir " + strAssetsFileName + ": " + e.getMessage());
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
	}

	/**
	 * 复制assets中的目录内容（含子目录）到目录
	 */
	public static void copyAssetsDir2Dir(Context context, String strAssetsDir, String strFolderTo) {
		try {
			AssetManager assetManager = context.getAssets();
			// AssetManager.list gives an empty array for a file and the children for a folder.
			// That is how the loop below tells the two apart.
			String[] names = assetManager.list(strAssetsDir);
			if (names == null) {
				return;
			}
			createDir(strFolderTo);
			for (String name : names) {
				// An empty strAssetsDir means the assets root, so no leading "/" is added.
				String strAssetsPath = TextUtils.isEmpty(strAssetsDir) ? name : strAssetsDir + "/" + name;
				String[] children = assetManager.list(strAssetsPath);
				// An entry with children is a folder and is copied recursively into a subfolder of
				// the same name. An empty asset folder is treated as a file, whose open fails and
				// is logged.
				if (children != null && children.length > 0) {
					copyAssetsDir2Dir(context, strAssetsPath, new File(strFolderTo, name).getPath());
				} else {
					copyAssetsFile2Dir(context, strAssetsPath, strFolderTo);
				}
			}
		} catch (IOException e) {
			LogUtils.e(TAG, "copyAssetsDir2Dir " + strAssetsDir + ": " + e.getMessage());
		}
	}

	/*************************** 网盘下载 ***************************/

	/**
	 * 网盘下载的文件备份一份到应用下载目录，以后同名同大小的文件可直接复制而不再下载
	 */
	public static void backupDownloadFiles(String strPath) {
		if (!isFileExist(strPath) || new File(strPath).isDirectory()) {
			return;
		}
		// The download folder is an existing directory, so the file keeps its name there and
		// replaces any older copy.
		copyFileTo(strPath, ApplicationStone.getInstance().getAppDownloadPath());
	}

	/**
	 * 应用下载目录中与网盘文件同名同大小的备份，没有时为空
	 */
	public static String checkDownloadFilesExists(FileModel_NetworkDisk model) {
		if (model == null || model.isDir() || TextUtils.isEmpty(model.getFileName())) {
			return "";
		}
		// Plain concatenation, which only works if getAppDownloadPath ends with a separator.
		String strPath = ApplicationStone.getInstance().getAppDownloadPath() + model.getFileName();
		if (!isFileExist(strPath)) {
			return "";
		}
		// A size of 0 or less in the model skips the size check, so only the name has to match.
		if (model.getFileSize() > 0 && new File(strPath).length() != model.getFileSize()) {
			return "";
		}
		return strPath;
	}

	/*************************** 文件列表 ***************************/

	private static boolean isHidden(File file) {
		// Names starting with "." are treated as hidden. File.isHidden is not used.
		return file.getName().startsWith(".");
	}

	/**
	 * 由路径生成文件模型
	 */
	public static FileModel getFileModel(String strPath) {
		File file = new File(strPath);
		FileModel model = new FileModel();
		model.setFileName(file.getName());
		model.setFilePath(file.getPath());
		// 尚未创建的目录（以"/"结尾）也作为文件夹
		boolean boolDir = file.isDirectory() || (!file.exists() && strPath.endsWith(File.separator));
		// A path that does not exist and has no trailing separator becomes a file with date 0 and
		// size 0.
		model.setDir(boolDir);
		long date = file.lastModified();
		model.setFileDate(date);
		model.setFileDateShow(DateUtils.getTimeStampToStringYYYY_MM_DD_HH_MM_SS_EN(date));
		// Folders always report size 0 and type "". The date comes from lastModified, which is 0
		// for missing paths.
		long size = file.isFile() ? file.length() : 0;
		model.setFileSize(size);
		model.setFileSizeShow(formatFileSize(size));
		model.setFileType(file.isFile() ? getFileExtensionNoPoint(file.getName()) : "");
		return model;
	}

	/**
	 * Never returns null. A missing, non-folder or unreadable path gives an empty array, so the
	 * list methods can loop without checks.
	 */
	private static File[] listFilesVisible(File folder) {
		if (folder == null || !folder.isDirectory()) {
			return new File[0];
		}
		File[] files = folder.listFiles();
		if (files == null) {
			return new File[0];
		}
		List<File> listFiles = new ArrayList<File>();
		for (File file : files) {
			if (!isHidden(file)) {
				listFiles.add(file);
			}
		}
		return listFiles.toArray(new File[listFiles.size()]);
	}

	/**
	 * 当前目录：文件夹及支持的文件
	 */
	public static void getFileModelListCurrent(File folder, ArrayList<FileModel> list) {
		for (File file : listFilesVisible(folder)) {
			// Folders are always kept so the user can navigate. Files must pass the type check.
			if (file.isDirectory() || ApplicationStone.getInstance().isSupportFileType_All(file.getPath())) {
				list.add(getFileModel(file.getPath()));
			}
		}
	}

	/**
	 * 当前目录：文件夹及图纸
	 */
	public static void getFileModelListCurrentDwg(File folder, ArrayList<FileModel> list) {
		for (File file : listFilesVisible(folder)) {
			if (file.isDirectory() || ApplicationStone.getInstance().isSupportFileType_Dwg(file.getPath())) {
				list.add(getFileModel(file.getPath()));
			}
		}
	}

	/**
	 * 当前目录：文件夹及字体
	 */
	public static void getFileModelListCurrentFont(File folder, ArrayList<FileModel> list) {
		for (File file : listFilesVisible(folder)) {
			if (file.isDirectory() || ApplicationStone.getInstance().isSupportFileType_Font(file.getPath())) {
				list.add(getFileModel(file.getPath()));
			}
		}
	}

	/**
	 * 目录下全部文件（含子目录中的文件，不含文件夹）
	 */
	public static void getFileModelListALL(File folder, List<FileModel> list) {
		// Recurses into every visible folder and adds files of any type. The folders themselves
		// are not added.
		for (File file : listFilesVisible(folder)) {
			if (file.isDirectory()) {
				getFileModelListALL(file, list);
			} else {
				list.add(getFileModel(file.getPath()));
			}
		}
	}

	/**
	 * 目录下全部图纸（含子目录），可由 FILE_SEARCH_ALL_DWG_CANCEL 取消
	 */
	public static void getFileModelListDWG(File folder, ArrayList<FileModel> list) {
		// The empty key makes contains() true for every name, so this lists all drawings.
		getFileModelListSearch_DWG(folder, list, "");
	}

	/**
	 * 目录下文件名包含搜索内容的支持文件（含子目录）
	 */
	public static void getFileModelListSearch_ALL(File folder, ArrayList<FileModel> list, String strSearch) {
		// An empty or null search matches every supported file. Both sides are lowercased with the
		// default locale.
		String strKey = strSearch == null ? "" : strSearch.toLowerCase(Locale.getDefault());
		for (File file : listFilesVisible(folder)) {
			if (file.isDirectory()) {
				// The original string is passed down, and each level lowercases it again.
				getFileModelListSearch_ALL(file, list, strSearch);
			} else if (ApplicationStone.getInstance().isSupportFileType_All(file.getPath())
					&& file.getName().toLowerCase(Locale.getDefault()).contains(strKey)) {
				list.add(getFileModel(file.getPath()));
			}
		}
	}

	/**
	 * 目录下文件名包含搜索内容的图纸（含子目录），可由 FILE_SEARCH_ALL_DWG_CANCEL 取消
	 */
	public static void getFileModelListSearch_DWG(File folder, ArrayList<FileModel> list, String strSearch) {
		String strKey = strSearch == null ? "" : strSearch.toLowerCase(Locale.getDefault());
		for (File file : listFilesVisible(folder)) {
			// The flag is checked before each entry at every depth, so setting it stops the whole
			// recursion soon. It is never reset here, so a caller must clear it before the next
			// search.
			if (FILE_SEARCH_ALL_DWG_CANCEL) {
				return;
			}
			if (file.isDirectory()) {
				getFileModelListSearch_DWG(file, list, strSearch);
			} else if (ApplicationStone.getInstance().isSupportFileType_Dwg(file.getPath())
					&& file.getName().toLowerCase(Locale.getDefault()).contains(strKey)) {
				list.add(getFileModel(file.getPath()));
			}
		}
	}

	/*************************** 排序 ***************************/

	private static int compareValue(String strSort, String name1, String name2, long date1, long date2, long size1,
			long size2, String type1, String type2) {
		int result;
		// An unknown sort key, including "fileName", leaves the result at 0, so only the name
		// comparison below decides.
		if ("fileDate".equals(strSort)) {
			result = date1 < date2 ? -1 : (date1 == date2 ? 0 : 1);
		} else if ("fileSize".equals(strSort)) {
			result = size1 < size2 ? -1 : (size1 == size2 ? 0 : 1);
		} else if ("fileType".equals(strSort)) {
			result = String.CASE_INSENSITIVE_ORDER.compare(type1 == null ? "" : type1, type2 == null ? "" : type2);
		} else {
			result = 0;
		}
		// Ties are broken by case-insensitive name, and null names count as "".
		if (result == 0) {
			result = String.CASE_INSENSITIVE_ORDER.compare(name1 == null ? "" : name1, name2 == null ? "" : name2);
		}
		return result;
	}

	/**
	 * 排序：文件夹在前，再按 fileName / fileDate / fileSize / fileType 升序或降序
	 */
	public static void sortFileModelList(List<FileModel> list, final String strSort, final boolean boolAsc) {
		if (list == null || list.size() < 2) {
			return;
		}
		Collections.sort(list, new Comparator<FileModel>() {
			@Override
			public int compare(FileModel o1, FileModel o2) {
				// Folders come before files in both directions, because this check runs before the
				// sign is flipped.
				if (o1.isDir() != o2.isDir()) {
					return o1.isDir() ? -1 : 1;
				}
				int result = compareValue(strSort, o1.getFileName(), o2.getFileName(), o1.getFileDate(),
						o2.getFileDate(), o1.getFileSize(), o2.getFileSize(), o1.getFileType(), o2.getFileType());
				// Descending flips the whole result, including the name tie-break.
				return boolAsc ? result : -result;
			}
		});
	}

	/**
	 * 网盘文件排序：文件夹在前，再按 fileName / fileDate / fileSize / fileType 升序或降序
	 */
	public static void sortFileModel_NetworkDiskList(List<FileModel_NetworkDisk> list, final String strSort,
			final boolean boolAsc) {
		if (list == null || list.size() < 2) {
			return;
		}
		Collections.sort(list, new Comparator<FileModel_NetworkDisk>() {
			@Override
			public int compare(FileModel_NetworkDisk o1, FileModel_NetworkDisk o2) {
				if (o1.isDir() != o2.isDir()) {
					return o1.isDir() ? -1 : 1;
				}
				int result = compareValue(strSort, o1.getFileName(), o2.getFileName(), o1.getFileDate(),
						o2.getFileDate(), o1.getFileSize(), o2.getFileSize(), o1.getFileType(), o2.getFileType());
				return boolAsc ? result : -result;
			}
		});
	}

	/*************************** 图片 ***************************/

	/**
	 * 媒体库中的图片，strFolderPath 为空时为全部图片，按修改时间倒序
	 */
	public static List<PhotoFileModel> getPhotoFilesList(Context context, String strFolderPath) {
		List<PhotoFileModel> list = new ArrayList<PhotoFileModel>();
		// The filter compares absolute paths of the image's parent folder. The newest-first order
		// from the query is kept.
		for (String strPath : queryImagePaths(context)) {
			if (TextUtils.isEmpty(strFolderPath) || isCompareFiles(new File(strPath).getParent(), strFolderPath)) {
				PhotoFileModel model = new PhotoFileModel();
				model.setImagePath(strPath);
				model.setImageSelected(false);
				list.add(model);
			}
		}
		return list;
	}

	/**
	 * 媒体库中图片所在的文件夹
	 */
	public static List<PhotoFolderModel> getPhotoFoldersList(Context context, String strFolderPath) {
		// The LinkedHashMap keeps folders in order of their newest image, because the paths arrive
		// sorted by modification time.
		Map<String, PhotoFolderModel> mapFolders = new LinkedHashMap<String, PhotoFolderModel>();
		for (String strPath : queryImagePaths(context)) {
			File fileParent = new File(strPath).getParentFile();
			if (fileParent == null) {
				continue;
			}
			PhotoFolderModel model = mapFolders.get(fileParent.getPath());
			if (model == null) {
				model = new PhotoFolderModel();
				model.setImageFolderName(fileParent.getName());
				model.setImageFolderPath(fileParent.getPath());
				// The cover is the first image seen in that folder, which is its most recently
				// modified one.
				model.setImageFolderLogo(strPath);
				model.setImageCount(0);
				mapFolders.put(fileParent.getPath(), model);
			}
			model.setImageCount(model.getImageCount() + 1);
		}
		return new ArrayList<PhotoFolderModel>(mapFolders.values());
	}

	private static List<String> queryImagePaths(Context context) {
		List<String> list = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.DATA }, null, null,
					MediaStore.Images.Media.DATE_MODIFIED + " DESC");
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String strPath = cursor.getString(0);
					// Media rows whose file is gone are skipped, so every returned path exists at
					// query time.
					if (isFileExist(strPath)) {
						list.add(strPath);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}

	/**
	 * 通知媒体库扫描文件
	 */
	public static void scanMediaFileDataBase(Context context, String strPath) {
		MediaScannerConnection.scanFile(context, new String[] { strPath }, null, null);
	}

	/**
	 * Uri 对应的本地路径；content 无法取到路径时复制到应用临时目录
	 */
	public static String getRealPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return "";
		}
		// A Uri with no scheme is treated as a plain path, like a file Uri.
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
			return uri.getPath();
		}
		if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			return "";
		}
		Cursor cursor = null;
		String strDisplayName = null;
		try {
			cursor = context.getContentResolver().query(uri, null, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				// The DATA column is used first, and only when it names an existing file.
				// Otherwise the display name is kept for the copy below.
				int indexData = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
				if (indexData >= 0) {
					String strPath = cursor.getString(indexData);
					if (isFileExist(strPath)) {
						return strPath;
					}
				}
				int indexName = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
				if (indexName >= 0) {
					strDisplayName = cursor.getString(indexName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Without a display name the last path segment is the name, and with neither the result is
		// "".
		if (TextUtils.isEmpty(strDisplayName)) {
			strDisplayName = uri.getLastPathSegment();
		}
		if (TextUtils.isEmpty(strDisplayName)) {
			return "";
		}
		// getFileName strips any folders from the name. An existing temp file of that name is
		// overwritten by the copy.
		String strPathTo = ApplicationStone.getInstance().getAppTempPath() + getFileName(strDisplayName);
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return "";
			}
			out = new FileOutputStream(strPathTo);
			copyStream(in, out);
			return strPathTo;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
			closeQuietly(out);
		}
		return "";
	}

	/*************************** 打开 ***************************/

	/**
	 * 图纸在本应用中打开，其它文件用系统应用打开
	 *
	 * @param strFileFrom 文件来源，如 local、netdisk，打开记录使用
	 * @param strFilePath 文件路径
	 * @param isNewFile   是否新建图纸
	 */
	public static void openFileByApp(Context context, String strFileFrom, String strFilePath, boolean isNewFile) {
		// Anything not accepted as a drawing goes to a system app.
		if (!ApplicationStone.getInstance().isSupportFileType_Dwg(strFilePath)) {
			openFileBySystemApp(context, strFilePath);
			return;
		}
		Intent intent = new Intent(context, CADFilesActivity.class);
		intent.putExtra("fileName", strFilePath);
		intent.putExtra("fileFrom", strFileFrom);
		intent.putExtra("isAppInOrOut", true);
		intent.putExtra("isNewFile", isNewFile);
		// A non-Activity Context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * 用系统应用打开文件（安装包为安装）
	 */
	public static void openFileBySystemApp(Context context, String strFilePath) {
		if (!isFileExist(strFilePath)) {
			return;
		}
		String strExtension = getFileExtensionNoPoint(strFilePath).toLowerCase(Locale.ENGLISH);
		String strMimeType;
		if ("apk".equals(strExtension)) {
			strMimeType = "application/vnd.android.package-archive";
		} else {
			strMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExtension);
			if (strMimeType == null) {
				strMimeType = "*/*";
			}
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(FileProvider7.getUriForFile(context, new File(strFilePath)), strMimeType);
			// Read permission is granted on the content Uri, so the receiving app can open a
			// FileProvider file.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			// 文件不在 FileProvider 共享的目录中
			e.printStackTrace();
		}
	}

	/**
	 * 是否有应用可以处理此 Intent
	 */
	public static boolean deviceCanHandleIntent(Context context, Intent intent) {
		try {
			// An empty result from queryIntentActivities means no activity handles the Intent.
			// Exceptions also give false.
			return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * DeepLink 指向本应用时直接打开本应用的页面
	 *
	 * @return 已由本应用打开
	 */
	public static boolean openActivityByDeepLink(Activity activity, String strDeepLink) {
		if (activity == null || TextUtils.isEmpty(strDeepLink)) {
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(strDeepLink));
			// Limiting the Intent to this package means it opens only this app's own screens.
			intent.setPackage(activity.getPackageName());
			if (!deviceCanHandleIntent(activity, intent)) {
				return false;
			}
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 打开广告：DeepLink 可打开时直接打开，否则在广告详情页中打开
	 */
	public static void gotoAdDetailNew(Activity activity, AppAdDetail adDetail) {
		if (activity == null || adDetail == null || TextUtils.isEmpty(adDetail.getAl())) {
			return;
		}
		String strDeepLink = adDetail.getDeep_link();
		if (!TextUtils.isEmpty(strDeepLink)) {
			Intent intentDeepLink = new Intent(Intent.ACTION_VIEW, Uri.parse(strDeepLink));
			if (deviceCanHandleIntent(activity, intentDeepLink)) {
				// Opens inside this app when possible, and otherwise hands the same Intent to
				// whatever app handles it.
				if (!openActivityByDeepLink(activity, strDeepLink)) {
					activity.startActivity(intentDeepLink);
				}
				// The flag is set only when a deep link was opened. The detail-page path leaves it
				// as it was.
				AppSharedPreferences.getInstance().setAppBackgroundFromAD(true);
				return;
			}
		}
		Intent intent = new Intent(activity, AppAdDetailActivity.class);
		// The ad data is passed through shared preferences, not as Intent extras, before
		// AppAdDetailActivity is started.
		AppSharedPreferences.getInstance().setIntentValue_AdData(adDetail);
		activity.startActivity(intent);
	}
}
