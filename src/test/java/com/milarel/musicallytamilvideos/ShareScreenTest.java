/*
 * Robolectric tests of the share screen, reached through AppRobot by opening the first category
 * and tapping a video row. Each test serves a temporary clips folder from a local video site whose
 * files differ in size, so a saved copy shows which clip was fetched. They cover the favourite
 * toggle and its database row, the stream chosen for playback, downloading before sharing to any
 * app or to WhatsApp, a failed or cancelled download, and the landscape layout.
 */
package com.milarel.musicallytamilvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.milarel.musicallytamilvideos.Database.TamillyVideoDatabaseitem;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import videosite.VideoSiteServer;

@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {

    @Rule
    public TemporaryFolder clips = new TemporaryFolder();
    private HttpServer site;

    @Before
    public void startVideoSite() throws IOException {
        // kuthu1 exists as an .hd file of 3 bytes and a plain file of 1 byte; kuthu2 only as a
        // plain file of 20,000 bytes.
        Files.write(clips.newFile("kuthu1.hd.mp4").toPath(), new byte[]{2, 2, 2});
        Files.write(clips.newFile("kuthu1.mp4").toPath(), new byte[]{1});
        Files.write(clips.newFile("kuthu2.mp4").toPath(), new byte[20_000]);
        site = VideoSiteServer.start(clips.getRoot(), VideoSiteServer.PORT);
    }

    @After
    public void stopVideoSite() {
        // No delay, so the fixed port is free for the next test.
        site.stop(0);
    }

    private static String playing(TamillyShareVidActivity screen) {
        VideoView videoView = screen.findViewById(R.id.videoView);
        // The stream address is resolved in the background, so the path appears only after some
        // main-thread turns.
        AppRobot.waitFor("the stream", () -> shadowOf(videoView).getVideoPath() != null);
        return shadowOf(videoView).getVideoPath();
    }

    private static int icon(ImageButton button) {
        // The drawable resource the button shows, to tell the favourite icons apart.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private static File saved(TamillyShareVidActivity screen) {
        // Every saved clip must land in the MusicallyTamilVideos folder of external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "MusicallyTamilVideos"), screen.videoFile.getParentFile());
        return screen.videoFile;
    }

    @Test
    public void favouriteTogglesAndSurvivesReopening() {
        TamillyShareVidActivity screen = AppRobot.openVideo(0);
        assertEquals("Kuthu beat \u0BA4\u0BAE\u0BBF\u0BB4\u0BCD", ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
        ImageButton favourite = screen.findViewById(R.id.floatingActionButton2);
        assertEquals(R.drawable.fav, icon(favourite));

        // The first tap adds a row whose link is the video's link.
        favourite.performClick();
        assertEquals(R.drawable.selfav, icon(favourite));
        assertEquals("Added to favorites list.", ShadowToast.getTextOfLatestToast());
        assertEquals("kuthu1", new TamillyVideoDatabaseitem(screen).getAll().get(0).getLink());

        // A fresh screen starts from the database, so the filled icon shows that the row survived.
        screen = AppRobot.openVideo(0);
        favourite = screen.findViewById(R.id.floatingActionButton2);
        assertEquals(R.drawable.selfav, icon(favourite));
        // The second tap deletes by link and leaves the table empty.
        favourite.performClick();
        assertEquals(R.drawable.fav, icon(favourite));
        assertEquals("Removed from favorites list.", ShadowToast.getTextOfLatestToast());
        assertTrue(new TamillyVideoDatabaseitem(screen).getAll().isEmpty());
    }

    @Test
    public void withoutAVideoTheScreenCloses() {
        // With no video handed over, the screen is built directly rather than from the list.
        TamillyShareVidActivity.setitem(null);
        TamillyShareVidActivity screen = Robolectric.buildActivity(TamillyShareVidActivity.class).setup().get();
        assertEquals("Something Wrong", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void playsItag22BeforeItag18() {
        // kuthu1 has both files and the .hd one is played; kuthu2 has only the plain one, which is
        // used.
        assertTrue(playing(AppRobot.openVideo(0)).endsWith("/clips/kuthu1.hd.mp4"));
        assertTrue(playing(AppRobot.openVideo(1)).endsWith("/clips/kuthu2.mp4"));
    }

    @Test
    public void aClipWithoutStreamClosesTheScreen() {
        // Row 2's video has no stream on the site, so the screen gives up after its background
        // lookup.
        TamillyShareVidActivity screen = AppRobot.openVideo(2);
        AppRobot.waitFor("the toast", () -> "Video not available".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void shareToAllDownloadsThenOffersTheChooser() {
        TamillyShareVidActivity screen = AppRobot.openVideo(1);
        // Waiting for playback makes sure the clip's address is known before sharing.
        playing(screen);
        screen.findViewById(R.id.floatingActionButton3).performClick();
        // The chooser starts only after the download ends in the background.
        AppRobot.waitFor("the chooser", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share To", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // The clip goes out as a content URI, not a file path.
        assertEquals("content", stream.getScheme());
        // The full 20,000 bytes are saved and the progress bar reaches 100.
        assertEquals(20_000, saved(screen).length());
        assertEquals(100, ((ProgressBar) screen.findViewById(R.id.pbProgressIndicator)).getProgress());

        // A clip already saved is shared at once.
        TamillyShareVidActivity again = AppRobot.openVideo(1);
        again.findViewById(R.id.floatingActionButton3).performClick();
        // No wait here: the saved file is reused, so the chooser starts during the click.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(again).getNextStartedActivity().getAction());
    }

    @Test
    public void aFailedDownloadSaysSoKeepsNoPartAndCanBeTriedAgain() throws IOException {
        TamillyShareVidActivity screen = AppRobot.openVideo(1);
        playing(screen);
        File clip = new File(clips.getRoot(), "kuthu2.mp4");
        // Removing the clip after playback makes the next download fail on the site.
        clip.delete();
        screen.findViewById(R.id.floatingActionButton).performClick();
        AppRobot.waitFor("the error", () -> ShadowToast.getTextOfLatestToast().startsWith("Download error: "));
        // The failed download leaves no file behind, and nothing is started.
        assertFalse(saved(screen).exists());
        assertNull(shadowOf(screen).getNextStartedActivity());

        Files.write(clip.toPath(), new byte[]{3, 3});
        // With a 2-byte clip back on the site, sharing again downloads afresh and saves exactly
        // those 2 bytes.
        screen.findViewById(R.id.floatingActionButton3).performClick();
        AppRobot.waitFor("the chooser", () -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(2, saved(screen).length());
    }

    @Test
    public void backDuringADownloadCancelsItAndDeletesThePart() throws IOException {
        // The latch holds back the second half of the body, so the download is caught midway.
        CountDownLatch rest = new CountDownLatch(1);
        // Port 0 on loopback picks any free port.
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.createContext("/", exchange -> {
            // The header promises 20,000 bytes; only 10,000 are sent until the latch opens or 10
            // seconds pass.
            exchange.sendResponseHeaders(200, 20_000);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(new byte[10_000]);
                body.flush();
                rest.await(10, TimeUnit.SECONDS);
                body.write(new byte[10_000]);
            } catch (InterruptedException | IOException ignored) {
            }
        });
        slow.start();
        try {
            TamillyShareVidActivity screen = AppRobot.openVideo(1);
            playing(screen);
            // Once playback has resolved the address, the download is pointed at the slow server
            // instead.
            screen.videoUrl = "http://localhost:" + slow.getAddress().getPort() + "/kuthu2.mp4";
            screen.findViewById(R.id.floatingActionButton3).performClick();
            // The download writes to partFile first, so a nonzero length means it is under way.
            AppRobot.waitFor("the first part", () -> screen.partFile.length() > 0);
            screen.onBackPressed();
            // Releasing the server after back lets its handler end while the screen cleans up.
            rest.countDown();
            // Cancelling deletes the part, no final file is made and no chooser opens.
            AppRobot.waitFor("the part to go", () -> !screen.partFile.exists());
            assertFalse(saved(screen).exists());
            assertTrue(screen.isFinishing());
            assertNull(shadowOf(screen).getNextStartedActivity());
        } finally {
            // The slow server is stopped even when an assertion fails.
            slow.stop(0);
        }
    }

    @Test
    public void shareToWhatsAppSendsItThereOrSaysItIsMissing() {
        TamillyShareVidActivity screen = AppRobot.openVideo(1);
        playing(screen);
        // The device has no WhatsApp yet, so after the download only the toast appears.
        screen.findViewById(R.id.floatingActionButton).performClick();
        AppRobot.waitFor("the toast", () -> "Whatsapp is not installed".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(screen).getNextStartedActivity());

        ComponentName whatsApp = new ComponentName("com.whatsapp", "com.whatsapp.Main");
        // A launcher activity under the com.whatsapp package makes the app count as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(whatsApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(whatsApp, launcher);
        // The clip is already saved, so the send starts within the click.
        screen.findViewById(R.id.floatingActionButton).performClick();
        Intent send = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void landscapeHidesButtonsAndAdsAndPortraitBringsThemBack() {
        TamillyShareVidActivity screen = AppRobot.openVideo(1);
        ActivityController<? extends Activity> controller = AppRobot.opened;
        // Copying the current configuration changes only the orientation.
        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        assertEquals(View.GONE, screen.findViewById(R.id.floatingActionButton3).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.shareadlayout).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_banner_share).getVisibility());
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        Configuration portrait = new Configuration(landscape);
        portrait.orientation = Configuration.ORIENTATION_PORTRAIT;
        controller.configurationChange(portrait);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.floatingActionButton3).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.shareadlayout).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_banner_share).getVisibility());
        assertEquals(0, screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
