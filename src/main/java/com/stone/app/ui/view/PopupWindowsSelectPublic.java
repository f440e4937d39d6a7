/*
 * A single-choice list shown in a popup. Each constructor stores the context and the anchor view,
 * then initView finds the row matching the selected text, builds the inner popupWindow and binds
 * the strings through a QuickAdapter that shows a tick or no-tick image from the ListView's
 * checked state. show() either centres the popup or drops it below the anchor through show3.
 * Tapping a row dismisses the popup, then passes the anchor view, the position and that row's text
 * to the registered listener. show, show1, show2 and the one-argument show3 all act on the inner
 * popupWindow field, not on this instance.
 */
package com.stone.app.ui.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.joanzapata.android.BaseAdapterHelper;
import com.joanzapata.android.QuickAdapter;
import com.kantu.jyss.R;
import com.stone.tools.DeviceUtils;

import java.util.List;

public class PopupWindowsSelectPublic extends PopupWindow
{
	private Context mContext;
	private View parentView;
	private PopupWindow popupWindow;
	private ListView listViewClassList;
	/**
	 * Held by reference and given to the adapter; item clicks index straight into it, so it must
	 * not change size while the popup is open.
	 */
	private List<String> listDataShow;
	private String strSelected = "";
	/**
	 * Stays 0 when no entry matches, so the first row is then checked.
	 */
	private int selectedIndex = 0;
	/**
	 * Both flags are read inside initView, which is why every constructor assigns them before
	 * calling it.
	 */
	private boolean boolShowInCenter = false;
	private boolean boolCloseOutside = false;

	private QuickAdapter<String> mQuickAdapter;

	private PopupItemClickInterface mPopupItemClickInterface;

	/**
	 * The field is read at click time, so the listener may be set after construction; with no
	 * listener a row tap only dismisses.
	 */
	public void setPopupItemClick(PopupItemClickInterface pickItemClick)
	{
		this.mPopupItemClickInterface = pickItemClick;
	}

	public interface PopupItemClickInterface
	{
		/**
		 * v is the anchor view given to the constructor, not the tapped row; strPosition is the
		 * tapped row's text.
		 */
		void onPopupItemClick(View v, int position, String strPosition);
	}

	/*
	* dataList：数据List
	* ftBgSelect：当前选中的值, 对应项前面的对号变色
	 */
	public PopupWindowsSelectPublic(Context context, View v, List<String> dataList, String ftBgSelect)
	{
		mContext = context;
		parentView = v;
		initView(dataList, ftBgSelect);
	}

	public PopupWindowsSelectPublic(Context context, View v, List<String> dataList, String ftBgSelect, boolean pBoolShowInCenter)
	{
		mContext = context;
		parentView = v;
		boolShowInCenter = pBoolShowInCenter;
		initView(dataList, ftBgSelect);
	}

	public PopupWindowsSelectPublic(Context context, View v, List<String> dataList, String ftBgSelect, boolean pBoolShowInCenter, boolean boolCloseOutside)
	{
		mContext = context;
		parentView = v;
		boolShowInCenter = pBoolShowInCenter;
		this.boolCloseOutside = boolCloseOutside;
		initView(dataList, ftBgSelect);
	}

	private void initView(List<String> dataList, String ftBgSelect)
	{
		listDataShow = dataList;
		strSelected = ftBgSelect;

		// The first case-insensitive match wins: for ["A","b","B"] and "B" the index is 1. A null
		// ftBgSelect matches nothing, because equalsIgnoreCase returns false for null.
		int tempCountData = listDataShow.size();
		for (int i = 0; i < tempCountData; i++)
		{
			if (listDataShow.get(i).equalsIgnoreCase(ftBgSelect))
			{
				selectedIndex = i;
				break;
			}
		}

		View v;
		v = View.inflate(mContext, R.layout.popup_select_public, null);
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

		// Both cancel areas dismiss the popup; which of them is visible depends on
		// boolShowInCenter below.
		v.findViewById(R.id.linearLayoutCancel1).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss(); //关闭

			}
		});
		v.findViewById(R.id.linearLayoutCancel2).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss(); //关闭

			}
		});
		popupWindow.setContentView(v);

		// Centred mode shows both cancel areas and uses 80% of DeviceUtils.getScreenSizeMin,
		// truncated to int (1080 gives 864). Drop-down mode hides the first cancel area and spans
		// the full width.
		if (boolShowInCenter)
		{
			v.findViewById(R.id.linearLayoutCancel1).setVisibility(View.VISIBLE);
			v.findViewById(R.id.linearLayoutCancel2).setVisibility(View.VISIBLE);
			popupWindow.setWidth((int) (DeviceUtils.getScreenSizeMin(mContext)*0.8));
		}else
		{
			v.findViewById(R.id.linearLayoutCancel1).setVisibility(View.GONE);
			v.findViewById(R.id.linearLayoutCancel2).setVisibility(View.VISIBLE);
			popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// On API 24 and above, show3 replaces this height with the space below the anchor.
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setFocusable(true);
		popupWindow.setTouchable(true);
		// Outside touches close the popup only when the constructor was given boolCloseOutside =
		// true.
		popupWindow.setOutsideTouchable(boolCloseOutside);
		popupWindow.setAnimationStyle(android.R.anim.fade_in);
		popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		listViewClassList = (ListView) v.findViewById(R.id.listViewDataShow);
		listViewClassList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The popup is dismissed before the callback runs, so the listener can open
				// another popup without clashing with this one.
				popupWindow.dismiss();
				if (mPopupItemClickInterface != null)
				{
					mPopupItemClickInterface.onPopupItemClick(parentView, position, listDataShow.get(position));
				}
			}
		});

		mQuickAdapter = new QuickAdapter<String>(mContext, R.layout.public_file_filter_item, listDataShow)
		{
			@Override
			protected void convert(BaseAdapterHelper helper, String item)
			{
				helper.setText(R.id.textViewValue, item);
				helper.setVisible(R.id.imageViewSelect, true);

				if (listViewClassList.isItemChecked(helper.getPosition()))
				{
					helper.setImageResource(R.id.imageViewSelect, R.drawable.file_filter_sort_select_yes);
				} else
				{
					helper.setImageResource(R.id.imageViewSelect, R.drawable.file_filter_sort_select_no);
				}

			}
		};

		listViewClassList.setAdapter(mQuickAdapter);
		// The matched row is marked after the adapter is attached; convert reads isItemChecked at
		// bind time to pick the tick image.
		listViewClassList.setItemChecked(selectedIndex, true);
	}

	public void show()
	{
		// A second call while the popup is already showing does nothing.
		if (!popupWindow.isShowing())
		{
			if (boolShowInCenter)
			{
				popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0); // 运用在正中间
			} else
			{
				show3(parentView);
			}
		}
	}

	/**
	 * API 23以上在parentView的纵坐标处显示, 否则在parentView下方显示
	 */
	public void show1(View anchor)
	{
		// The anchor argument is not used; positioning is based on parentView. Above API 23 the
		// popup is shown at x 0 and at parentView's on-screen y, with no gravity. Otherwise it
		// drops down below parentView.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
		{
			int[] location = new int[2];
			parentView.getLocationOnScreen(location);
			int y = location[1];

			this.popupWindow.showAtLocation(parentView
					, Gravity.NO_GRAVITY, 0, y);
		} else
		{
			this.popupWindow.showAsDropDown(parentView);
		}
	}

	/**
	 * 通过计算, 限制PopupWindown的高度, 让其不遮挡软键盘.
	 *
	 * @param anchor
	 */
	public void show2(View anchor)
	{
		// On API 24 and above, the height becomes the display height minus the anchor's visible
		// bottom. For example, 1920 minus 400 gives 1520, so the popup ends at the screen bottom.
		if (Build.VERSION.SDK_INT >= 24)
		{
			Rect visibleFrame = new Rect();
			anchor.getGlobalVisibleRect(visibleFrame);
			int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;

			this.popupWindow.setHeight(height);
		}
		this.popupWindow.showAsDropDown(anchor);
	}

	/**
	 * API 24以上, 高度为anchor底部到屏幕底部的距离.
	 *
	 * @param anchor
	 */
	public void show3(View anchor)
	{
		show3(popupWindow, anchor, 0, 0);
	}

	/**
	 * The popupWindow parameter hides the field, so any popup can be sized and placed this way.
	 * The xoff and yoff offsets are passed to showAsDropDown on every API level.
	 */
	public void show3(PopupWindow popupWindow, View anchor, int xoff, int yoff)
	{
		if (Build.VERSION.SDK_INT >= 24)
		{
			Rect visibleFrame = new Rect();
			anchor.getGlobalVisibleRect(visibleFrame);
			// For example, a display 2000 pixels high with the anchor's visible bottom at 300
			// gives a popup height of 1700.
			int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
			popupWindow.setHeight(height);
			popupWindow.showAsDropDown(anchor, xoff, yoff);
		} else
		{
			popupWindow.showAsDropDown(anchor, xoff, yoff);
		}
	}
}
