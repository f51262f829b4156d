/*
 * Feeds a ViewPager with four fixed splash images, one page each, inflating a fresh page per
 * position and removing it when the pager destroys it.
 */
package com.velriren.mansour.adapters.pager;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.velriren.mansour.R;

import java.util.ArrayList;
import java.util.List;

public class SplashPagerAdapter extends PagerAdapter {

    /**
     * Array order is page order, and getCount is its length.
     */
    private int[] images = {
            R.drawable.splash_1,
            R.drawable.splash_2,
            R.drawable.splash_3,
            R.drawable.splash_4
    };

    private Activity activity;

    /**
     * One layout id per image, all the same, indexed by position like images.
     */
    private List<Integer> listLayouts = new ArrayList<>();

    public SplashPagerAdapter(Activity c) {
        this.activity = c;

        for (int i=0 ; i<images.length; i++)
            listLayouts.add(R.layout.item_splash_pager_images);

    }

    @Override public int getCount() {
        return images.length;
    }
    @Override public Object instantiateItem(ViewGroup collection, int position) {

        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(listLayouts.get(position), collection, false);

        ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

        // Position picks the drawable directly, so it stays within 0 to 3.
        imageView.setImageResource(images[position]);

        collection.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * instantiateItem returns the page view as its key, so identity finds the page.
     */
    @Override public boolean isViewFromObject(View view, Object object) {
        return view == (object);
    }

}
