/*
 * RecyclerView adapter for the recommended-products row, binding each product's title and first
 * image to an inflated item_recommended_product view. Rows keep no cached child views, so every
 * bind looks them up again with findViewById.
 */
package com.belrito.base.adapter;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrito.base.model.Product;
import com.belrito.theme8.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class RecommendedProductsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Activity activity;
    private final List<Product> products;

    public RecommendedProductsAdapter(Activity activity, List<Product> products) {
        this.activity = activity;
        this.products = products;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(activity.getLayoutInflater().inflate(R.layout.item_recommended_product, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Product product = products.get(position);
        TextView title = holder.itemView.findViewById(R.id.product_title);
        title.setText(product.getTitle());
        ImageView image = holder.itemView.findViewById(R.id.product_image);
        // A null source clears the image a recycled row held
        Glide.with(activity).load(product.getImages().isEmpty() ? null : product.getImages().get(0).getSrc()).into(image);
    }

    @Override
    public int getItemCount() {
        // The list is read live, so after changing it the caller must call a notify method for the
        // rows to update.
        return products.size();
    }
}
