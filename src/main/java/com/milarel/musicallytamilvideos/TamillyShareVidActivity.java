/*
 * Plays one video, chosen before launch, and lets the user share it, mark it as a favorite and see
 * ads around it. onCreate takes the video from the static currentVideo and builds a local file
 * name from its title and link. It then resolves a playable stream with YouTubeExtractor and
 * starts the VideoView once the stream is prepared. Both share buttons reuse an existing file in
 * the MusicallyTamilVideos folder, or else run DownloadVideoTask, whose onPostExecute sends the
 * finished file to the share intent picked by shareToAll. The native ad slot tries an Audience
 * Network ad first, then an AdMob native ad, then a custom image ad, each step starting only when
 * the one before it fails.
 */
package com.milarel.musicallytamilvideos;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import at.huber.youtubeExtractor.VideoMeta;
import at.huber.youtubeExtractor.YouTubeExtractor;
import at.huber.youtubeExtractor.YtFile;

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
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.milarel.musicallytamilvideos.Database.TamillyVideoDatabaseitem;
import com.milarel.musicallytamilvideos.adhelper.TamillyBannerLifeCycle;
import com.milarel.musicallytamilvideos.adhelper.TamillyBannerLoader;
import com.milarel.musicallytamilvideos.adhelper.TamillyMyAdsIds;
import com.milarel.musicallytamilvideos.app.TamillyMyApp;
import com.milarel.musicallytamilvideos.helper.TamillyMyUtilHelper;
import com.milarel.musicallytamilvideos.holder.TamillyUnifiedNativeAdViewHolder;
import com.milarel.musicallytamilvideos.pojo.TamillyVideoImagePojo;
import com.milarel.musicallytamilvideos.pojo.TamillyVideopojo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;

public class TamillyShareVidActivity extends AppCompatActivity {

    /**
     * Holds the video title with every "/" removed so it can be used inside a file name. For
     * example, "A/B" becomes "AB".
     */
    private String videoTitle;
    VideoView videoView;
    /**
     * videoUrl starts as the prelink resource plus videoLink, and extraction replaces it with the
     * stream URL that playback and DownloadVideoTask then use. videoLink is the raw link and also
     * forms part of the local file name.
     */
    String videoUrl, videoLink;
    TamillyVideoDatabaseitem database;
    /**
     * Static and shared by every instance of this activity. setitem must fill it before the
     * activity starts, because onCreate reads it at once.
     */
    static TamillyVideopojo currentVideo;

    ProgressDialog progressDialog;

    TamillyMyApp app;

    ImageButton shareAllButton, shareWhatsAppButton, favoriteButton;

    TextView titleText;

    /**
     * isNotFavorite stays true until a database row with the same link is found. shareToAll
     * decides which share action follows a finished download: true chooses shareall and false
     * chooses shareVideo.
     */
    Boolean isNotFavorite = true, shareToAll;

    /**
     * Refilled by getFromSdcard on each share click with the bare file names found in the download
     * folder.
     */
    ArrayList<String> sdcardFiles;

    File videoFile, partFile;

    /**
     * Replaced with a fresh task only after a failed download, because an AsyncTask can run only
     * once.
     */
    DownloadVideoTask downloadTask;

    private ProgressBar progressBar;
    private TextView progressCount;
    int progressState;

    /**
     * Receives holder.itemView from whichever ad source succeeds, whether Audience Network, AdMob
     * or the custom ad.
     */
    RelativeLayout nativeAdContainer;
    RelativeLayout shareAdLayout;
    RelativeLayout contentLayout;

    TextView adText;

    RelativeLayout bannerContainer;

    TextView adTextView;

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A NullPointerException anywhere in setup, such as a null currentVideo or a missing view,
        // is caught at the end of onCreate, which shows a toast and leaves the screen.
        try {
            setContentView(R.layout.tamillyvideoactivity_share);

            nativeAdContainer = findViewById(R.id.downloadfbnative);
            adText = findViewById(R.id.adtext);

            progressBar = findViewById(R.id.pbProgressIndicator);
            progressCount = findViewById(R.id.tvProgressCount);

            bannerContainer = findViewById(R.id.rl_banner_share);

            // The banner is requested only while a network is available. Otherwise the container
            // stays empty, and the lifecycle calls further down still receive it.
            if (TamillyMyUtilHelper.isNetworkOn(this)) {
                TamillyBannerLoader.build(this, bannerContainer, AdSize.MEDIUM_RECTANGLE);
            }

            shareAdLayout = findViewById(R.id.shareadlayout);
            contentLayout = findViewById(R.id.layout);

            videoView = findViewById(R.id.videoView);
            adTextView = findViewById(R.id.tv_adTxt_nativeDown);
            shareAllButton = findViewById(R.id.floatingActionButton3);
            shareWhatsAppButton = findViewById(R.id.floatingActionButton);
            favoriteButton = findViewById(R.id.floatingActionButton2);
            titleText = findViewById(R.id.textView2);

            app = (TamillyMyApp) getApplicationContext();

            // The dialog cannot be cancelled by the user. It closes when the video is prepared or
            // when playback fails.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Video Loading...");
            progressDialog.setCancelable(false);

            downloadTask = new DownloadVideoTask(this);

            videoTitle = currentVideo.getTitle().replace("/", "");
            videoLink = currentVideo.getLink();
            // The title and the link are joined with the literal "**^^**" marker, and the share
            // buttons check for exactly this name to decide whether the video is already on disk.
            videoFile = new File(Environment.getExternalStorageDirectory().getPath() + "/MusicallyTamilVideos/" + videoTitle + "**^^**" + videoLink + ".mp4");
            // A download is written under this name and renamed only when complete, so a partial
            // file never counts as downloaded.
            partFile = new File(videoFile.getPath() + ".part");

            // The download folder is created if it does not exist yet, so the later file writes
            // have somewhere to go.
            File direct = new File(Environment.getExternalStorageDirectory().getPath(), "MusicallyTamilVideos");
            database = new TamillyVideoDatabaseitem(this);

            // Favorites are matched by link only, and the loop stops at the first match.
            for (int i = 0; i < database.getAll().size(); i++) {
                if (database.getAll().get(i).getLink().equals(currentVideo.getLink())) {
                    isNotFavorite = false;
                    break;
                }
            }

            if (!isNotFavorite) {
                favoriteButton.setImageResource(R.drawable.selfav);
            }

            if (!direct.exists()) {
                direct.mkdirs();
            }
            titleText.setText(StringEscapeUtils.unescapeJava(videoTitle));

            progressDialog.show();

            // This is the page-style URL given to the extractor. When extraction succeeds,
            // onExtractionComplete overwrites videoUrl with the direct stream URL.
            videoUrl = getString(R.string.prelink).concat(videoLink);

            extractVideoUrl(videoUrl);

            // Shares through the system chooser. The cached file is used if it exists; otherwise
            // the video is downloaded first and onPostExecute calls shareall.
            shareAllButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        progressBar.setVisibility(View.VISIBLE);
                        progressCount.setVisibility(View.VISIBLE);
                        progressState = 4;
                        shareToAll = true;
                        // The WhatsApp button stays disabled until the download fails or the
                        // activity resumes, so it cannot start a second download.
                        shareWhatsAppButton.setEnabled(false);

                        // The list is rebuilt on every click, so a file deleted since the last
                        // click is no longer counted as present.
                        sdcardFiles = new ArrayList<>();
                        getFromSdcard();

                        if (sdcardFiles.contains(videoTitle + "**^^**" + videoLink + ".mp4")) {
                            progressBar.setVisibility(View.INVISIBLE);
                            progressCount.setVisibility(View.INVISIBLE);
                            shareall();
                        } else {
                            // An AsyncTask instance can run only once, so executing downloadTask
                            // while it runs throws IllegalStateException, which the catch below
                            // absorbs.
                            downloadTask.execute(videoUrl);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });


            // Toggles favorite state. The database is scanned again on each click because
            // isNotFavorite is not reset to false after an add.
            favoriteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Worked case: the first click finds no row, adds the video and leaves
                    // isNotFavorite true. The second click's scan then finds the row, sets the
                    // flag false and takes the removal branch.
                    for (int i = 0; i < database.getAll().size(); i++) {
                        if (database.getAll().get(i).getLink().equals(currentVideo.getLink())) {
                            isNotFavorite = false;
                            break;
                        }
                    }

                    if (isNotFavorite) {
                        favoriteButton.setImageResource(R.drawable.selfav);
                        database.addItem(currentVideo);
                        Toast.makeText(TamillyShareVidActivity.this, "Added to favorites list.", Toast.LENGTH_SHORT).show();
                    } else {
                        // After removal the flag goes back to true, so the next click adds the
                        // video again.
                        database.deleteitem(currentVideo);
                        favoriteButton.setImageResource(R.drawable.fav);
                        isNotFavorite = true;
                        Toast.makeText(TamillyShareVidActivity.this, "Removed from favorites list.", Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // Follows the same flow as the share-to-all button, but with shareToAll set to false
            // so a finished download goes to shareVideo.
            shareWhatsAppButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        progressBar.setVisibility(View.VISIBLE);
                        progressCount.setVisibility(View.VISIBLE);
                        progressState = 4;
                        shareToAll = false;
                        shareWhatsAppButton.setEnabled(false);

                        sdcardFiles = new ArrayList<>();
                        getFromSdcard();

                        if (sdcardFiles.contains(videoTitle + "**^^**" + videoLink + ".mp4")) {
                            progressBar.setVisibility(View.INVISIBLE);
                            progressCount.setVisibility(View.INVISIBLE);
                            shareVideo();
                        } else {
                            downloadTask.execute(videoUrl);
                        }
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
            });

            DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // The ad fallback chain starts here only when an Audience Network placement id is
            // configured; otherwise no native ad is requested.
            if (TamillyMyAdsIds.getInstance().getFbNative() != null) {
                loadFbNativeAd();
            }
        } catch (NullPointerException e) {
            // The toast uses the application context because the activity may be only partly set
            // up when this runs.
            Toast.makeText(app, "Something Wrong", Toast.LENGTH_SHORT).show();
            onBackPressed();
        }
    }

    /**
     * Loads an Audience Network native ad. Binding waits for its media to download, and a load
     * error passes the same holder on to loadAdMobNativeAd.
     */
    private void loadFbNativeAd() {
        TamillyUnifiedNativeAdViewHolder holder = new TamillyUnifiedNativeAdViewHolder(LayoutInflater.from(this).inflate(R.layout.tamillyraw_item_admob, null));
        NativeAd nativeAd = new NativeAd(this, TamillyMyAdsIds.getInstance().getFbNative());
        NativeAdBase.NativeAdLoadConfigBuilder nativeAdLoadConfigBuilder = nativeAd.buildLoadAdConfig();
        nativeAdLoadConfigBuilder.withAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Falls back only while holder.isError is set. A logged impression clears it, so
                // an error after an impression starts no AdMob request.
                if (holder.isError) {
                    loadAdMobNativeAd(holder);
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one this method created.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // The ad is not shown yet; onMediaDownloaded binds it once its media is local.
                nativeAd.downloadMedia();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
                holder.isError = false;
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                bindFbNativeAd(holder, nativeAd);
            }
        });
        // The listener is attached through the load config, so every callback above belongs to
        // this single request.
        nativeAd.loadAd(nativeAdLoadConfigBuilder.build());
    }

    /**
     * Fills the AdMob view inside the shared holder and hides the Audience Network layout and both
     * placeholder texts, so only one ad format shows.
     */
    private void populateAdMobNativeAd(UnifiedNativeAd nativeAd, TamillyUnifiedNativeAdViewHolder holder) {
        holder.getAdView().setVisibility(View.VISIBLE);
        holder.nativeAdLayout.setVisibility(View.GONE);
        holder.mTvAdTxCont.setVisibility(View.GONE);
        adTextView.setVisibility(View.GONE);
        UnifiedNativeAdView adView = holder.getAdView();

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());

        // The call-to-action view is cast to Button, so the layout must declare a Button there.
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Icon and advertiser may be missing, so check before displaying them.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);

        }

        // A missing advertiser uses INVISIBLE rather than GONE, so its space in the layout stays
        // reserved.
        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Registers the ad with the view only after every asset view is filled.
        adView.setNativeAd(nativeAd);


    }

    /**
     * Second step of the chain. It runs only when an AdMob native unit id exists, and a load
     * failure moves on to loadCustomAd.
     */
    private void loadAdMobNativeAd(TamillyUnifiedNativeAdViewHolder holder) {
        if (TamillyMyAdsIds.getInstance().getAdMobNative() != null) {

            AdLoader adLoader = new AdLoader.Builder(holder.getAdView().getContext(), TamillyMyAdsIds.getInstance().getAdMobNative())
                    .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd ad) {
                            populateAdMobNativeAd(ad, holder);
                            // The holder view is attached only after it has been populated.
                            nativeAdContainer.addView(holder.itemView);
                        }
                    })
                    .withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                            loadCustomAd(holder);
                        }
                    }).build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Must be called before this activity starts, because onCreate reads the value without
     * checking for null.
     */
    public static void setitem(TamillyVideopojo item) {
        currentVideo = item;
    }

    /**
     * Shows the Audience Network layout, hides the AdMob view and attaches the holder to the
     * container before filling in its text.
     */
    private void bindFbNativeAd(TamillyUnifiedNativeAdViewHolder holder, NativeAd nativeAd) {
        holder.nativeAdLayout.setVisibility(View.VISIBLE);
        // Clears the AdChoices container before adding a new options view, so repeated binds do
        // not stack options icons.
        holder.adChoicesContainer.removeAllViews();
        holder.getAdView().setVisibility(View.GONE);
        holder.mTvAdTxCont.setVisibility(View.GONE);
        adTextView.setVisibility(View.GONE);
        nativeAdContainer.addView(holder.itemView);
        holder.tvAdTitle.setText(nativeAd.getAdvertiserName());
        holder.tvAdBody.setText(nativeAd.getAdBodyText());
        holder.tvAdSponsoredLabel.setText(R.string.sponsored);
        holder.tvAdSocialContext.setText(nativeAd.getAdSocialContext());
        holder.btnAdCallToAction.setText(nativeAd.getAdCallToAction());
        // The button is made INVISIBLE rather than GONE when there is no call to action, which
        // keeps the layout stable.
        holder.btnAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

        AdOptionsView adChoicesView = new AdOptionsView(holder.getAdView().getContext(), nativeAd, holder.nativeAdLayout);
        holder.adChoicesContainer.addView(adChoicesView, 0);

        List<View> clickableViews = new ArrayList<>();

        clickableViews.add(holder.ivAdIcon);
        clickableViews.add(holder.mvAdMedia);
        clickableViews.add(holder.btnAdCallToAction);
        // Only the icon, the media view and the button react to clicks; the title and body text do
        // not.
        nativeAd.registerViewForInteraction(holder.nativeAdLayout, holder.mvAdMedia, holder.ivAdIcon, clickableViews);
    }

    /**
     * Last step of the chain. It shows the first entry of TamillyMySplashActivity.imagePojos,
     * loading the image from the local customads folder if its file name is listed there and from
     * the remote adimage URL otherwise.
     */
    private void loadCustomAd(TamillyUnifiedNativeAdViewHolder holder) {
        try {
            holder.nativeAdLayout.setVisibility(View.GONE);
            TamillyMainActivity.getAddCustomAds();
            if (TamillyMySplashActivity.imagePojos != null) {
                // An empty list leaves the container unchanged; a null list hides the custom
                // container.
                if (TamillyMySplashActivity.imagePojos.size() != 0) {
                    adTextView.setVisibility(View.GONE);
                    nativeAdContainer.addView(holder.itemView);
                    holder.mCustomCont.setVisibility(View.VISIBLE);
                    TamillyVideoImagePojo videoImagePojo = TamillyMySplashActivity.imagePojos.get(0);
                    // The file name is the last "/" segment of the image URL. For example,
                    // "x/y/banner.png" gives "banner.png", which is used both for the lookup and
                    // for the saved copy.
                    final String[] pathSegments = videoImagePojo.getAdimage().split(Pattern.quote("/"));
                    if (TamillyMainActivity.customadimages.contains(pathSegments[pathSegments.length - 1])) {
                        String uri = TamillyMainActivity.customads + "/" + pathSegments[pathSegments.length - 1];
                        try {
                            // Both Glide loads skip the disk and memory caches. Reuse comes only
                            // from the copy this method writes into customads itself.
                            Glide.with(holder.getAdView().getContext())
                                    .setDefaultRequestOptions(new RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                                            .skipMemoryCache(true))
                                    .load(uri)
                                    .addListener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            // Returning false lets Glide put the drawable into
                                            // mImageView as usual.
                                            holder.mTvAd.setVisibility(View.VISIBLE);
                                            holder.mTvAdTxCont.setVisibility(View.GONE);
                                            return false;
                                        }
                                    })
                                    .into(holder.mImageView);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            Glide.with(holder.getAdView().getContext())
                                    .setDefaultRequestOptions(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).
                                            skipMemoryCache(true))
                                    .load(videoImagePojo.getAdimage())
                                    .addListener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                            holder.mTvAd.setVisibility(View.VISIBLE);
                                            holder.mTvAdTxCont.setVisibility(View.GONE);
                                            // Only a BitmapDrawable is cached; an animated or
                                            // other drawable type shows but is loaded again next
                                            // time.
                                            if (!(resource instanceof BitmapDrawable)) {
                                                return false;
                                            }
                                            Bitmap bitmap = ((BitmapDrawable) resource).getBitmap();


                                            try (FileOutputStream out = new FileOutputStream(TamillyMainActivity.customads + "/" + pathSegments[pathSegments.length - 1])) {
                                                // The format comes from the file name: names
                                                // containing jpg or jpeg are saved as JPEG, and any
                                                // other name, such as a png or a webp, as PNG.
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
                                    })
                                    .into(holder.mImageView);
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                    }
                    // The click opens the Play Store details page for adpkg and sets
                    // TamillyMainActivity.call and value. onResume and onDestroy set them back to
                    // false and 0.
                    holder.mCustomCont.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TamillyMainActivity.call = true;
                            TamillyMainActivity.value = 2;
                            holder.getAdView().getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + videoImagePojo.getAdpkg())));
                        }
                    });
                }
            } else {
                holder.mCustomCont.setVisibility(View.GONE);
            }
        } catch (IllegalArgumentException e) {
            holder.getAdView().setVisibility(View.GONE);
        }
    }

    /**
     * Scales by the horizontal physical density xdpi against the 160 dpi baseline. For example, 10
     * dp at an xdpi of 320 gives round(10 * 2.0) = 20 px.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Resolves the watch URL into stream files off the main thread, then plays the chosen stream.
     * The resolved URL is kept in videoUrl for any later download.
     */
    @SuppressLint("StaticFieldLeak")
    private void extractVideoUrl(String url) {
        YouTubeExtractor mExtractor = new YouTubeExtractor(this) {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // The loading dialog is shown again, since extraction and preparing the player can
                // take a while.
                progressDialog.show();
            }

            @Override
            public void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta) {
                try {

                    // A null result means extraction failed, and the screen closes with a toast.
                    if (ytFiles == null) {
                        Toast.makeText(app, "Video not available", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    } else if (ytFiles.toString().toLowerCase().contains("itag=22".toLowerCase())) {
                        if (ytFiles.get(22).getUrl() != null) {
                            videoUrl = ytFiles.get(22).getUrl();
                        }


                    } else if (ytFiles.toString().toLowerCase().contains("itag=18".toLowerCase())) {
                        if (ytFiles.get(18).getUrl() != null) {
                            videoUrl = ytFiles.get(18).getUrl();
                        }


                    } else {
                        Toast.makeText(app, "Video not available", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }


                    // The false argument hides the fast-forward and rewind buttons on the
                    // controller.
                    MediaController mediaController = new MediaController(TamillyShareVidActivity.this, false);
                    videoView.setVideoPath(videoUrl);
                    videoView.setMediaController(mediaController);
                    // VideoView defers start until the stream is prepared. onPrepared also starts
                    // playback and closes the dialog.
                    videoView.start();

                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mediaPlayer) {
                            mediaPlayer.start();
                            progressDialog.dismiss();
                        }
                    });

                    // Any playback error closes the dialog and the activity.
                    videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            try {

                                progressDialog.dismiss();

                                Toast.makeText(app, "Video not play, Try again later", Toast.LENGTH_SHORT).show();
                                finish();


                            } catch (IllegalArgumentException ex) {

                                ex.printStackTrace();

                            }
                            // Returning true marks the error as handled, so VideoView shows no
                            // error dialog of its own.
                            return true;
                        }

                    });

                } catch (NullPointerException e) {
                    Toast.makeText(app, "Video not available", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        };

        // Runs the extractor on the url given by onCreate, the prelink-based videoUrl;
        // onExtractionComplete then receives its result.
        mExtractor.extract(url, true, false);
    }


    /**
     * Appends the bare names of every entry in the download folder to sdcardFiles. The caller must
     * set up sdcardFiles first.
     */
    public void getFromSdcard() {
        try {
            File file = new File(Environment.getExternalStorageDirectory().getPath(), "MusicallyTamilVideos");
            if (file.isDirectory()) {
                File[] listFile = file.listFiles();

                // listFiles returns null if the folder cannot be read, and in that case nothing is
                // added.
                if (listFile != null && listFile.length > 0) {
                    for (File aListFile : listFile) {
                        sdcardFiles.add(aListFile.getName());
                    }
                }
            }
        } catch (NullPointerException e) {
            Toast.makeText(app, "Unable to share right now", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Cancelling interrupts the running download; onCancelled then releases the wake lock and
     * deletes the partial file.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The task is cancelled only while it is RUNNING. A pending or finished task is left
        // alone.
        if (downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadTask.cancel(true);
        }
    }

    /**
     * Runs only when the activity handles rotation itself instead of being recreated. Portrait
     * shows the controls at a 200 dp player height, and landscape hides them and fills the screen.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                shareWhatsAppButton.setVisibility(View.VISIBLE);
                favoriteButton.setVisibility(View.VISIBLE);
                shareAllButton.setVisibility(View.VISIBLE);
                shareAdLayout.setVisibility(View.VISIBLE);
                bannerContainer.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // The 200 dp height is converted with the display density. For example, at density
                // 2.0 it becomes 400 px.
                layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200, getResources().getDisplayMetrics());
                contentLayout.setLayoutParams(layoutParams);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                shareWhatsAppButton.setVisibility(View.GONE);
                favoriteButton.setVisibility(View.GONE);
                shareAllButton.setVisibility(View.GONE);
                shareAdLayout.setVisibility(View.GONE);
                bannerContainer.setVisibility(View.GONE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // The player takes the full current display size, and FLAG_FULLSCREEN below hides
                // the status bar.
                layoutParams.height = displayMetrics.heightPixels;
                layoutParams.width = displayMetrics.widthPixels;
                contentLayout.setLayoutParams(layoutParams);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sends the downloaded file straight to the com.whatsapp package. If that package has no
     * launch intent, only a toast is shown.
     */
    public void shareVideo() {
        try {

            try {
                // getUriForFile needs the authority to match a FileProvider declared for the app
                // and the file to lie under its configured paths. Otherwise it throws, and the
                // outer catch shows the toast.
                Uri videoURI = FileProvider.getUriForFile(this, "com.milarel.musicallytamilvideos.provider", videoFile);

                if (getPackageManager().getLaunchIntentForPackage("com.whatsapp") != null) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("video/*");
                    shareIntent.setPackage("com.whatsapp");
                    // The read grant lets the receiving app open the content URI without storage
                    // permission.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                    startActivity(shareIntent);
                } else {
                    Toast.makeText(app, "Whatsapp is not installed", Toast.LENGTH_SHORT).show();
                }
            } catch (IllegalStateException e) {
                Toast.makeText(app, "Whatsapp not installed", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(app, "Whatsapp is not installed", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Sends the same file through a system chooser, so the user picks the target app.
     */
    public void shareall() {
        try {
            try {
                // Create the URI from the media
                Uri videoURI = FileProvider.getUriForFile(this, "com.milarel.musicallytamilvideos.provider", videoFile);
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("video/*");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_STREAM, videoURI);
                startActivity(Intent.createChooser(shareIntent, "Share To"));
            } catch (IllegalStateException e) {
                Toast.makeText(app, "Unable to share right now", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(app, "Unable to share right now", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class DownloadVideoTask extends AsyncTask<String, Integer, String> {

        private PowerManager.WakeLock wakeLock;
        private Context context;

        DownloadVideoTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream inputStream = null;
            HttpURLConnection httpURLConnection = null;
            OutputStream outputStream = null;

            try {
                URL url = new URL(sUrl[0]);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.connect();

                // Follow temporary redirects manually
                if (httpURLConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    do {
                        // Each hop reads the Location header of the previous response. The loop
                        // continues only while the answer is 302, so any other code ends it and
                        // the download continues from there.
                        URL urll = new URL(httpURLConnection.getHeaderField("Location"));
                        httpURLConnection.disconnect();
                        httpURLConnection = (HttpURLConnection) urll.openConnection();
                        httpURLConnection.connect();
                    } while (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP);
                }

                // This is -1 when the server sends no length, and in that case progress is never
                // published.
                int lengthOfFile = httpURLConnection.getContentLength();

                inputStream = httpURLConnection.getInputStream();

                // partFile is created or overwritten, so bytes left by an earlier failed run are
                // replaced.
                outputStream = new FileOutputStream(partFile);

                byte[] byteArray = new byte[4096];
                // bytes is a long so that bytes * 100 cannot overflow for large files.
                long bytes = 0;

                int i;
                while ((i = inputStream.read(byteArray)) != -1) {

                    // Checked once per 4 KB chunk, so cancellation takes effect within one read.
                    if (isCancelled()) {
                        inputStream.close();
                        return null;
                    }

                    bytes += i;

                    if (lengthOfFile > 0) {
                        // Worked case: 2,048 of 8,192 bytes gives 2048 * 100 / 8192 = 25 percent.
                        publishProgress((int) (bytes * 100 / lengthOfFile));
                    }
                    outputStream.write(byteArray, 0, i);
                }
            } catch (Exception e) {
                // Returning the exception text sends onPostExecute down its error branch, which
                // shows the text in a toast.
                return e.toString();
            } finally {
                // Streams and the connection are closed on every path, including early returns and
                // errors.
                try {
                    if (outputStream != null)
                        outputStream.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException ignored) {
                }

                if (httpURLConnection != null)
                    httpURLConnection.disconnect();
            }
            return null;
        }

        @Override
        protected void onCancelled(String result) {
            super.onCancelled(result);
            wakeLock.release();
            partFile.delete();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);
            progressBar.setMax(100);
            progressCount.setText(MessageFormat.format("{0} %", progress[0]));
            progressBar.setProgress(progress[0]);
        }

        @Override
        protected void onPostExecute(String result) {
            // The wake lock is acquired in onPreExecute with a 10 minute timeout (10 * 60 * 1000
            // ms), so it is released here, in onCancelled, or expires by itself.
            wakeLock.release();
            // A non-null result means the download failed. The partial file is removed and the
            // WhatsApp button is enabled again for another try.
            if (result != null) {
                Toast.makeText(context, "Download error: " + result, Toast.LENGTH_LONG).show();
                partFile.delete();
                progressBar.setProgress(0);
                shareWhatsAppButton.setEnabled(true);
                // A task runs only once: a new one is ready for the retry.
                downloadTask = new DownloadVideoTask(context);
            } else {
                // The finished file takes its own name and is handed to the media scanner.
                partFile.renameTo(videoFile);
                // The scan lets media apps see the new file. The completion callback does nothing.
                MediaScannerConnection.scanFile(TamillyShareVidActivity.this, new String[]{videoFile.getPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String s, Uri uri) {
                    }
                });
                progressBar.setVisibility(View.GONE);
                progressCount.setVisibility(View.GONE);

                // The flag was set by whichever button started this download.
                if (shareToAll) {
                    shareall();
                } else {
                    shareVideo();
                }
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.e("pre", "preexicuted");
            Toast.makeText(TamillyShareVidActivity.this, "Please wait until end of process...", Toast.LENGTH_LONG).show();
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // The class name is used as the wake lock tag.
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, DownloadVideoTask.class.getName());
            wakeLock.acquire(10 * 60 * 1000L);
        }
    }

    @Override
    protected void onDestroy() {
        TamillyMainActivity.call = false;
        TamillyMainActivity.value = 0;
        TamillyBannerLifeCycle.onDestroy(bannerContainer);
        super.onDestroy();
        // suspend releases the player's resources after the activity is destroyed.
        videoView.suspend();
    }

    @Override
    protected void onPause() {
        TamillyBannerLifeCycle.onPause(bannerContainer);
        super.onPause();
        videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        TamillyMainActivity.call = false;
        TamillyMainActivity.value = 0;
        videoView.resume();
        TamillyBannerLifeCycle.onResume(bannerContainer);
        // The WhatsApp button is enabled again on every resume, even while a download is still
        // running.
        shareWhatsAppButton.setEnabled(true);
    }
}
