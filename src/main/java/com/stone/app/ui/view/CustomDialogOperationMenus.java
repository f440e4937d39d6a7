/*
 * Wraps a CustomDialog that lists menu strings and forwards a tapped row to an OperationInterface.
 * Each constructor fills listMenus, from literal strings or from string resource ids, and then
 * calls initView. initView inflates the layout, calls CustomDialog.setDialogWidth with scale 0.8
 * and binds a QuickAdapter over the list. The resource-id constructor also reports a long-press
 * event through JNIMethodCall.
 */
package com.stone.app.ui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.rensabex.JNIMethodCall;
import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;

import java.util.ArrayList;

public class CustomDialogOperationMenus {
	private Context mContext;
	private CustomDialog dialog;
	private ArrayList<String> listMenus = new ArrayList<String>();
	private OperationInterface m_OperationInterface;

	/**
	 * 操作菜单
	 * 
	 * @param context
	 * @param theme
	 * @param arrMenus
	 */
	public CustomDialogOperationMenus(Context context, int theme,
			String[] arrMenus) {
		mContext = context;
		// A null or empty array leaves the list empty; entries keep the array's order, so a click
		// position is the index into that array.
		if (null != arrMenus && arrMenus.length > 0) {
			for (int i = 0, len = arrMenus.length; i < len; i++) {
				listMenus.add(arrMenus[i]);
			}
		}
		initView();
	}

	/**
	 * 长按菜单
	 * 
	 * @param context
	 * @param arrMenuKeys
	 */
	public CustomDialogOperationMenus(Context context, int[] arrMenuKeys) {
		// 友盟数据统计
		JNIMethodCall.setUmengDataAnalysis("CALL_LONGPRESS");

		mContext = context;
		// Each id is resolved with getString here, so the menu text is fixed at construction.
		if (null != arrMenuKeys && arrMenuKeys.length > 0) {
			for (int i = 0, len = arrMenuKeys.length; i < len; i++) {
				listMenus.add(mContext.getString(arrMenuKeys[i]));
			}
		}
		initView();
	}

	private void initView() {
		View view = View.inflate(mContext, R.layout.dialog_operation_menus,
				null);
		dialog = new CustomDialog(mContext, R.style.MyDialog);
		dialog.addContentView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.CENTER);
		CustomDialog.setDialogWidth(dialog, 0.8f);
		// A back press or a touch outside the dialog closes it.
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		ListView listViewMenusShow = (ListView) view
				.findViewById(R.id.listViewMenusShow);
		listViewMenusShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The listener is read at click time, so setOperationInterface may be called after
				// construction; with none set, taps are ignored. This handler never dismisses the
				// dialog itself.
				if (null != m_OperationInterface) {
					m_OperationInterface.onItemMenuClick(parent, view, position,
							id);
				}
			}
		});
		listViewMenusShow
				.setAdapter(new QuickAdapter<String>(mContext,
						R.layout.dialog_operation_menus_item, listMenus) {
					

					@Override
					protected void convert(BaseAdapterHelper helper,
							String item) {
						helper.setText(R.id.textViewMenuItem, item);
					}
				});
	}

	public void show() {
		// The isShowing checks make repeated show or dismiss calls harmless.
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}

	public void dismiss() {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void setOperationInterface(
			OperationInterface m_OperationInterface) {
		this.m_OperationInterface = m_OperationInterface;
	}

	public interface OperationInterface {

		public void onItemMenuClick(AdapterView<?> parent, View view,
				int position, long id);
	}
}
