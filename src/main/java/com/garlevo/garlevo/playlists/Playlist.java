/*
 * Immutable holder of a playlist's source string; MainActivity fills it from the launch URI.
 */
package com.garlevo.garlevo.playlists;

public class Playlist {
    public final String source;

    public Playlist(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
