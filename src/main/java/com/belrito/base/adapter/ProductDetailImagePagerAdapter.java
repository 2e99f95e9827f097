/*
 * Pager adapter that shows one centre-cropped image per ProductImage. It creates a fresh ImageView
 * for each page, loads the source through Glide and removes the view when the pager drops the
 * page. The page object is the view itself, which is why isViewFromObject compares by identity.
 */
package com.belrito.base.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.belrito.base.model.Product;
import com.belrito.base.model.ProductImage;
import com.bumptech.glide.Glide;

import java.util.List;

public class ProductDetailImagePagerAdapter extends PagerAdapter {
    public final List<ProductImage> images;
    private final Activity activity;

    public ProductDetailImagePagerAdapter(Activity activity, List<ProductImage> images, Product product) {
        this.activity = activity;
        this.images = images;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so instantiateItem is never reached with a null list.
        return images == null ? 0 : images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(activity).load(images.get(position).getSrc()).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
