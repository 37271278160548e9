/*
 * Robolectric tests of the ad slots, driven through AppRobot from the launcher. A local video site
 * serves the temporary clips folder; it is started before each test and stopped after it. The
 * tests check that house ads fill the grid, list and share screen slots in turn, that their images
 * are cached in the customads folder, that a tap records the store visit and opens the store page,
 * and that the share screen's banner depends on the network.
 */
package com.milarel.musicallytamilvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.milarel.musicallytamilvideos.holder.TamillyUnifiedNativeAdViewHolder;
import com.milarel.musicallytamilvideos.pojo.TamillyVideoImagePojo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import videosite.VideoSiteServer;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Rule
    public TemporaryFolder clips = new TemporaryFolder();
    private HttpServer site;

    @Before
    public void startVideoSite() throws IOException {
        // An empty clip is enough here; no test in this class reads its bytes.
        clips.newFile("kuthu1.mp4");
        site = VideoSiteServer.start(clips.getRoot(), VideoSiteServer.PORT);
    }

    @After
    public void stopVideoSite() {
        // Stopping with no delay frees the fixed port for the next test's server.
        site.stop(0);
    }

    /** Waits for the house ad in the slot, taps it and returns the store page that opens. */
    private static String houseAd(TamillyUnifiedNativeAdViewHolder slot) {
        AppRobot.waitFor("the house ad", () -> slot.mTvAd.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, slot.mTvAdTxCont.getVisibility());
        slot.mCustomCont.performClick();
        // The static flag and value record that a house ad sent the user away; the tests expect 2
        // for that case.
        assertTrue(TamillyMainActivity.call);
        assertEquals(2, TamillyMainActivity.value);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    private static TamillyUnifiedNativeAdViewHolder slot(RecyclerView recyclerView, int position) {
        // Scrolling first makes the list bind the row; findViewHolderForAdapterPosition gives null
        // for rows not laid out.
        recyclerView.scrollToPosition(position);
        AppRobot.settle();
        return (TamillyUnifiedNativeAdViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void slotsShowTheHouseAdsInTurnAndFromTheCacheAfterTheFirstShowing() {
        RecyclerView grid = AppRobot.launch().findViewById(R.id.rv_albums);
        // Position 5 is the first ad slot: after the fifth category, (4 + 1) % 5 == 0, so the
        // placeholder goes in at index 5.
        assertEquals("http://play.google.com/store/apps/details?id=com.example.tamilquiz", houseAd(slot(grid, 5)));
        File firstImage = new File(TamillyMainActivity.customads, "housead_one.png");
        assertTrue(firstImage.length() > 0);
        // Only the image of the ad already shown is cached so far.
        assertFalse(new File(TamillyMainActivity.customads, "housead_two.png").exists());

        // The first house ad's own image is gone now: only the cached copy can show it again.
        TamillyMySplashActivity.imagePojos.set(0, new TamillyVideoImagePojo("file:///android_asset/gone/housead_one.png", "com.example.tamilquiz"));
        // Tapping the first category's image opens its video list.
        Activity list = AppRobot.tap(grid, 0, R.id.image);
        RecyclerView videos = list.findViewById(R.id.rv_videos);
        // In the list the slots sit at 5 and 11: videos 0 to 4, an ad, videos 6 to 10, an ad. The
        // first slot can only have used the cached file.
        assertEquals("http://play.google.com/store/apps/details?id=com.example.tamilquiz", houseAd(slot(videos, 5)));
        assertEquals("http://play.google.com/store/apps/details?id=com.example.tamilkeyboard", houseAd(slot(videos, 11)));
        // The second image reaches the cache in the background, hence the wait.
        AppRobot.waitFor("the second image in the cache", () -> new File(TamillyMainActivity.customads, "housead_two.png").length() > 0);
    }

    @Test
    public void aGifHouseAdShowsInTheGridTheListAndTheShareScreen() throws IOException {
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "gif", clips.newFile("housead.gif"));
        AppRobot.launch();
        // The first house ad now points at a GIF on the local site; recreating the grid makes it
        // rebuild its slots with that entry.
        TamillyMySplashActivity.imagePojos.set(0, new TamillyVideoImagePojo("http://localhost:" + VideoSiteServer.PORT + "/clips/housead.gif", "com.example.tamilquiz"));
        AppRobot.opened.recreate();
        RecyclerView grid = AppRobot.opened.get().findViewById(R.id.rv_albums);
        assertEquals("http://play.google.com/store/apps/details?id=com.example.tamilquiz", houseAd(slot(grid, 5)));
        RecyclerView videos = AppRobot.tap(grid, 0, R.id.image).findViewById(R.id.rv_videos);
        assertEquals("http://play.google.com/store/apps/details?id=com.example.tamilquiz", houseAd(slot(videos, 5)));
        // Tapping the row itself, not a child view, opens the share screen.
        ViewGroup adContainer = AppRobot.tap(videos, 0, View.NO_ID).findViewById(R.id.downloadfbnative);
        AppRobot.waitFor("the ad", () -> adContainer.getChildCount() == 1);
        assertEquals("http://play.google.com/store/apps/details?id=com.example.tamilquiz",
                houseAd(new TamillyUnifiedNativeAdViewHolder(adContainer.getChildAt(0))));
    }

    @Test
    public void theShareScreenShowsTheFirstHouseAdAndTheBanner() {
        TamillyShareVidActivity screen = AppRobot.openVideo(0);
        ViewGroup adContainer = screen.findViewById(R.id.downloadfbnative);
        AppRobot.waitFor("the ad", () -> adContainer.getChildCount() == 1);
        assertEquals("http://play.google.com/store/apps/details?id=com.example.tamilquiz",
                houseAd(new TamillyUnifiedNativeAdViewHolder(adContainer.getChildAt(0))));
        // The share screen's own placeholder text hides once the house ad fills its slot.
        assertEquals(View.GONE, screen.findViewById(R.id.tv_adTxt_nativeDown).getVisibility());

        ViewGroup banner = screen.findViewById(R.id.rl_banner_share);
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void withoutNetworkTheShareScreenHasNoBanner() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Removing the active network makes the connectivity check report offline before the share
        // screen opens.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        TamillyShareVidActivity screen = AppRobot.openVideo(0);
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.rl_banner_share)).getChildCount());
    }
}
