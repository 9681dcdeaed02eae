/*
 * Binds a list of AppItem entries to a RecyclerView, and each entry's type picks its row. Type 1
 * inflates an app row whose image is fetched over the network through Volley and whose tap opens
 * the entry's link. Type 2 inflates a row that loads a banner ad. getItemViewType reads the type,
 * onCreateViewHolder builds the matching holder, and onBindViewHolder fills only app rows.
 */
package com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3.dummy;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.ImageLoader;
import com.google.android.gms.ads.AdSize;
import com.draronor.clock.livewallpaper.sunflowerclocklivewallpaper.vq3.R;

import java.util.ArrayList;
import java.util.List;

public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this with the caller's own list, so the adapter reads whatever that
     * list holds at the time it binds.
     */
    private List<AppItem> items = new ArrayList<>();
    private final Context context;

    public AppListAdapter(List<AppItem> appItems, Context context) {
        items = appItems;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // viewType comes from AppItem.getType through getItemViewType. Any value other than 1 or 2 leaves
        // vh null.
        switch (viewType) {

            case 1:
                View itemView = inflater.inflate(R.layout.fragment_item, parent, false);
                vh = new AppViewHolder(itemView);
                break;
            case 2:
                View adView = inflater.inflate(R.layout.ads_layout, parent, false);
                vh = new AdViewHolder(adView);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final AppItem item = items.get(position);

        switch (holder.getItemViewType()) {
            case 1:
                final AppViewHolder appViewHolder = (AppViewHolder) holder;
                // Each bind of an app row builds its own ImageLoader with a fresh BitmapCache
                // sized by getDefaultCacheSize, on the shared Volley queue from AppController.
                ImageLoader imageLoader = new ImageLoader(AppController.getInstance().getRequestQueue(),
                        new BitmapCache(BitmapCache.getDefaultCacheSize()));
                appViewHolder.imageView.setImageUrl(item.getImageUrl(), imageLoader);
                appViewHolder.titleView.setText(item.getTitle());
                appViewHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(item.getLink()));
                        // This flag is needed for startActivity to work when context is not an
                        // Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
                break;
            // Ad rows need no binding because their banner is loaded in the AdViewHolder
            // constructor.
            default:
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids change when items move.
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    /**
     * Loads a smart banner into the relads layout once, when the holder is created; reusing the
     * holder for another ad row does not load a new one.
     */
    private static class AdViewHolder extends RecyclerView.ViewHolder {

        AdViewHolder(View rootView) {
            super(rootView);
            com.draronor.adsconfig.AdsManager.getInstance(rootView.getContext()).loadBanner(AdSize.SMART_BANNER, ((RelativeLayout) rootView.findViewById(R.id.relads)));
        }
    }

    /**
     * Looks up the row's image and title views once, so binds do not have to search for them
     * again.
     */
    private class AppViewHolder extends RecyclerView.ViewHolder {
        final View rootView;
        final NetworkImageView imageView;
        final TextView titleView;

        AppViewHolder(View rootView) {
            super(rootView);
            this.rootView = rootView;
            this.imageView = (NetworkImageView) rootView.findViewById(R.id.imgcircle);
            this.titleView = (TextView) rootView.findViewById(R.id.txtappname);
        }

        @Override
        public String toString() {
            // Adds the shown title in quotes to the default text, which helps when logging
            // holders.
            return super.toString() + " '" + this.titleView.getText() + "'";
        }
    }
}
