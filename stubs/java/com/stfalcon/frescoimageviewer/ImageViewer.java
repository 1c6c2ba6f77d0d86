// Stand-in for stfalcon's ImageViewer (com.stfalcon.frescoimageviewer): a full-screen black dialog paging through image URLs.
package com.stfalcon.frescoimageviewer;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import com.facebook.drawee.view.SimpleDraweeView;

public class ImageViewer {
    public static class Builder {
        private final Context context;
        private final Object[] images;
        private int start;
        private boolean hideStatusBar;

        public Builder(Context context, Object[] images) { this.context = context; this.images = images; }

        public Builder setStartPosition(int position) { start = position; return this; }
        public Builder hideStatusBar(boolean hide) { hideStatusBar = hide; return this; }
        /**
         * Ignored in this stub; the library lets the user swipe the viewer away when this is
         * allowed.
         */
        public Builder allowSwipeToDismiss(boolean allow) { return this; }
        /**
         * Ignored here; the library supports zooming images when this is allowed.
         */
        public Builder allowZooming(boolean allow) { return this; }

        public void show() {
            Dialog d = new Dialog(context, hideStatusBar ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
            ViewPager pager = new ViewPager(context);
            pager.setAdapter(new PagerAdapter() {
                @Override public int getCount() { return images.length; }
                @Override public boolean isViewFromObject(View v, Object o) { return v == o; }
                @Override public Object instantiateItem(ViewGroup c, int i) {
                    SimpleDraweeView v = new SimpleDraweeView(context);
                    v.setImageURI(String.valueOf(images[i]));
                    c.addView(v);
                    return v;
                }
                @Override public void destroyItem(ViewGroup c, int i, Object o) { c.removeView((View) o); }
            });
            pager.setCurrentItem(start);
            d.setContentView(pager);
            d.show();
        }
    }
}
