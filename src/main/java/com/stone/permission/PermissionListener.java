package com.stone.permission;

/**
 * Result of a runtime permission request.
 */
public interface PermissionListener {

	/**
	 * 全部权限已允许
	 */
	void permissionGranted(String[] permissions);

	/**
	 * 有权限被拒绝
	 *
	 * @param permissions 被拒绝的权限
	 */
	void permissionDenied(String[] permissions);
}
