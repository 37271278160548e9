// Replacement for at.huber.youtubeExtractor (not served here): the details of a video, of which
// the app reads none.
package at.huber.youtubeExtractor;

public class VideoMeta {
}
