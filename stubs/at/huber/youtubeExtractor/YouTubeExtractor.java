// Replacement for at.huber.youtubeExtractor (not served here): fetches the watch page at the
// given URL in the background and hands the streams it lists ("itag":N,"url":"...") on by itag,
// or null when the page can't be read or lists none.
package at.huber.youtubeExtractor;

import android.content.Context;
import android.os.AsyncTask;
import android.util.SparseArray;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class YouTubeExtractor extends AsyncTask<String, Void, SparseArray<YtFile>> {

    private static final Pattern STREAM = Pattern.compile("\"itag\":(\\d+),\"url\":\"([^\"]+)\"");

    public YouTubeExtractor(Context context) {
    }

    /**
     * Both flags are ignored here, unlike the library, which uses them to add DASH and WebM
     * streams.
     */
    public void extract(String url, boolean parseDashManifest, boolean includeWebM) {
        execute(url);
    }

    protected abstract void onExtractionComplete(SparseArray<YtFile> ytFiles, VideoMeta videoMeta);

    @Override
    protected SparseArray<YtFile> doInBackground(String... urls) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(urls[0]).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            String page;
            try (InputStream inputStream = connection.getInputStream()) {
                page = new Scanner(inputStream, "UTF-8").useDelimiter("\\A").next();
            }
            SparseArray<YtFile> streams = new SparseArray<>();
            Matcher matcher = STREAM.matcher(page);
            while (matcher.find()) {
                int itag = Integer.parseInt(matcher.group(1));
                streams.put(itag, new YtFile(itag, matcher.group(2)));
            }
            return streams.size() == 0 ? null : streams;
        } catch (IOException e) {
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(SparseArray<YtFile> ytFiles) {
        // Hands on an empty VideoMeta, where the library fills in the video's details.
        onExtractionComplete(ytFiles, new VideoMeta());
    }
}
