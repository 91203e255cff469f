/*
 * Feeds a ViewPager one page per advertisement. Each page is an inflated item_advertise layout
 * whose image Glide loads from the ad's adIamge value, with the launcher icon shown until the load
 * finishes. The inflated view is also the page's key object: instantiateItem adds it to the
 * container and returns it, isViewFromObject matches by identity, and destroyItem removes it
 * again.
 */
package com.nordalix.android.dlgico.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.nordalix.android.dlgico.R;
import com.nordalix.android.dlgico.model.AdvertiseModel;
import com.nordalix.android.dlgico.utility.Utility;

import java.util.ArrayList;

public class AdvertisePagerAdapter extends PagerAdapter
{
    private Context context;
    /**
     * Kept as passed, so getCount reads the current size of this same list every time the pager
     * asks.
     */
    private ArrayList<AdvertiseModel.Ad> ads;
    public AdvertisePagerAdapter(Context context, ArrayList<AdvertiseModel.Ad> ads) {
        this.context = context;
        this.ads = ads;
    }

    @Override
    public int getCount() {
        return ads.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // This identity check works only because instantiateItem returns the page view itself as
        // its key object.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View  view = null;
        if (inflater != null) {
            view = inflater.inflate(R.layout.item_advertise,container,false);

        }
        ImageView imageView = view.findViewById(R.id.imgAdvertise);

        Utility.setLog("Image url : "+ads.get(position).adIamge);
        Glide.with(context).load(ads.get(position).adIamge).placeholder(R.mipmap.ic_launcher).into(imageView);
        // The lambda captures position, so each page's image opens the externalLink of its own ad
        // through Utility.openURL.
        imageView.setOnClickListener(v ->
        {
            Utility.openURL(context,ads.get(position).externalLink);
        });
        // The pager needs the adapter to attach the page itself, and destroyItem later detaches
        // the same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
