package com.baidu.pcs;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the unserved Baidu PCS SDK, written from this app's calls: the results of BaiduPCSClient.
 */
public class BaiduPCSActionInfo {

	/** errorCode 0 = done; otherwise the PCS error_code (or -1 when no answer came) and its message. */
	public static class PCSSimplefiedResponse {
		public int errorCode = 0;
		public String message = "";
	}

	/**
	 * One file or folder of a listing. Public fields (the app also keeps lists of them as fastjson text).
	 * mTime is the modification time in milliseconds, as the app formats it.
	 */
	public static class PCSCommonFileInfo {
		public String path;
		public boolean isDir;
		public long mTime;
		public long size;

		public PCSCommonFileInfo() {
		}
	}

	/** Result of upload and makeDir: status and the new item. */
	public static class PCSFileInfoResponse {
		public PCSSimplefiedResponse status = new PCSSimplefiedResponse();
		public PCSCommonFileInfo commonFileInfo;
	}

	/** Result of list: status and the folder's items. */
	public static class PCSListInfoResponse {
		public PCSSimplefiedResponse status = new PCSSimplefiedResponse();
		public List<PCSCommonFileInfo> list = new ArrayList<PCSCommonFileInfo>();
	}
}
