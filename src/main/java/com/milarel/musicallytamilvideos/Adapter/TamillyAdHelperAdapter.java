/*
 * Wraps another RecyclerView adapter and inserts an ad row after every adItemInterval data rows,
 * shifting positions so the wrapped adapter still sees its own indices. Each ad row is filled
 * through a fallback chain. A Facebook Audience Network native ad is tried first. If that errors
 * while the holder's isError flag is set, an AdMob unified native ad is tried next. If that fails
 * to load, an in-house image ad is drawn in rotation from the splash activity's static list. The
 * holder's loaded flag stops a rebound ad row from requesting again, and instances come only from
 * Builder.
 */
package com.milarel.musicallytamilvideos.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.milarel.musicallytamilvideos.R;
import com.milarel.musicallytamilvideos.TamillyMainActivity;
import com.milarel.musicallytamilvideos.TamillyMySplashActivity;
import com.milarel.musicallytamilvideos.adhelper.TamillyMyAdsIds;
import com.milarel.musicallytamilvideos.holder.TamillyUnifiedNativeAdViewHolder;
import com.milarel.musicallytamilvideos.pojo.TamillyVideoImagePojo;
import com.rockerhieu.rvadapter.RecyclerViewAdapterWrapper;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TamillyAdHelperAdapter extends RecyclerViewAdapterWrapper {

    /**
     * Index of the next entry of TamillyMySplashActivity.imagePojos to show as a custom ad; shared
     * by every ad row of this adapter, advanced after each custom ad is bound and wrapped back to
     * 0 after the last entry.
     */
    private int imagePojoIndex = 0;
    /**
     * Settings collected by Builder; adItemInterval drives every position calculation below.
     */
    private final AdapterConfig config;
    /**
     * Holds only the most recent AdMob loader; each fallback call replaces it.
     */
    private AdLoader adLoader;


    /**
     * Mutable settings object shared by reference between a Builder and every adapter it builds.
     */
    private static class AdapterConfig {
        RecyclerView.Adapter adapter;
        int adItemInterval;
        GridLayoutManager gridLayoutManager;
    }


    public static class Builder {
        private final AdapterConfig config;

        private Builder(AdapterConfig config) {
            this.config = config;
        }

        /**
         * Starts a configuration with a default of 5 data rows per ad.
         */
        public static Builder with(@NonNull RecyclerView.Adapter adapter, Context mContext) {
            AdapterConfig config = new AdapterConfig();
            config.adapter = adapter;
            config.adItemInterval = 5;
            return new Builder(config);
        }

        /**
         * Must be positive, because getItemCount divides by it and the position helpers divide or
         * take a modulo by it plus one.
         */
        public Builder adItemInterval(int adItemInterval) {
            config.adItemInterval = adItemInterval;
            return this;
        }

        /**
         * Each call wraps the same config object, so later setter calls on this Builder also
         * change adapters already built.
         */
        public TamillyAdHelperAdapter build() {
            return new TamillyAdHelperAdapter(config);
        }
    }

    /**
     * View type for ad rows; the wrapped adapter's own view types must differ from 900 or its rows
     * would get ad holders.
     */
    private static final int TYPE_AD = 900;

    /**
     * The interval is validated before the span lookup is installed, so an invalid interval throws
     * before the layout manager is touched.
     */
    private TamillyAdHelperAdapter(AdapterConfig config) {
        super(config.adapter);

        this.config = config;

        checkSpanCountDivisible();

        applySpanSizeLookup();
    }

    /**
     * Throws IllegalArgumentException when a grid layout manager is configured and the interval is
     * not a multiple of its span count; for example interval 5 with 2 columns fails, while 6 with
     * 3 passes. With no grid manager nothing is checked.
     */
    private void checkSpanCountDivisible() {

        GridLayoutManager layoutManager = this.config.gridLayoutManager;

        if (layoutManager != null) {

            int spanCount = layoutManager.getSpanCount();

            if (config.adItemInterval % spanCount != 0) {

                throw new IllegalArgumentException(String.format(
                        "The adItemInterval (%d) is not divisible by number of columns in GridLayoutManager (%d)",
                        config.adItemInterval,
                        spanCount));
            }
        }
    }

    private void applySpanSizeLookup() {

        final GridLayoutManager layoutManager = this.config.gridLayoutManager;

        if (layoutManager == null) {
            return;
        }

        // The previous lookup is captured before it is replaced, because the new lookup delegates
        // ad positions to it.
        final GridLayoutManager.SpanSizeLookup originalLookup = layoutManager.getSpanSizeLookup();

        config.gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (isAdPosition(position)) {
                    return originalLookup.getSpanSize(position);
                }
                return 1;
            }
        });
    }

    /**
     * Adds one ad slot per full group of adItemInterval data items. With interval 5 and 12 data
     * items, 12 / 5 = 2 ads, giving 14 rows; 4 items give no ad. A zero interval throws
     * ArithmeticException here.
     */
    @Override
    public int getItemCount() {

        int itemCount = super.getItemCount();

        return itemCount + (itemCount / config.adItemInterval);
    }

    /**
     * Ad rows report TYPE_AD; every other row forwards the wrapped adapter's type at the shifted
     * data position.
     */
    @Override
    public int getItemViewType(int position) {

        if (isAdPosition(position)) {

            return TYPE_AD;

        } else {

            return super.getItemViewType(toDataPosition(position));
        }
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_AD) {

            return createAdViewHolder(parent);
        }

        return super.onCreateViewHolder(parent, viewType);
    }

    /**
     * Any exception thrown while binding is printed and swallowed, so one bad row does not stop
     * the list from binding.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            if (getItemViewType(position) == TYPE_AD) {

                loadFbNativeAd(holder);
            } else {

                super.onBindViewHolder(holder, toDataPosition(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a Facebook native ad only when an ID is configured and this holder has not yet been
     * filled; with no ID nothing is requested and no fallback runs. The cast holds because
     * createAdViewHolder builds every TYPE_AD holder.
     */
    private void loadFbNativeAd(RecyclerView.ViewHolder holder) {
        try {
            if (TamillyMyAdsIds.getInstance().getFbNative() != null) {
                TamillyUnifiedNativeAdViewHolder adHolder = (TamillyUnifiedNativeAdViewHolder) holder;
                if (!adHolder.loaded) {
                    NativeAd nativeAd = new NativeAd(adHolder.getAdView().getContext(), TamillyMyAdsIds.getInstance().getFbNative());
                    NativeAdBase.NativeAdLoadConfigBuilder builder = nativeAd.buildLoadAdConfig();
                    builder.withAdListener(new NativeAdListener() {
                        @Override
                        public void onMediaDownloaded(Ad ad) {
                            populateFbNativeAd(adHolder, nativeAd);
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Falls back to AdMob only while the holder's isError flag is set;
                            // otherwise nothing further is requested for this row.
                            if (adHolder.isError)
                                loadAdMobNativeAd(adHolder);
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Ignores callbacks for any ad other than the one this listener was
                            // created for; the view is populated later, from onMediaDownloaded,
                            // once the media has been fetched.
                            if (nativeAd != ad) {
                                return;
                            }
                            nativeAd.downloadMedia();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // An impression marks the holder as filled, so later binds of the same
                            // holder skip loading.
                            adHolder.isError = false;
                            adHolder.loaded = true;
                        }
                    });
                    nativeAd.loadAd(builder.build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the Facebook layout and hides the AdMob view and text container. The choices container
     * is cleared first so a rebind does not stack a second AdOptionsView. The call-to-action
     * button keeps its space but turns invisible when the ad has none, and icon, media and button
     * are registered as the clickable views.
     */
    private void populateFbNativeAd(TamillyUnifiedNativeAdViewHolder adHolder, NativeAd ad) {
        adHolder.nativeAdLayout.setVisibility(View.VISIBLE);
        adHolder.adChoicesContainer.removeAllViews();
        adHolder.getAdView().setVisibility(View.GONE);
        adHolder.mTvAdTxCont.setVisibility(View.GONE);
        adHolder.tvAdTitle.setText(ad.getAdvertiserName());
        adHolder.tvAdBody.setText(ad.getAdBodyText());
        adHolder.tvAdSponsoredLabel.setText(R.string.sponsored);
        adHolder.tvAdSocialContext.setText(ad.getAdSocialContext());
        adHolder.btnAdCallToAction.setText(ad.getAdCallToAction());
        adHolder.btnAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        final AdOptionsView adOptionsView = new AdOptionsView(adHolder.getAdView().getContext(), ad, adHolder.nativeAdLayout);
        adHolder.adChoicesContainer.addView(adOptionsView, 0);
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adHolder.ivAdIcon);
        clickableViews.add(adHolder.mvAdMedia);
        clickableViews.add(adHolder.btnAdCallToAction);
        ad.registerViewForInteraction(
                adHolder.nativeAdLayout,
                adHolder.mvAdMedia,
                adHolder.ivAdIcon,
                clickableViews
        );
    }

    // Maps a list position to the wrapped adapter's position by skipping the ad slots before it
    private int toDataPosition(int position) {

        // Counts the ad slots at or before position. With interval 5, position 4 gives offset 5 /
        // 6 = 0 and data position 4, while position 6 gives 7 / 6 = 1 and data position 5,
        // skipping the ad at 5.
        int offset = (position + 1) / (config.adItemInterval + 1);

        return position - offset;
    }

    private boolean isAdPosition(int position) {

        // Every (adItemInterval + 1)th row is an ad: with interval 5, positions 5, 11, 17 and so
        // on, since (5 + 1) % 6 == 0.
        return (position + 1) % (config.adItemInterval + 1) == 0;
    }

    @NonNull
    private RecyclerView.ViewHolder createAdViewHolder(ViewGroup parent) {

        // Every ad row uses this one layout; the Facebook, AdMob and custom ad views all live
        // inside it and are switched by visibility.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tamillyraw_item_admob, parent, false);
        return new TamillyUnifiedNativeAdViewHolder(view);
    }

    /**
     * Second step of the fallback chain. loaded is set only after an AdMob ad arrives, and any
     * load failure moves on to the custom ad. With no AdMob ID nothing is requested.
     */
    private void loadAdMobNativeAd(TamillyUnifiedNativeAdViewHolder holder) {
        if (TamillyMyAdsIds.getInstance().getAdMobNative() != null) {
            adLoader = new AdLoader.Builder(holder.getAdView().getContext(), TamillyMyAdsIds.getInstance().getAdMobNative())
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            populateAdMobNativeAdView(unifiedNativeAd, holder);
                            holder.loaded = true;
                        }
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            loadCustomAd(holder);
                        }
                    })
                    .build();

            AdRequest adRequest = new AdRequest.Builder().build();
            adLoader.loadAd(adRequest);
        }

    }

    /**
     * Shows the AdMob view and hides the Facebook layout and text container before filling assets.
     * A missing icon collapses its view with GONE, while a missing advertiser uses INVISIBLE so
     * the layout keeps its space. setNativeAd comes last, after every asset view is filled.
     */
    private void populateAdMobNativeAdView(UnifiedNativeAd nativeAd, TamillyUnifiedNativeAdViewHolder holder) {
        holder.getAdView().setVisibility(View.VISIBLE);
        holder.nativeAdLayout.setVisibility(View.GONE);
        holder.mTvAdTxCont.setVisibility(View.GONE);

        UnifiedNativeAdView adView = holder.getAdView();

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        com.google.android.gms.ads.formats.NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        adView.setNativeAd(nativeAd);

    }

    /**
     * Last step of the chain: hides the Facebook layout and shows the next image from the splash
     * list. A null list hides the custom container, while an empty list leaves loaded false and
     * shows nothing new. An IllegalArgumentException hides the AdMob view.
     */
    private void loadCustomAd(TamillyUnifiedNativeAdViewHolder holder) {
        try {
            holder.nativeAdLayout.setVisibility(View.GONE);
            TamillyMainActivity.getAddCustomAds();
            if (TamillyMySplashActivity.imagePojos != null) {
                if (TamillyMySplashActivity.imagePojos.size() != 0) {
                    // Marked loaded before the image arrives, so a rebind of this holder does not
                    // retry even if the image fails.
                    holder.loaded = true;
                    holder.mCustomCont.setVisibility(View.VISIBLE);
                    final TamillyVideoImagePojo pojo = TamillyMySplashActivity.imagePojos.get(imagePojoIndex);
                    // The file name is the last segment of the ad image path split on a literal
                    // slash; a path ending in /img/banner.png gives banner.png, which is used both
                    // to look up and to name the local copy.
                    String[] pathSegments = pojo.getAdimage().split(Pattern.quote("/"));
                    // A name already listed in customadimages is loaded from the local folder;
                    // otherwise the remote image is downloaded and then written into that folder.
                    if (TamillyMainActivity.customadimages.contains(pathSegments[pathSegments.length - 1])) {
                        String file = TamillyMainActivity.customads + "/" + pathSegments[pathSegments.length - 1];

                        try {
                            // Glide's disk and memory caches are both turned off, so reuse relies
                            // only on the folder copy.
                            Glide.with(holder.getAdView().getContext()).setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).
                                    load(file).addListener(new RequestListener<Drawable>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    // Returning false from either callback lets Glide still place
                                    // the result or error into mImageView.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    // The label and text container switch only once an image is
                                    // ready, so a failed load leaves them as they were.
                                    holder.mTvAd.setVisibility(View.VISIBLE);
                                    holder.mTvAdTxCont.setVisibility(View.GONE);
                                    return false;
                                }
                            }).into(holder.mImageView);

                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            Glide.with(holder.getAdView().getContext())
                                    .setDefaultRequestOptions(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                                    .load(pojo.getAdimage())
                                    .addListener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            holder.mTvAd.setVisibility(View.VISIBLE);
                                            holder.mTvAdTxCont.setVisibility(View.GONE);
                                            // Only a bitmap-backed drawable is cached; an animated
                                            // GIF, for example, shows but is loaded again next time.
                                            if (!(resource instanceof BitmapDrawable)) {
                                                return false;
                                            }
                                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                            // Cache the downloaded image locally for later use
                                            try (FileOutputStream out = new FileOutputStream(TamillyMainActivity.customads + "/" + pathSegments[pathSegments.length - 1])) {
                                                // The file is written as JPEG when its name holds jpg
                                                // or jpeg, and as PNG for any other name, such as a
                                                // png or a webp.
                                                if (pathSegments[pathSegments.length - 1].toLowerCase().contains("jpg") || pathSegments[pathSegments.length - 1].toLowerCase().contains("jpeg")) {
                                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                                                } else {
                                                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            return false;
                                        }
                                    }).into(holder.mImageView);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    // The click handler sets the two static flags on TamillyMainActivity before
                    // opening the advertised package's store page with an ACTION_VIEW intent.
                    holder.mCustomCont.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TamillyMainActivity.call = true;
                            TamillyMainActivity.value = 2;
                            holder.getAdView().getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + pojo.getAdpkg())));
                        }
                    });
                    // Advances the shared index: with three entries it goes 0, 1, 2, then back to
                    // 0, so consecutive ad rows show different ads.
                    if (imagePojoIndex == TamillyMySplashActivity.imagePojos.size() - 1) {
                        imagePojoIndex = 0;
                    } else {
                        imagePojoIndex++;
                    }
                }
            } else {
                holder.mCustomCont.setVisibility(View.GONE);
            }
        } catch (IllegalArgumentException e) {
            holder.getAdView().setVisibility(View.GONE);
        }
    }
}
