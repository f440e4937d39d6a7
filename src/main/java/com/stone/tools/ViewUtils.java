/*
 * Helps screens find and set up views, edit text at the cursor, toggle enabled state and colors,
 * and measure text and view widths. Every method is static and keeps no state. Most wrap their
 * work in try/catch and print the stack trace, so a failure leaves the view as it was and numeric
 * methods return 0. insertText and deleteText both place their edits through
 * getEditTextCursorIndex. The two findWebViewById overloads apply identical WebView settings, and
 * releaseAllWebViewCallback is their teardown counterpart.
 */
package com.stone.tools;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.kantu.jyss.R;

public class ViewUtils {
	
	private static final String TAG = "ViewUtils";
	
	
	/**
	 * The cast throws ClassCastException if the id belongs to another view type; a missing id
	 * yields null, since casting null succeeds.
	 */
	public static final Button findButtonById(Activity activity , int viewIdIntegerValue) {
		return (Button) activity.findViewById(viewIdIntegerValue);
	}
	
	public static final TextView findTextViewById(Activity activity , int viewIdIntegerValue) {
		return (TextView) activity.findViewById(viewIdIntegerValue);
	}
	
	public static final EditText findEditTextById(Activity activity , int viewIdIntegerValue) {
		return (EditText) activity.findViewById(viewIdIntegerValue);
	}
	
	public static final ImageView findImageViewById(Activity activity , int viewIdIntegerValue) {
		return (ImageView) activity.findViewById(viewIdIntegerValue);
	}
	
	public static final View findViewById(Activity activity , int viewIdIntegerValue) {
		return activity.findViewById(viewIdIntegerValue);
	}
	
	/**
	 * Besides the lookup, it sets the large spinner size and disables the layout, so
	 * pull-to-refresh does nothing until the caller calls setEnabled(true); a missing id throws
	 * NullPointerException here because the result is used unchecked.
	 */
	public static final SwipeRefreshLayout findSwipeRefreshLayoutById(Activity activity , int viewIdIntegerValue) {		
		SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)activity.findViewById(viewIdIntegerValue);
		swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
		swipeRefreshLayout.setEnabled(false);
		return swipeRefreshLayout;
	}
	
	public static final SwipeRefreshLayout findSwipeRefreshLayoutById(View view , int viewIdIntegerValue) {		
		SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(viewIdIntegerValue);
		swipeRefreshLayout.setSize(SwipeRefreshLayout.LARGE);
		swipeRefreshLayout.setEnabled(false);
		return swipeRefreshLayout;
	}
	
	/**
	 * Tears a WebView down in order: hide it, detach it from its parent, drop its children, then
	 * destroy it, so destroy never runs on a view still in the layout. Null input is ignored, and
	 * any exception, such as a parent that is not a ViewGroup, is printed and swallowed.
	 */
	public static void releaseAllWebViewCallback(WebView webView) {  
		if (webView != null) {  
		    try {
		    	webView.setVisibility(View.GONE);
				ViewParent parent = webView.getParent();  
				if (parent != null) {  
					((ViewGroup) parent).removeView(webView);  
				} 
				webView.removeAllViews();
				webView.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}  
	} 
	
	/**
	 * Looks up a WebView and sets it to fit pages to the screen width in a single column with zoom
	 * off, JavaScript and DOM storage on, UTF-8 as the default text encoding and the default cache
	 * mode.
	 */
	public static final WebView findWebViewById(Activity activity , int viewIdIntegerValue) {
		WebView webView = (WebView) activity.findViewById(viewIdIntegerValue);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webSettings.setDisplayZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		// setMixedContentMode exists only from API 21, so older devices skip it; compatibility
		// mode lets a secure page load some insecure content.
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		return webView;
	}
	
	/**
	 * Applies the same settings as the Activity overload, so a change to one has to be repeated in
	 * the other by hand.
	 */
	public static final WebView findWebViewById(View view , int viewIdIntegerValue) {
		WebView webView = (WebView) view.findViewById(viewIdIntegerValue);
		
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

		webSettings.setDisplayZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT >= 21) {
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		
		return webView;
	}

	/**
	 * Returns the selection start, or, if that throws, the text length (3 for "abc", 0 for empty
	 * text); a null EditText gives 0. The getSelectionStart value is passed through as is,
	 * including -1 when the text has no cursor.
	 */
	public static int getEditTextCursorIndex(EditText mEditText) {
		int index = 0;
		if (mEditText != null) {
			try {
				index = mEditText.getSelectionStart();
			} catch (Exception e) {
				if (mEditText != null) {
					String string = mEditText.getText().toString();
					if (string.length() > 0) {
						index = mEditText.getText().toString().length();
					} else {
						index = 0;
					}
				}
			}
		}
		return index;
	}

	/**
	 * Inserts at the index from getEditTextCursorIndex, so the text goes where the cursor is; an
	 * out-of-range index makes insert throw, and the exception is printed with the text left
	 * unchanged.
	 */
	public static void insertText(EditText mEditText, String insertText) {
		if (mEditText != null) {
			try {
				int index = getEditTextCursorIndex(mEditText);
				mEditText.getText().insert(index, insertText);
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}

	/**
	 * Deletes the one character before the cursor, like a backspace: with "abc" and the cursor at
	 * 3 it deletes the range 2 to 3, leaving "ab".
	 */
	public static void deleteText(EditText mEditText) {
		try {
			if (mEditText != null) {
				// With the cursor at 0 this is -1; the delete call then throws, the exception is
				// caught and nothing is removed.
				int lastRange = getEditTextCursorIndex(mEditText) - 1;
				if (!TextUtils.isEmpty(mEditText.getText().toString())) {
					mEditText.getText().delete(lastRange, getEditTextCursorIndex(mEditText));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the cursor to the end and then calls selectAll, so the final state is the whole text
	 * selected before focus is requested.
	 */
	public static void setEditTextCursorToLastAll(EditText mEditText) {
		if (mEditText != null) {
			try {
				Editable etable = mEditText.getText();
				if (etable instanceof Spannable) {
					Selection.setSelection((Spannable) etable, etable.length());
				}
				mEditText.selectAll();
				mEditText.requestFocus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setEditTextCursorToLast(EditText mEditText) {
		if (mEditText != null) {
			try {
				Editable etable = mEditText.getText();
				if (etable instanceof Spannable) {
					Selection.setSelection((Spannable) etable, etable.length());
				}
				mEditText.requestFocus();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Selects the whole text and makes the field focusable in touch mode so that requestFocus can
	 * succeed. It then asks the window to keep the soft keyboard visible; a null activity throws
	 * only after focus has already moved.
	 */
	public static void showSoftInputAndSelectAll(Activity activity, EditText mEditText) {
		if (mEditText != null) {
			try {
				Editable etable = mEditText.getText();
				if (etable instanceof Spannable) {
					Selection.setSelection((Spannable) etable, etable.length());
				}
				mEditText.selectAll();
				mEditText.setFocusable(true);
				mEditText.setFocusableInTouchMode(true);
				mEditText.requestFocus();
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Same as showSoftInputAndSelectAll, but it leaves a plain cursor at the end of the text
	 * instead of a selection.
	 */
	public static void showSoftInputAndCursorToLast(Activity activity, EditText mEditText) {
		if (mEditText != null) {
			try {
				Editable etable = mEditText.getText();
				if (etable instanceof Spannable) {
					Selection.setSelection((Spannable) etable, etable.length());
				}
				mEditText.setFocusable(true);
				mEditText.setFocusableInTouchMode(true);
				mEditText.requestFocus();
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setViewAlpha(View view, float alpha) {		
		try {
			// View.setAlpha exists only from API 11, so on API 10 and below the call is skipped.
			if (view != null && Build.VERSION.SDK_INT > 10) {	
				view.setAlpha(alpha);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Sets enabled and clickable together and dims a disabled view to 0.4 alpha, restoring 1.0
	 * when enabled; the alpha step runs only on API 11 and above.
	 */
	public static void setViewEnabled(View view, boolean isEnabled) {
		if (view != null) {
			try {
				view.setEnabled(isEnabled);
				view.setClickable(isEnabled);
				if (Build.VERSION.SDK_INT > 10) {							
					if (isEnabled) {
						view.setAlpha(1.0f);
					} else {
						view.setAlpha(0.4f);
					}	
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns 0 when the lookup throws, for example on an unknown resource id; as an ARGB value
	 * that is fully transparent black.
	 */
	public static int getColor(Context context, int resourceId) {
		int color = 0;
		try {
			color = ContextCompat.getColor(context, resourceId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return color;
	}

	public static void setEditTextColor(Context context, EditText mEditText, int mResourcesId) {
		if (mEditText != null) {
			try {
				mEditText.setTextColor(ContextCompat.getColor(context, mResourcesId));
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}
	
	/**
	 * Rebuilds the hint as a span sized in pixels (the false argument), slightly smaller than the
	 * text size, so the hint reads smaller than typed text; a missing or empty hint is left alone.
	 */
	public static void setEditTextHintSize(Context context, EditText mEditText) {
		try {
			if (mEditText != null && mEditText.getHint() != null) {
				String hintString = mEditText.getHint().toString();
				if (!TextUtils.isEmpty(hintString)) {
					SpannedString spannedString = null;
					// The size is the text size in pixels minus whatever DeviceUtils.dip2px
					// returns for 3.0f; for example, a 48px text size and a result of 9 give a
					// 39px hint, truncated to int below.
					float count = mEditText.getTextSize() - DeviceUtils.dip2px(context, 3.0f);
					SpannableString spannableString = new SpannableString(hintString);
					 AbsoluteSizeSpan textSize = new AbsoluteSizeSpan((int) count, false);
					 spannableString.setSpan(textSize, 0, spannableString.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
					 spannedString = new SpannedString(spannableString);
					 mEditText.setHint(spannedString);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setTextViewColor(Context context, TextView mTextView, int mResourcesId) {
		if (mTextView != null) {
			try {
				mTextView.setTextColor(ContextCompat.getColor(context, mResourcesId));
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
	}
	
	/**
	 * Colors the text with R.color.red to flag invalid input; nothing here resets it, so the
	 * caller restores the normal color, for example with setEditTextColor.
	 */
	public static void setEditTextInputError(Context context, EditText mEditText) {
		if (mEditText != null) {
			try {
				mEditText.setTextColor(ContextCompat.getColor(context, R.color.red));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public static void setTextViewInputError(Context context, TextView mTextView) {
		if (mTextView != null) {
			try {
				mTextView.setTextColor(ContextCompat.getColor(context, R.color.red));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Measures with spec mode and size both 0 (UNSPECIFIED) in both directions, so the width is
	 * what the view wants with no parent limit, padding included; a null view or any failure gives
	 * 0.
	 */
	public static int countViewWidth(View view) {
		try {
			int mervSpec = View.MeasureSpec.makeMeasureSpec(0, 0); 
			view.measure(mervSpec, mervSpec);
			return view.getMeasuredWidth();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Measures the view but returns only the sum of left and right padding, for example 12 + 12 =
	 * 24.
	 */
	public static int countTextViewWidthPadding(TextView mTextView) {
		try {
			int mervSpec = View.MeasureSpec.makeMeasureSpec(0, 0); 
			mTextView.measure(mervSpec, mervSpec);
			int mwidth = mTextView.getMeasuredWidth();
			int paddingValue = mTextView.getPaddingLeft();
			paddingValue += mTextView.getPaddingRight();
			return paddingValue;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Returns the unconstrained measured width minus horizontal padding, for example 200 - 24 =
	 * 176, which is the room left for the text itself.
	 */
	public static int countTextViewWidthUseful(TextView mTextView) {
		try {
			int mervSpec = View.MeasureSpec.makeMeasureSpec(0, 0); 
			mTextView.measure(mervSpec, mervSpec);
			int mwidth = mTextView.getMeasuredWidth();
			int paddingValue = mTextView.getPaddingLeft();
			paddingValue += mTextView.getPaddingRight();
			return mwidth - paddingValue;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	/**
	 * Puts mText in the view unless the trimmed current text already equals it ignoring case, then
	 * measures. It returns the pixel width of mText drawn with the view's paint, truncated (52.7
	 * becomes 52); a null view or null mText ends in the catch and gives 0.
	 */
	public static int countTextViewWidthString(TextView mTextView, String mText) {
		try {
			if (!((mTextView.getText().toString().trim()).equalsIgnoreCase(mText))) {
				mTextView.setText(mText);
			}
			
			int mervSpec = View.MeasureSpec.makeMeasureSpec(0, 0); 
			mTextView.measure(mervSpec, mervSpec);
			float fontWidth = mTextView.getPaint().measureText(mText);
			return (int)fontWidth;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	
}
