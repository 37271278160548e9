package com.milarel.musicallytamilvideos;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milarel.musicallytamilvideos.Adapter.TamillyRvAlbumsAdapter;
import com.milarel.musicallytamilvideos.pojo.TamillyVideoCategorypojo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The category grid, with an ad slot after every 5 categories.
 */
public class TamillyMainActivity extends AppCompatActivity {

    /** Set when an ad or promoted entry sent the user to the store; value tells which. */
    public static boolean call = false;
    public static int value = 0;

    /** The folder where house-ad images are kept after their first load, and the names in it. */
    public static File customads;
    public static List<String> customadimages = new ArrayList<>();

    /**
     * Makes the hidden ad folder on external storage if it is missing, and lists the file names
     * already cached there.
     */
    public static void getAddCustomAds() {
        customads = new File(Environment.getExternalStorageDirectory(), ".MusicallyTamilAds");
        customads.mkdirs();
        String[] names = customads.list();
        // File.list gives null when the folder cannot be read; the list is then empty, never null.
        customadimages = names == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tamillyactivity_main);

        // The share screen saves clips to external storage.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request code is 1. The result is not waited for here, so the grid is built
            // either way.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        // Each ad slot takes a placeholder entry, so no category is hidden behind it.
        List<TamillyVideoCategorypojo> albumList = new ArrayList<>();
        List<Integer> adPositions = new ArrayList<>();
        for (int i = 0; i < TamillyMySplashActivity.categories.size(); i++) {
            albumList.add(TamillyMySplashActivity.categories.get(i));
            // After every 5th category a placeholder follows. For example, 12 categories give ads
            // at positions 5 and 11 in a list of 14 entries.
            if ((i + 1) % 5 == 0) {
                adPositions.add(albumList.size());
                // The placeholder has an empty name and image and "no" as its ads value.
                albumList.add(new TamillyVideoCategorypojo("", "", "no"));
            }
        }

        RecyclerView recyclerView = findViewById(R.id.rv_albums);
        // Two columns, so an ad slot takes one cell of a row.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new TamillyRvAlbumsAdapter(this, albumList, adPositions));
    }
}
