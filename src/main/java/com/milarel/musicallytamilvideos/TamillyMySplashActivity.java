/*
 * Loads the bundled feed at launch and fills the static data the other screens read: ad unit ids
 * into TamillyMyAdsIds, house ads into imagePojos, and categories with a name-keyed video map.
 * onCreate reads the raw resource, parses it through readFeed and only then starts the category
 * grid, so the grid finds the lists filled. finish is called after both the success and the
 * failure path.
 */
package com.milarel.musicallytamilvideos;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.milarel.musicallytamilvideos.adhelper.TamillyMyAdsIds;
import com.milarel.musicallytamilvideos.pojo.TamillyVideoCategorypojo;
import com.milarel.musicallytamilvideos.pojo.TamillyVideoImagePojo;
import com.milarel.musicallytamilvideos.pojo.TamillyVideopojo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * The launcher: reads the app's feed (res/raw/tamillyfeed.json) into the ad ids, the house ads,
 * the categories and their videos, then opens the category grid.
 */
public class TamillyMySplashActivity extends AppCompatActivity {

    public static ArrayList<TamillyVideoImagePojo> imagePojos;
    /**
     * Category order follows the feed; videos maps each catname to its list and is read by the
     * grid and the list screen.
     */
    static List<TamillyVideoCategorypojo> categories;
    static Map<String, List<TamillyVideopojo>> videos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try (InputStream inputStream = getResources().openRawResource(R.raw.tamillyfeed)) {
            // The \A delimiter makes the whole stream one token, so next() returns the complete
            // file.
            readFeed(new JSONObject(new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next()));
            startActivity(new Intent(this, TamillyMainActivity.class));
        } catch (IOException | JSONException e) {
            // A read or parse failure shows this toast and opens no grid; finish below still
            // closes the splash.
            Toast.makeText(this, "Please check your connection", Toast.LENGTH_SHORT).show();
        }
        finish();
    }

    private static void readFeed(JSONObject feed) throws JSONException {
        // optString with a null fallback leaves an id null when its key is absent, while a missing
        // customads or categories array throws and ends in the toast.
        TamillyMyAdsIds.getInstance().setFbNative(feed.optString("fbnative", null));
        TamillyMyAdsIds.getInstance().setAdMobNative(feed.optString("admobnative", null));
        TamillyMyAdsIds.getInstance().setAdMobBanner(feed.optString("admobbanner", null));

        imagePojos = new ArrayList<>();
        JSONArray customAds = feed.getJSONArray("customads");
        for (int i = 0; i < customAds.length(); i++) {
            JSONObject ad = customAds.getJSONObject(i);
            imagePojos.add(new TamillyVideoImagePojo(ad.getString("adimage"), ad.getString("adpkg")));
        }

        categories = new ArrayList<>();
        videos = new HashMap<>();
        JSONArray feedCategories = feed.getJSONArray("categories");
        for (int i = 0; i < feedCategories.length(); i++) {
            JSONObject category = feedCategories.getJSONObject(i);
            String catname = category.getString("catname");
            categories.add(new TamillyVideoCategorypojo(catname, category.getString("catimage"), category.getString("ads")));
            List<TamillyVideopojo> categoryVideos = new ArrayList<>();
            JSONArray feedVideos = category.getJSONArray("videos");
            for (int j = 0; j < feedVideos.length(); j++) {
                JSONObject video = feedVideos.getJSONObject(j);
                categoryVideos.add(new TamillyVideopojo(video.getString("title"), video.getString("link")));
            }
            // A repeated catname keeps both categories in the list, but the map holds only the
            // later list of videos.
            videos.put(catname, categoryVideos);
        }
    }
}
