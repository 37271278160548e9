package com.milarel.musicallytamilvideos;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Drives the app as a user would: from the launcher, through taps, waiting for its work. */
class AppRobot {

    /** The controller of the activity opened last, for the system's calls to it. */
    static ActivityController<? extends Activity> opened;

    /** Starts the manifest's launcher activity and returns the screen it opens. */
    static TamillyMainActivity launch() {
        // FileProvider keeps the storage roots it found in a static cache, while each test gets a
        // new external storage folder.
        try {
            // Reflection on a private field: if the field is absent, the test fails with
            // AssertionError.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Granted ahead, so the main screen makes no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest must name a launcher activity: the splash screen, which opens the grid and
        // finishes.
        assertNotNull("no launcher activity", launch);
        // setup() runs create, start and resume, so the splash screen has read the feed and
        // started the grid.
        Activity splash = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
        // The cast fails if the splash screen opened no grid, as when the feed could not be read.
        return (TamillyMainActivity) open(splash);
    }

    /** From the start, opens the first category and taps its video at the given row. */
    static TamillyShareVidActivity openVideo(int row) {
        RecyclerView grid = launch().findViewById(R.id.rv_albums);
        Activity list = tap(grid, 0, R.id.image);
        return (TamillyShareVidActivity) tap(list.findViewById(R.id.rv_videos), row, View.NO_ID);
    }

    /** Taps a view of the list row at the given position (the row itself for NO_ID), opens what it starts. */
    static Activity tap(RecyclerView recyclerView, int position, int viewId) {
        // The row must be laid out; an off-screen position gives null here.
        View row = recyclerView.findViewHolderForAdapterPosition(position).itemView;
        (viewId == View.NO_ID ? row : row.findViewById(viewId)).performClick();
        // The list's activity, the RecyclerView's context, is the one that started the next
        // screen.
        return open((Activity) recyclerView.getContext());
    }

    /** Opens the activity that the given one started last, as the system would. */
    static Activity open(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        // Kept in opened so tests can recreate or rotate that screen.
        opened = Robolectric.buildActivity(activityClass(next), next).setup();
        // Lets posted layout run, so rows exist for the next tap.
        settle();
        return opened.get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Explicit intents only: getComponent() must be set.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main thread for a while, so posted work and layout happen. */
    static void settle() {
        // Advances the paused main looper by 50 ms of simulated time; no real time passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main thread until the condition holds, while background work goes on. */
    static void waitFor(String what, BooleanSupplier condition) {
        // Ten seconds of real time, since downloads and image loads run on other threads.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            // Each round runs 20 ms of main-thread work, then sleeps 10 ms of real time for
            // background threads.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The rows that the list shows, each as the texts of its visible views. */
    static List<String> rows(RecyclerView recyclerView) {
        // Only rows now attached as children, not every adapter position.
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            rows.add(texts(recyclerView.getChildAt(i)));
        }
        return rows;
    }

    static String texts(View view) {
        // A hidden or gone view counts as no text, and so do its children.
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder texts = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = texts(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    // Non-empty child texts are joined with " | ". A row with a title and hidden
                    // ad text gives just the title.
                    texts.append(texts.length() > 0 ? " | " : "").append(child);
                }
            }
        }
        return texts.toString();
    }
}
