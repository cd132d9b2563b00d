package session;

import com.garlevo.garlevo.playlists.Playlist;

/**
 * The playlist that is open now. Read from TvipnetQr's thread, so it is volatile.
 */
public class PlaylistSession {
    public static volatile Playlist currentPlaylist;

    public static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    public static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }
}
