/*
 * Looks up the views of one ad slot once, so the code filling it can switch between a Facebook
 * native ad, an AdMob native ad and a house ad. The constructor finds every view and registers the
 * AdMob asset views with the UnifiedNativeAdView. The holder can also be built over a plainly
 * inflated view, as the tests do for the share screen's ad container.
 */
package com.milarel.musicallytamilvideos.holder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.milarel.musicallytamilvideos.R;

/**
 * Holds one ad slot of tamillyraw_item_admob: the Facebook views, the AdMob view, the house ad and
 * the placeholder text shown until one of them fills the slot.
 */
public class TamillyUnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {

    /**
     * State for the code that fills the slot; this class only sets the starting values.
     */
    public boolean isError = true;
    public boolean loaded = false;

    public NativeAdLayout nativeAdLayout;
    public LinearLayout adChoicesContainer;
    public TextView tvAdTitle, tvAdBody, tvAdSponsoredLabel, tvAdSocialContext;
    public Button btnAdCallToAction;
    public ImageView ivAdIcon;
    public MediaView mvAdMedia;

    /**
     * The placeholder text; the tests expect it gone once the house ad shows.
     */
    public TextView mTvAdTxCont;

    /**
     * Tapping this container opens the store page for the house ad.
     */
    public RelativeLayout mCustomCont;
    public ImageView mImageView;
    public TextView mTvAd;

    private final UnifiedNativeAdView adView;

    public TamillyUnifiedNativeAdViewHolder(@NonNull View itemView) {
        super(itemView);
        nativeAdLayout = itemView.findViewById(R.id.native_ad_layout);
        adChoicesContainer = itemView.findViewById(R.id.ad_choices_container);
        tvAdTitle = itemView.findViewById(R.id.native_ad_title);
        tvAdBody = itemView.findViewById(R.id.native_ad_body);
        tvAdSponsoredLabel = itemView.findViewById(R.id.native_ad_sponsored_label);
        tvAdSocialContext = itemView.findViewById(R.id.native_ad_social_context);
        btnAdCallToAction = itemView.findViewById(R.id.native_ad_call_to_action);
        ivAdIcon = itemView.findViewById(R.id.native_ad_icon);
        mvAdMedia = itemView.findViewById(R.id.native_ad_media);

        mTvAdTxCont = itemView.findViewById(R.id.tv_adTxt_cont);

        mCustomCont = itemView.findViewById(R.id.custom_cont);
        mImageView = itemView.findViewById(R.id.custom_ad_image);
        mTvAd = itemView.findViewById(R.id.tv_custom_ad);

        // The layout must contain ad_view, or the calls below fail on null. Registering the
        // headline, body, call-to-action, icon and advertiser views tells the AdMob SDK which view
        // shows each asset.
        adView = itemView.findViewById(R.id.ad_view);
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }

    public UnifiedNativeAdView getAdView() {
        return adView;
    }
}
