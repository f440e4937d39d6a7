/*
 * Find-result types whose codes are their declaration positions, so inserting or reordering
 * constants changes every later code.
 */
package com.rensabex.cmd;

/**
 * 查找结果所在实体的类型，值为序号。
 */
public enum OCS_CMD_FIND_TYPE
{
	kFindTypeAttribute, // 属性
	kFindTypeDim, // 标注
	kFindTypeText, // 单行文字
	kFindTypeTable, // 表格
	kFindTypeLinkExplain, // 超链接说明
	kFindTypeLink, // 超链接
	KFindTypeMLeader, // 多重引线
	kFindTypeMtext, // 多行文字
	kFindTypeBlock, // 块
	kFindTypeExtent; // 其他

	public int toInt()
	{
		return ordinal();
	}

	/**
	 * Scans values(); a number outside 0 to 9, such as 10 or -1, returns null, which callers must
	 * handle.
	 */
	public static OCS_CMD_FIND_TYPE covertEnum(int nValue)
	{
		for (OCS_CMD_FIND_TYPE type : values())
		{
			if (type.ordinal() == nValue)
			{
				return type;
			}
		}
		return null;
	}
}
