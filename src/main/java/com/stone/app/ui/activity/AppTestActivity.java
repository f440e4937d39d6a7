/*
 * Loads remote images into six image views through GlideUtils, each with a different corner
 * rounding or a circle crop, and asks GlideUtils to cache one more image. onCreate sets the layout
 * before testCode runs, so the view lookups can find their views. Clicking the sixth view checks
 * whether that extra image is cached. If it is, the view shows it blurred; if not, it loads it
 * plainly, with toasts reporting each outcome.
 */
package com.stone.app.ui.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.kantu.jyss.R;
import com.stone.app.ui.base.BaseActivity;
import com.stone.app.ui.base.GlideRoundTransformation;
import com.stone.app.ui.base.GlideUtils;
import com.stone.tools.ToastUtils;

/**
 * Activity for testing Glide image loading.
 */
public class AppTestActivity extends BaseActivity {

    private Context mContext;
    /**
     * Used both for the startup caching request and for the lookup in the click handler, so the
     * two must stay the same string for the lookup to match.
     */
    String imageCache = "http://bbs.vivo.com.cn/forum.php?mod=attachment&aid=NTgyODA0NXw5NDBmYWQ0NnwxNTM0NDEzOTI0fDB8MzMyMTU4OQ%3D%3D&nothumb=yes";
    /**
     * Kept as a field so the click listener can reload the clicked view itself.
     */
    private ImageView imageView6;
    private String url = "http://iflyad.bj.openstorage.cn/gnometest/beer/cfee99812671db21cd66368997f0d9cd.jpg";
    /**
     * Eleven URLs, of which testCode loads only indices 0 to 5.
     */
    private String imgs[] = new String[]{"http://www.ptocool.com/Uploads/rbpic/rb1.jpg", "http://www.ptocool.com/Uploads/rbpic/rb2.jpg"
            , "http://www.ptocool.com/Uploads/rbpic/rb3.jpg", "http://www.ptocool.com/Uploads/rbpic/rb4.jpg"
            , "http://www.ptocool.com/Uploads/rbpic/rb5.jpg", "http://www.ptocool.com/Uploads/rbpic/rb6.jpg"
            , "http://www.ptocool.com/Uploads/rbpic/rb7.jpg", "http://www.ptocool.com/Uploads/rbpic/rb8.jpg"
            , "http://www.ptocool.com/Uploads/rbpic/rb9.jpg", "http://www.ptocool.com/Uploads/rbpic/rb10.jpg"
            , "http://www.ptocool.com/Uploads/rbpic/rb11.jpg"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the system choose the orientation instead of fixing one for this screen.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        // Must come before testCode, whose findViewById calls need this layout inflated.
        setContentLayout(R.layout.activity_app_test);
        mContext = this;
        testCode();
    }

    private void testCode() {
        ImageView imageView1 = (ImageView) findViewById(R.id.imageView1);
        ImageView imageView2 = (ImageView) findViewById(R.id.imageView2);
        ImageView imageView3 = (ImageView) findViewById(R.id.imageView3);
        ImageView imageView4 = (ImageView) findViewById(R.id.imageView4);
        ImageView imageView5 = (ImageView) findViewById(R.id.imageView5);
        imageView6 = (ImageView) findViewById(R.id.imageView6);

        // Every view uses radius 50 and a different corner type (ALL, TOP, BOTTOM, LEFT, RIGHT),
        // so differences between the views come only from the corner type.
        GlideUtils.displayWithRound(mContext, imageView1, imgs[0], 50, GlideRoundTransformation.CornerType.ALL);
        GlideUtils.displayWithRound(mContext, imageView2, imgs[1], 50, GlideRoundTransformation.CornerType.TOP);
        GlideUtils.displayWithRound(mContext, imageView3, imgs[2], 50, GlideRoundTransformation.CornerType.BOTTOM);
        GlideUtils.displayWithRound(mContext, imageView4, imgs[3], 50, GlideRoundTransformation.CornerType.LEFT);
        GlideUtils.displayWithRound(mContext, imageView5, imgs[4], 50, GlideRoundTransformation.CornerType.RIGHT);
        GlideUtils.displayWithCircle(mContext, imageView6, imgs[5]);

        //缓存指定的url图片
        GlideUtils.setCacheImageFile(mContext, imageCache, new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                ToastUtils.showToastPublic("Glide缓存文件失败");
                // Returning false leaves Glide's normal failure handling in place; the listener
                // only adds a toast.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, com.bumptech.glide.load.DataSource dataSource, boolean isFirstResource) {
                ToastUtils.showToastPublic("Glide缓存文件成功");
                // Returning false here likewise leaves delivery of the resource to Glide.
                return false;
            }
        });

        imageView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a hit it displays the cached image with 25 as the blur argument. On a miss it
                // loads the same URL into the view without blur.
                if (GlideUtils.hasCacheImageFile(mContext, imageCache)) {
                    ToastUtils.showToastPublic("Glide缓存文件存在");
                    GlideUtils.displayWithBlur( mContext,imageView6, imageCache,25);
                } else {
                    GlideUtils.display(mContext, imageView6, imageCache);
                    ToastUtils.showToastPublic("Glide缓存文件不存在");
                }
            }
        });
    }

}
