/*
 * Fills a RecyclerView with category tiles and with native ad slots at the positions listed in
 * adPositions. Ordinary categories open TamillyListVideoAct, and promoted ones open a Play Store
 * page. For an ad slot, onBindViewHolder asks the Facebook native SDK for an ad. A Facebook error
 * can fall back to AdMob through loadAdMobAd, and an AdMob failure falls back to the splash
 * activity's custom image ads in bindCustomAd. The ad holder's loaded and isError flags tie these
 * steps together, and adIndex rotates the custom ads across every slot.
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
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.milarel.musicallytamilvideos.TamillyListVideoAct;
import com.milarel.musicallytamilvideos.TamillyMainActivity;
import com.milarel.musicallytamilvideos.TamillyMySplashActivity;
import com.milarel.musicallytamilvideos.adhelper.TamillyMyAdsIds;
import com.milarel.musicallytamilvideos.holder.TamillyUnifiedNativeAdViewHolder;
import com.milarel.musicallytamilvideos.pojo.TamillyVideoCategorypojo;
import com.milarel.musicallytamilvideos.pojo.TamillyVideoImagePojo;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.text.WordUtils;

public class TamillyRvAlbumsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<TamillyVideoCategorypojo> categories;
    /**
     * Adapter positions to show as ads. Because getItemCount counts only categories, an ad slot
     * takes the place of the category at that index. With 10 categories and positions [3], ten
     * rows appear, and category 3 is never shown.
     */
    List<Integer> adPositions;
    /**
     * Differs from the type 0 that super.getItemViewType returns for every other row, so
     * onCreateViewHolder can tell the two layouts apart.
     */
    public static final int TYPE_AD = 200;
    /**
     * Index into TamillyMySplashActivity.imagePojos of the next custom ad to show. It is shared by
     * all ad slots and advanced on each custom bind.
     */
    private int adIndex = 0;
    /**
     * Replaced on every loadAdMobAd call, so it refers only to the latest request.
     */
    private AdLoader adLoader;


    /**
     * Holds the views of a category row. adText is made visible only for promoted entries.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView title, adText;
        ImageView image;

        MyViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            adText = view.findViewById(R.id.adText);
            image = view.findViewById(R.id.image);

        }
    }


    /**
     * Keeps the given lists themselves, not copies. Later changes to them affect what the adapter
     * reports.
     */
    public TamillyRvAlbumsAdapter(Context mContext, List<TamillyVideoCategorypojo> albumList,
                                  List<Integer> adPositions) {
        this.context = mContext;
        this.categories = albumList;
        this.adPositions = adPositions;
    }

    @Override
    public int getItemCount() {
        // Ad slots are not added to this count. They reuse positions that also index categories.
        return categories.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The int is boxed, so List.contains compares it by equals. The check is a linear scan on
        // every call.
        if (adPositions.contains(position)) {
            return TYPE_AD;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Any exception not caught further in shows a toast and finishes the host. This cast
        // requires the context to be a TamillyMainActivity.
        try {
            int viewType = getItemViewType(position);

            if (viewType == TYPE_AD) {
                // Without a Facebook id, no ad is requested at all. The AdMob and custom fallbacks
                // are reached only from the Facebook error callback.
                if (TamillyMyAdsIds.getInstance().getFbNative() != null) {
                    TamillyUnifiedNativeAdViewHolder unifiedNativeAdViewHolder = (TamillyUnifiedNativeAdViewHolder) holder;
                    // Set once an impression, an AdMob ad or a custom ad has been shown. A rebound
                    // holder that is already loaded starts no new request, while one that is not
                    // yet loaded asks again.
                    if (!unifiedNativeAdViewHolder.loaded) {
                        final NativeAd nativeAd = new NativeAd(context,
                                TamillyMyAdsIds.getInstance().getFbNative());
                        NativeAdBase.NativeAdLoadConfigBuilder loadAdConfig = nativeAd.buildLoadAdConfig();

                        loadAdConfig.withAdListener(new NativeAdListener() {
                            @Override
                            public void onMediaDownloaded(Ad ad) {
                                // Binding waits for the media to download, not just for the ad to
                                // load. The views are filled only when the image or video is
                                // ready.
                                bindFacebookAd(unifiedNativeAdViewHolder, nativeAd);
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                // Falls back only while the holder's isError flag is still true.
                                // onLoggingImpression clears that flag after a Facebook
                                // impression.
                                if (unifiedNativeAdViewHolder.isError &&
                                        TamillyMyAdsIds.getInstance().getAdMobNative() != null) {
                                    loadAdMobAd(unifiedNativeAdViewHolder);
                                }
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                // Ignores a callback that belongs to a different ad object.
                                if (nativeAd != ad) {
                                    return;
                                }
                                nativeAd.downloadMedia();
                            }

                            @Override
                            public void onAdClicked(Ad ad) { }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                unifiedNativeAdViewHolder.isError = false;
                                unifiedNativeAdViewHolder.loaded = true;
                            }
                        });
                        // The request runs asynchronously. The callbacks above bind into the
                        // holder captured here whenever they fire.
                        nativeAd.loadAd(loadAdConfig.build());
                    }

                }
            } else {
                try {
                    MyViewHolder myViewHolder = (MyViewHolder) holder;
                    final TamillyVideoCategorypojo album = categories.get(position);
                    // For promoted entries, catname has the form "title**package". For example,
                    // "Some Game**com.example.game" shows "Some game" and opens the Play Store
                    // page for com.example.game. If "**" is missing, there is no package and a tap
                    // opens nothing.
                    if (album.getAds().equals("yes")) {
                        myViewHolder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        Glide.with(context).load(album.getCatimage()).into(myViewHolder.image);
                        String title = StringEscapeUtils.unescapeJava((album.getCatname().split(Pattern.quote("**")))[0].toLowerCase());
                        myViewHolder.title.setText(WordUtils.capitalize(title));
                        myViewHolder.adText.setVisibility(View.VISIBLE);
                        myViewHolder.image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Without a "**" there is no package part. The tap returns before
                                // any flags or intents.
                                if (album.getCatname().split(Pattern.quote("**")).length < 2) {
                                    return;
                                }
                                // Sets static flags on the main activity before leaving the app.
                                // The value 1 marks a promoted category, and bindCustomAd uses 2
                                // for a custom ad.
                                TamillyMainActivity.call = true;
                                TamillyMainActivity.value = 1;
                                context.startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("http://play.google.com/store/apps/details?id=" + (album.getCatname().split(Pattern.quote("**")))[1])));
                            }
                        });
                    } else {


                        // Scale type and adText are set in both branches because holders are
                        // recycled. A holder that last showed a promoted entry would otherwise
                        // keep FIT_CENTER and the visible ad label.
                        myViewHolder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                        myViewHolder.adText.setVisibility(View.GONE);
                        Glide.with(context).load(album.getCatimage()).into(myViewHolder.image);
                        // Slashes are removed only from the shown title. The intent below passes
                        // the raw catname, slashes included.
                        String catName = StringEscapeUtils.unescapeJava(album.getCatname().replace("/", ""));
                        myViewHolder.title.setText(WordUtils.capitalize(catName));

                        myViewHolder.image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Intent intent = new Intent(context, TamillyListVideoAct.class);
                                intent.putExtra("title", album.getCatname());
                                context.startActivity(intent);

                            }
                        });
                    }

                } catch (IllegalArgumentException e) {
                    // Only logged, so the row may stay partly bound. Glide.with throws this
                    // exception, for example, when the activity is already destroyed.
                    e.printStackTrace();
                }
            }
        } catch (Exception ex) {
            Toast.makeText(context,"Please check your connection",Toast.LENGTH_SHORT).show();
            ((TamillyMainActivity)context).finish();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The ad layout holds the Facebook, AdMob and custom ad containers together. Each bind
        // method shows one of them and hides the others.
        if (viewType == TYPE_AD) {
            View unifiedNativeLayoutView = LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.tamillyraw_item_admob,
                    parent, false);
            return new TamillyUnifiedNativeAdViewHolder(unifiedNativeLayoutView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tamillyvideoitem_recyclermain, parent, false);

            return new MyViewHolder(itemView);

        }
    }

    /**
     * Shows the Facebook layout and hides the AdMob view and mTvAdTxCont before filling in text
     * from the loaded ad.
     */
    private void bindFacebookAd(final TamillyUnifiedNativeAdViewHolder fbHolder, NativeAd nativeAd) {

        fbHolder.nativeAdLayout.setVisibility(View.VISIBLE);
        // Clears any AdOptionsView from an earlier bind so that a rebound holder does not collect
        // several.
        fbHolder.adChoicesContainer.removeAllViews();
        fbHolder.getAdView().setVisibility(View.GONE);
        fbHolder.mTvAdTxCont.setVisibility(View.GONE);
        fbHolder.tvAdTitle.setText(nativeAd.getAdvertiserName());
        fbHolder.tvAdBody.setText(nativeAd.getAdBodyText());
        fbHolder.tvAdSponsoredLabel.setText(R.string.sponsored);
        fbHolder.tvAdSocialContext.setText(nativeAd.getAdSocialContext());
        fbHolder.btnAdCallToAction.setText(nativeAd.getAdCallToAction());
        fbHolder.btnAdCallToAction.setVisibility(nativeAd.hasCallToAction() ?
                View.VISIBLE : View.INVISIBLE);

        // The call-to-action uses INVISIBLE rather than GONE, so its space stays reserved when the
        // ad has none. The options view is then placed first in its container.
        AdOptionsView adOptionsView = new AdOptionsView(context,
                nativeAd, fbHolder.nativeAdLayout);
        fbHolder.adChoicesContainer.addView(adOptionsView, 0);

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(fbHolder.ivAdIcon);
        clickableViews.add(fbHolder.mvAdMedia);
        clickableViews.add(fbHolder.btnAdCallToAction);

        // Registers the whole layout with the ad. Taps are routed through the SDK only for the
        // icon, the media view and the call-to-action button.
        nativeAd.registerViewForInteraction(
                fbHolder.nativeAdLayout,
                fbHolder.mvAdMedia,
                fbHolder.ivAdIcon,
                clickableViews);
    }

    /**
     * Used only after an AdMob failure. It shows the custom ad at adIndex, taken from the image
     * list the splash activity filled in.
     */
    private void bindCustomAd(final TamillyUnifiedNativeAdViewHolder unifiedNativeAdViewHolder) {

        try {
            unifiedNativeAdViewHolder.nativeAdLayout.setVisibility(View.GONE);
            TamillyMainActivity.getAddCustomAds();
            // A null list hides the custom container. An empty list changes nothing, so the
            // container keeps whatever visibility it had.
            if (TamillyMySplashActivity.imagePojos != null) {
                if (TamillyMySplashActivity.imagePojos.size() != 0) {
                    unifiedNativeAdViewHolder.loaded = true;
                    unifiedNativeAdViewHolder.mCustomCont.setVisibility(View.VISIBLE);

                    final TamillyVideoImagePojo imagePojo = TamillyMySplashActivity.imagePojos.get(adIndex);
                    // The last path segment is the cache file name. For example, "a/b/banner.jpg"
                    // gives "banner.jpg", looked up in customadimages and stored as customads +
                    // "/banner.jpg".
                    String[] pathSegments = imagePojo.getAdimage().split(Pattern.quote("/"));
                    // Use the locally cached copy if this image was saved before
                    if (TamillyMainActivity.customadimages.contains(pathSegments[pathSegments.length - 1])) {
                        String uri = TamillyMainActivity.customads + "/" + pathSegments[pathSegments.length - 1];
                        try {
                            // setDefaultRequestOptions changes the defaults of the context's Glide
                            // request manager, not just this load. Later loads through
                            // Glide.with(context), such as category thumbnails, also skip the disk
                            // and memory caches.
                            Glide.with(context).setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).load(uri).addListener(new RequestListener<Drawable>() {
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {

                                    unifiedNativeAdViewHolder.mTvAd.setVisibility(View.VISIBLE);
                                    unifiedNativeAdViewHolder.mTvAdTxCont.setVisibility(View.GONE);
                                    // Returning false lets Glide still put the drawable into
                                    // mImageView itself.
                                    return false;
                                }

                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                    return false;
                                }
                            }).into(unifiedNativeAdViewHolder.mImageView);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // On a cache miss the image loads from its URL. Once it is shown, it
                            // is written to the same path the lookup above reads.
                            Glide.with(this.context).setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).load(imagePojo.getAdimage()).addListener(new RequestListener<Drawable>() {
                                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                    unifiedNativeAdViewHolder.mTvAd.setVisibility(View.VISIBLE);
                                    unifiedNativeAdViewHolder.mTvAdTxCont.setVisibility(View.GONE);

                                    // Only a bitmap-backed drawable is cached; an animated GIF, for
                                    // example, shows but is loaded again next time.
                                    if (!(resource instanceof BitmapDrawable)) {
                                        return false;
                                    }
                                    Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();
                                    // Save the downloaded image to the local ad cache
                                    try (FileOutputStream outputStream = new FileOutputStream(TamillyMainActivity.customads + "/" + pathSegments[pathSegments.length - 1])) {
                                        // The format is chosen by a substring match on the file
                                        // name: "jpg" or "jpeg" gives JPEG, and any other name,
                                        // such as a png or a webp, is written as PNG.
                                        if (pathSegments[pathSegments.length - 1].toLowerCase().contains("jpg") || pathSegments[pathSegments.length - 1].toLowerCase().contains("jpeg")) {
                                            // Quality 100 applies to JPEG. PNG is lossless and
                                            // ignores the value.
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                                        } else {
                                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                    return false;
                                }

                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {

                                    return false;
                                }
                            }).into(unifiedNativeAdViewHolder.mImageView);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }

                    unifiedNativeAdViewHolder.mCustomCont.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            TamillyMainActivity.call = true;
                            TamillyMainActivity.value = 2;
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + imagePojo.getAdpkg())));
                        }
                    });
                    // Rotates through the list and wraps to the start. With three images, adIndex
                    // goes 0, 1, 2 and back to 0, so successive custom slots show different ads.
                    if (adIndex == TamillyMySplashActivity.imagePojos.size() - 1) {
                        adIndex = 0;
                    } else {
                        adIndex += 1;
                    }
                }
            } else {
                unifiedNativeAdViewHolder.mCustomCont.setVisibility(View.GONE);
            }
        } catch (IllegalArgumentException e) {
            // On this exception the AdMob view is hidden. The custom container keeps whatever
            // state it had reached.
            unifiedNativeAdViewHolder.getAdView().setVisibility(View.GONE);
        }
    }

    /**
     * Shows the AdMob view and hides the Facebook and text containers. The casts require the
     * holder to have set headline and advertiser TextViews, a Button call-to-action and an
     * ImageView icon on the ad view.
     */
    private void populateAdMobAdView(UnifiedNativeAd unifiedNativeAd, TamillyUnifiedNativeAdViewHolder adHolder) {

        adHolder.getAdView().setVisibility(View.VISIBLE);
        adHolder.nativeAdLayout.setVisibility(View.GONE);
        adHolder.mTvAdTxCont.setVisibility(View.GONE);

        UnifiedNativeAdView adView = adHolder.getAdView();


        TextView adHeadLine = ((TextView) adView.getHeadlineView());
        adHeadLine.setText(unifiedNativeAd.getHeadline());
        TextView adBody = ((TextView) adView.getBodyView());
        adBody.setText(unifiedNativeAd.getBody());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        Button ctaButton = ((Button) adView.getCallToActionView());
        ctaButton.setText(unifiedNativeAd.getCallToAction());


        com.google.android.gms.ads.formats.NativeAd.Image icon = unifiedNativeAd.getIcon();
        // A missing icon uses GONE and frees its space. A missing advertiser below uses INVISIBLE
        // and keeps its space.
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }
        // Called after all assets are filled, so the ad is attached to a fully populated view.
        adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * A successful load fills the holder and marks it loaded, which stops later binds from
     * requesting again. A failed load falls through to bindCustomAd.
     */
    private void loadAdMobAd(final TamillyUnifiedNativeAdViewHolder unifiedNativeAdViewHolder) {
        adLoader = new AdLoader.Builder(context,
                TamillyMyAdsIds.getInstance().getAdMobNative()).forUnifiedNativeAd(unifiedNativeAd -> {
            populateAdMobAdView(unifiedNativeAd, unifiedNativeAdViewHolder);
            unifiedNativeAdViewHolder.loaded = true;
        }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                bindCustomAd(unifiedNativeAdViewHolder);
            }
        }).build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }


}
