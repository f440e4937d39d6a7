/*
 * A WebView subclass that, when inflated from XML with attributes, installs a client keeping every
 * link inside the view and applies a fixed set of settings. Those settings turn on JavaScript, DOM
 * storage, caching and file access. Static helpers find instances by id and tear one down by
 * hiding it, detaching it from its parent and destroying it. loadLocalErrorPage shows a full-width
 * popup below an anchor, with an icon picked by network availability. Tapping that popup while
 * online dismisses it and reloads a given URL in the web view.
 */
package com.stone.app.ui.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.kantu.jyss.R;
import com.stone.tools.NetworkUtils;

public class AppX5WebView extends WebView {

    public AppX5WebView(Context context) {
        super(context);
        // Instances built in code get only this background colour; the WebViewClient and settings
        // are applied only by the XML constructor.
        setBackgroundColor(85621);
    }

	/**
	 * @param context
	 * @param attrs
	 */
	public AppX5WebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		//*******************************************************************************************
        if (attrs == null) {
            // Without attributes, or in the layout editor, the view keeps the default client and
            // settings.
            return;
        }
        if (isInEditMode()) {
            return;
        }
		//*******************************************************************************************
        setWebViewClient(client);
        //初始化配置信息
        initWebViewSettings();
		//*******************************************************************************************
	}

    /**
     * 初始化配置信息
     */
    @SuppressLint({"NewApi", "SetJavaScriptEnabled"})
    private void initWebViewSettings() {
        // A setter that throws stops the remaining settings from being applied; the exception is
        // only printed.
        try {
            WebSettings settings = getSettings();
            // A wide viewport plus overview mode lays the page out at its declared viewport width,
            // then zooms out so it fits the screen width.
            settings.setUseWideViewPort(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            settings.setLoadWithOverviewMode(true);
            settings.setDisplayZoomControls(false);//隐藏webview缩放按钮
            settings.setSupportZoom(false); //不支持缩放
            settings.setLoadsImagesAutomatically(true);//支持自动加载图片
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setDefaultTextEncodingName("utf-8");
            // LOAD_DEFAULT serves cached responses when HTTP caching headers allow it and fetches
            // from the network otherwise.
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setAppCacheEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setGeolocationEnabled(true);
            settings.setAllowFileAccess(true);
            settings.setBuiltInZoomControls(true);
            settings.setSupportMultipleWindows(true);
            settings.setMediaPlaybackRequiresUserGesture(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 拦截链接跳转，统一在当前 WebView 中加载
     */
    private WebViewClient client = new WebViewClient() {
        // Both overloads load the URL in this same view and return true, so links never leave it
        // for another app. Newer platforms call the request form and older ones the string form.
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view,WebResourceRequest request) {
            view.loadUrl(request.getUrl().toString());
            return true;
        }
    };
    
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }
    
    /**
     * Tears down in order: hide, detach from the parent, drop child views, then destroy, so
     * destroy runs once the view is out of the hierarchy. The view must not be used afterwards,
     * and any exception is only printed.
     */
    public void releaseAllAppX5WebViewCallback() {
        try {
            setVisibility(View.GONE);
            ViewParent parent =  getParent();
            if (parent != null ) {
                // A parent that is not a ViewGroup throws ClassCastException, which the catch
                // below prints.
                ViewGroup c = (ViewGroup) parent;
                c.removeView(this);
            }
            removeAllViews();
            destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 销毁webView
     * @param webView
     */
    public static void releaseAllWebViewCallback(AppX5WebView webView) {
        // Same teardown as releaseAllAppX5WebViewCallback for a given instance; a null argument
        // does nothing.
        if (webView != null ) {
            try {
                webView.setVisibility(View.GONE);
                ViewParent parent =  webView.getParent();
                if (parent != null ) {
                    ViewGroup c = (ViewGroup) parent;
                    c.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 根据ID,获取控件
     * @param activity
     * @param resourcesId
     * @return
     */
    public static final AppX5WebView findWebViewById(Activity activity, int resourcesId) {
        // Returns null when no view has the id, and throws ClassCastException when the view with
        // that id is not an AppX5WebView.
        return (AppX5WebView) activity.findViewById(resourcesId);
    }

    /**
     * 根据ID,获取控件
     * @param resourcesId
     * @return
     */
    public static final AppX5WebView findWebViewById(View view, int resourcesId) {
        return (AppX5WebView) view.findViewById(resourcesId);
    }
    
    /**
     * 加载默认错误页面
     * @param context
     * @param v
     * @param strURL 刷新页面  需要的链接地址
     */
    public static void loadLocalErrorPage(final Context context, View v, final AppX5WebView webview, final String strURL) {
        try {
            //PopupWindow 底部菜单
            View dropView = inflate(context, R.layout.popup_webview_error_page, null);
            //宽高
            final PopupWindow popupWindowTopMenus = new PopupWindow(context);
            // The popup covers full width and height and takes no focus.
            popupWindowTopMenus.setContentView(dropView);
            popupWindowTopMenus.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindowTopMenus.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindowTopMenus.setFocusable(false);
            popupWindowTopMenus.setTouchable(true);
            popupWindowTopMenus.setOutsideTouchable(false);
            popupWindowTopMenus.setBackgroundDrawable(new BitmapDrawable());
            popupWindowTopMenus.setAnimationStyle(android.R.anim.fade_in);
            popupWindowTopMenus.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            popupWindowTopMenus.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            //设置显示图片
            if (NetworkUtils.isNetworkAvailable(context)) {
                ((ImageView) dropView.findViewById(R.id.imageViewErrorIcon)).setImageResource(R.drawable.webview_error_link);
            } else {
                ((ImageView) dropView.findViewById(R.id.imageViewErrorIcon)).setImageResource(R.drawable.webview_error_network);
            }
            
            // Taps while offline do nothing, so the popup stays until a tap with the network
            // available dismisses it and reloads strURL. The icon is picked once when the popup is
            // built and is not updated afterwards.
            dropView.setOnClickListener(new OnClickListener() {
    			@Override
    			public void onClick(View v) {
                    if (NetworkUtils.isNetworkAvailable(context)) {
                        popupWindowTopMenus.dismiss();
                        //刷新页面
                        webview.loadUrl(strURL);
                    }
    			}
    		});
            if (Build.VERSION.SDK_INT >= 24 ) {
                //高度设为锚点下方剩余的屏幕高度
                Rect rect = new Rect();
                // On API 24 and up the height is cut to the screen space below the anchor. For
                // example, heightPixels 1920 with rect.bottom 300 gives h = 1620, so the popup
                // ends at the screen bottom.
                v.getGlobalVisibleRect(rect);
                int h = v.getResources().getDisplayMetrics().heightPixels - rect.bottom;
                popupWindowTopMenus.setHeight(h);
                popupWindowTopMenus.showAsDropDown(v, 0, 0);
            } else {
                // Below API 24 the MATCH_PARENT height set above is kept.
                popupWindowTopMenus.showAsDropDown(v, 0, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
