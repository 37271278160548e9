/*
 * Robolectric tests that launch the main screen through AppRobot, read the category grid at
 * rv_albums as row texts, then click or rebind rows and check the screen or Intent that follows.
 * AppRobot.opened holds the launched activity. The last test changes the static
 * TamillyMySplashActivity.categories list and recreates the activity so the grid is rebuilt from
 * it.
 */
package com.milarel.musicallytamilvideos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.milarel.musicallytamilvideos.holder.TamillyUnifiedNativeAdViewHolder;
import com.milarel.musicallytamilvideos.pojo.TamillyVideoCategorypojo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void startShowsTheGridOfTheFeed() {
        TamillyMainActivity main = AppRobot.launch();
        RecyclerView grid = main.findViewById(R.id.rv_albums);
        // Row 5 holds the ad slot, which is filled in only after launch, so reading the rows
        // before this wait would miss it.
        AppRobot.waitFor("the ad slot", () -> AppRobot.rows(grid).get(5).equals("Ad"));
        List<String> rows = AppRobot.rows(grid);
        // Positions 6 and 7 lie below the first laid-out rows, so scrolling and then taking the
        // last two children appends them. For the eight expected entries, the first read must give
        // exactly positions 0 to 5.
        grid.scrollToPosition(7);
        AppRobot.settle();
        rows.addAll(AppRobot.rows(grid).subList(grid.getChildCount() - 2, grid.getChildCount()));
        System.out.println("Grid: " + rows);
        assertEquals(Arrays.asList("Kuthu Songs", "Melody Hits", "Dance Duets", "Tamil Quiz | Ad", "Comedy Scenes", "Ad",
                "Mass Dialogues", "Love Status"), rows);
    }

    @Test
    public void aCategoryOpensItsVideosWithAnAdRowAfterEveryFifth() {
        RecyclerView grid = AppRobot.launch().findViewById(R.id.rv_albums);
        Activity list = AppRobot.tap(grid, 0, R.id.image);
        // The title extra is the tapped category name in lower case, so Kuthu Songs gives kuthu
        // songs.
        assertEquals("kuthu songs", list.getIntent().getStringExtra("title"));
        RecyclerView videos = list.findViewById(R.id.rv_videos);
        List<String> rows = AppRobot.rows(videos);
        assertEquals(Arrays.asList("Kuthu beat \u0BA4\u0BAE\u0BBF\u0BB4\u0BCD", "Village kuthu", "Festival drums",
                "Temple street dance", "Night market kuthu"), rows.subList(0, 5));
        assertTrue(videos.findViewHolderForAdapterPosition(5) instanceof TamillyUnifiedNativeAdViewHolder);
        videos.scrollToPosition(6);
        AppRobot.settle();
        assertEquals("Rooftop kuthu", AppRobot.texts(videos.findViewHolderForAdapterPosition(6).itemView));
        // The count covers video rows and ad rows together, which is why position 6 is the sixth
        // video.
        assertEquals(14, videos.getAdapter().getItemCount());

        TamillyShareVidActivity screen = (TamillyShareVidActivity) AppRobot.tap(videos, 6, View.NO_ID);
        assertEquals("Rooftop kuthu", ((TextView) screen.findViewById(R.id.textView2)).getText().toString());
    }

    @Test
    public void aPromotedEntryOpensTheStorePageOfItsPackage() {
        TamillyMainActivity main = AppRobot.launch();
        RecyclerView grid = main.findViewById(R.id.rv_albums);
        // Position 3 is the promoted Tamil Quiz entry. Its click must start a VIEW intent for the
        // store page of that entry's package and set the static call and value fields.
        grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.image).performClick();
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.example.tamilquiz", store.getDataString());
        assertTrue(TamillyMainActivity.call);
        assertEquals(1, TamillyMainActivity.value);
    }

    @Test
    public void aPromotedRowReusedForACategoryHidesItsAdLabelAndOneWithoutAPackageOpensNothing() {
        RecyclerView grid = AppRobot.launch().findViewById(R.id.rv_albums);
        RecyclerView.ViewHolder promoted = grid.findViewHolderForAdapterPosition(3);
        // Binding position 4 into the holder made for the promoted row checks that a reused holder
        // drops the Ad label and shows only Comedy Scenes.
        grid.getAdapter().bindViewHolder(promoted, 4);
        assertEquals("Comedy Scenes", AppRobot.texts(promoted.itemView));

        TamillyMySplashActivity.categories.set(3, new TamillyVideoCategorypojo("Tamil Quiz", "file:///android_asset/promo_quiz.png", "yes"));
        // Recreating rebuilds the grid from the changed static list, whose entry 3 is promoted but
        // names no package. Clicking that entry must start nothing and leave the activity running.
        AppRobot.opened.recreate();
        TamillyMainActivity main = (TamillyMainActivity) AppRobot.opened.get();
        RecyclerView.ViewHolder row = ((RecyclerView) main.findViewById(R.id.rv_albums)).findViewHolderForAdapterPosition(3);
        assertEquals("Tamil Quiz | Ad", AppRobot.texts(row.itemView));
        row.itemView.findViewById(R.id.image).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}
