/*
 * Maps each edit-bar state to the number exchanged with the engine; toInt returns the value
 * written in the constant's declaration.
 */
package com.rensabex.cmd;

/**
 * 选中实体后可用的编辑类型（引擎 NotifyShowEditBar 的参数）
 */
public enum McEditType
{
	editNone(0), // 没有可编辑的实体
	editText(1), // 单行文字
	editMText(2), // 多行文字
	editOnlyErase(3); // 只能删除

	private int nValue;

	McEditType(int nValue)
	{
		this.nValue = nValue;
	}

	public int toInt()
	{
		return nValue;
	}
}
