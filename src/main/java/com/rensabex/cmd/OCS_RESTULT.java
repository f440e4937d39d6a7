/*
 * Only one constant is named, so a returned number is tested against OCS_OK.ordinal() for success.
 */
package com.rensabex.cmd;

/**
 * 引擎调用的返回码；引擎返回的是序号（OCS_OK 为 0）。
 */
public enum OCS_RESTULT
{
	OCS_OK // 成功
}
