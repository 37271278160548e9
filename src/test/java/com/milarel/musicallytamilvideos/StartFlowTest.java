package com.milarel.musicallytamilvideos;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {

    @Test
    public void startShowsTheGridOfTheFeed() {
        TamillyMainActivity main = AppRobot.launch();
        RecyclerView grid = main.findViewById(R.id.rv_albums);
        AppRobot.waitFor("house ad", () -> AppRobot.rows(grid).contains("Ad"));
        List<String> rows = AppRobot.rows(grid);
        System.out.println("Grid: " + rows);
        assertEquals(8, grid.getAdapter().getItemCount());
    }
}
