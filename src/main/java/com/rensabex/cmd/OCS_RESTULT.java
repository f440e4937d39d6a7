package com.rensabex.cmd;

/**
 * 引擎调用的返回码；引擎返回的是序号（OCS_OK 为 0）。
 */
public enum OCS_RESTULT
{
	OCS_OK, // 成功
	OCS_FAIL, // 失败
	OCS_FILE_NOT_FOUND, // 文件不存在
	OCS_FILE_FORMAT, // 文件格式不支持
	OCS_CANCEL // 已取消
}
