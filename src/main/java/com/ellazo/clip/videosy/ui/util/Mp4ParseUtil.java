/*
 * Concatenates MP4 files in list order with mp4parser. It reads every input, sorts their tracks
 * into a video group and a sound group, wraps each non-empty group in one AppendTrack, and writes
 * the built movie to outPath. Any exception on the way, from an unreadable input to tracks whose
 * parameters cannot be appended, is turned into a false return.
 */
package com.ellazo.clip.videosy.ui.util;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Mp4ParseUtil {

    //按列表顺序拼接视频，参数不同的视频无法拼接时返回false
    public static boolean appendMp4List(List<String> paths, String outPath) {
        List<Track> videoTracks = new ArrayList<>();
        List<Track> audioTracks = new ArrayList<>();
        try {
            for (String path : paths) {
                // Tracks with any other handler are left out of the output.
                for (Track track : MovieCreator.build(path).getTracks()) {
                    if ("vide".equals(track.getHandler())) {
                        videoTracks.add(track);
                    } else if ("soun".equals(track.getHandler())) {
                        audioTracks.add(track);
                    }
                }
            }
            Movie movie = new Movie();
            // Empty groups are skipped, so inputs without sound give a video-only file.
            if (!videoTracks.isEmpty()) {
                movie.addTrack(new AppendTrack(videoTracks.toArray(new Track[0])));
            }
            if (!audioTracks.isEmpty()) {
                movie.addTrack(new AppendTrack(audioTracks.toArray(new Track[0])));
            }
            Container container = new DefaultMp4Builder().build(movie);
            // try-with-resources closes the output stream whether or not writing throws.
            try (FileOutputStream out = new FileOutputStream(outPath)) {
                container.writeContainer(out.getChannel());
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
