/*
 * A titled single-choice list popup that is always shown centred. Building works as in the plain
 * selector: the case-insensitive lookup of the selected text, then the inner popupWindow and a
 * QuickAdapter whose tick image follows the ListView's checked state. This variant has a single
 * cancel area and always closes on outside touches. A row tap dismisses the popup and reports only
 * the anchor view and the position, so the listener must look up the text itself.
 */
package com.stone.app.ui.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.stone.tools.DeviceUtils;

import java.util.List;

public class PopupWindowsSelectPublicSetting extends PopupWindow
{
	private Context mContext;
	private View parentView;
	private PopupWindow popupWindow;
	private ListView listViewClassList;
	private List<String> listDataShow;
	private String strTitleValue = "";
	private String strSelected = "";
	/**
	 * Stays 0 when selectObject matches no entry, so the first row is then checked.
	 */
	private int selectedIndex = 0;

	private TextView textViewTitleShow;

	private QuickAdapter<String> mQuickAdapter;

	private PopupItemClickInterface mPopupItemClickInterface;

	/**
	 * The field is read at click time, so the listener may be set at any point before a tap.
	 */
	public void setPopupItemClick(PopupItemClickInterface pickItemClick)
	{
		this.mPopupItemClickInterface = pickItemClick;
	}

	public interface PopupItemClickInterface
	{
		/**
		 * v is the anchor view passed to the constructor, not the tapped row.
		 */
		void onPopupItemClick(View v, int position);
	}

    public PopupWindowsSelectPublicSetting(Context context, View v, String strTitle, List<String> dataList, String selectObject)
    {
		mContext = context;
		parentView = v;

		strTitleValue = strTitle;
		listDataShow = dataList;
		strSelected = selectObject;
		int tempCountData = listDataShow.size();
		// The first case-insensitive match wins, and a null selectObject matches nothing.
		for(int i=0;i<tempCountData;i++)
		{
			if(listDataShow.get(i).equalsIgnoreCase(selectObject))
			{
				selectedIndex = i;
				break;
			}
		}

		View v2 ;
		v2 = View.inflate(mContext, R.layout.popup_select_public_setting, null);
		if (null == popupWindow)
		{
			popupWindow = new PopupWindow(mContext);
		}

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
			}
		});

		// The cancel area only dismisses the popup; it does not call the item listener.
		v2.findViewById(R.id.linearLayoutCancel).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();//关闭

			}
		});
		popupWindow.setContentView(v2);
		// The width is the full value of DeviceUtils.getScreenSizeMin, since the factor here is
		// 1.0.
		popupWindow.setWidth((int) (DeviceUtils.getScreenSizeMin(mContext)*1.0));
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		// Unlike the plain selector, outside touches always close this popup.
		popupWindow.setOutsideTouchable(true);
		popupWindow.setAnimationStyle(android.R.anim.fade_in);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		textViewTitleShow = (TextView)v2.findViewById(R.id.textViewTitleShow);
		textViewTitleShow.setText(strTitle);

		listViewClassList = (ListView) v2.findViewById(R.id.listViewDataShow);
		listViewClassList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Dismissal happens before the callback, so the listener sees a closed popup.
				popupWindow.dismiss();
				if(mPopupItemClickInterface != null)
				{
					mPopupItemClickInterface.onPopupItemClick(parentView,position);
				}
			}
		});

		mQuickAdapter = new QuickAdapter<String>(mContext,R.layout.public_file_filter_item,listDataShow)
		{
			@Override
			protected void convert(BaseAdapterHelper helper, String item)
			{
				helper.setText(R.id.textViewValue, item);
				helper.setVisible(R.id.imageViewSelect, true);

				if(listViewClassList.isItemChecked(helper.getPosition()))
				{
					helper.setImageResource(R.id.imageViewSelect,R.drawable.file_filter_sort_select_yes);
				}else
				{
					helper.setImageResource(R.id.imageViewSelect,R.drawable.file_filter_sort_select_no);
				}

			}
		};

		listViewClassList.setAdapter(mQuickAdapter);
		// Called after setAdapter so that convert picks the tick image for this row when it binds
		// it.
		listViewClassList.setItemChecked(selectedIndex,true);
    }

    public void show()
    {
		if (!popupWindow.isShowing())
		{
			// measure(0, 0) passes unspecified measure specs, so the content reports its natural
			// size before it is shown.
			popupWindow.getContentView().measure(0, 0);  // 重新测量  window 的大小
			popupWindow.getContentView().getMeasuredHeight();

			// Nothing happens if the popup is already showing.
			popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);  // 运用在正中间
			popupWindow.update();
		}
	}




}
