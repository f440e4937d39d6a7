/*
 * The methods take no arguments and return nothing, so all state stays with the implementer.
 */
package com.rensabex.view;

/**
 * 输入面板按钮事件：完成、取消、切换显示格式
 */
public interface CADInputPanelClickListener
{
	void onDone();

	void onCancel();

	void onChange();
}
