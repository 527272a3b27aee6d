/*
 * Binds promoted-app items to a RecyclerView, each row being one image loaded from the item's icon
 * URL through Universal Image Loader. The list starts empty and SetItems replaces it wholesale.
 * Tapping an image opens that item's store link with a view intent.
 */
package com.ixmetia.zipperlock.promotion;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixmetia.zipperlock.R;

import java.util.ArrayList;

public class PromoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private ArrayList<MoreAppsItem> moreAppsItems;
    private ImageLoader imageLoader;
    private DisplayImageOptions loaderDisplayOptions;

    public PromoAdapter(Context mContext) {
        this.mContext = mContext;
        moreAppsItems = new ArrayList<>();
        // ImageLoader is a process-wide singleton; it is initialised here with a default
        // configuration before onBindViewHolder first uses it.
        ImageLoaderConfiguration loaderConfiguration = new ImageLoaderConfiguration.Builder(mContext).build();
        // The same drawable is used while loading, for an empty URI and on failure, so an item
        // with an empty icon link shows the loading image permanently.
        loaderDisplayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading)
                .showImageForEmptyUri(R.drawable.loading)
                .showImageOnFail(R.drawable.loading)
                .cacheInMemory(true)
                .considerExifParams(true)
                .build();
        ImageLoader.getInstance().init(loaderConfiguration);
        imageLoader = ImageLoader.getInstance();
    }

    public void SetItems(ArrayList<MoreAppsItem> list) {
        // Keeps the caller's list reference rather than copying it, then redraws every row.
        moreAppsItems = list;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.promo_item, parent, false);

        return new MyViewHolder(sView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder mHolder = (MyViewHolder) holder;
        // The position indexes the list most recently passed to SetItems. Images are cached in
        // memory, so rebinding a row does not refetch its icon.
        imageLoader.displayImage(moreAppsItems.get(position).getGameIconLink(), mHolder.mImageView, loaderDisplayOptions);
    }

    @Override
    public int getItemCount() {
        // Stays at zero until SetItems supplies a list, so an empty or failed fetch draws no rows.
        return moreAppsItems.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView mImageView;

        MyViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.imgPromo);
            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the store link with a view intent; getAdapterPosition is read at click
                    // time so the item matches the current data, and is unknown until the next
                    // layout after a refresh.
                    if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                        return;
                    }
                    mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(moreAppsItems.get(getAdapterPosition()).getGooglePlayLink())));
                    Log.e("Promo Activity", "Item Clicked: " + getAdapterPosition());
                }
            });
        }
    }
}
