/*
 * Shows one category's videos as a list of titles and opens the share screen for a tapped one.
 * onCreate takes the category name from the intent, looks its videos up in the splash screen's
 * static map and wraps the list adapter in TamillyAdHelperAdapter. Each row's click hands its
 * video to TamillyShareVidActivity through a static setter before starting it.
 */
package com.milarel.musicallytamilvideos;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milarel.musicallytamilvideos.Adapter.TamillyAdHelperAdapter;
import com.milarel.musicallytamilvideos.pojo.TamillyVideopojo;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.text.WordUtils;

import java.util.List;

/**
 * The videos of the category named by the "title" extra, with an ad row after every 5 videos.
 */
public class TamillyListVideoAct extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tamillyactivity_list_video);

        // The raw name is also the map key below, so it must match the feed's catname exactly.
        String title = getIntent().getStringExtra("title");
        // Only the window title is cleaned: slashes removed, Java escapes unescaped, words
        // capitalised, so "kuthu songs" becomes "Kuthu Songs".
        setTitle(WordUtils.capitalize(StringEscapeUtils.unescapeJava(title.replace("/", ""))));

        RecyclerView recyclerView = findViewById(R.id.rv_videos);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(TamillyAdHelperAdapter.Builder.with(new VideoAdapter(TamillyMySplashActivity.videos.get(title)), this).build());
    }

    private class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<TamillyVideopojo> videos;

        VideoAdapter(List<TamillyVideopojo> videos) {
            this.videos = videos;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass; the inflated root is
            // cast to TextView when bound.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.tamillyvideoitem_list, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TamillyVideopojo video = videos.get(position);
            ((TextView) holder.itemView).setText(StringEscapeUtils.unescapeJava(video.getTitle()));
            holder.itemView.setOnClickListener(view -> {
                // The video must be set before the start, since the share screen reads it when it
                // is created.
                TamillyShareVidActivity.setitem(video);
                startActivity(new Intent(TamillyListVideoAct.this, TamillyShareVidActivity.class));
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }
    }
}
