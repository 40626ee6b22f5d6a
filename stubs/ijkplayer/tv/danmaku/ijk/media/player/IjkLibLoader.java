// Stand-in for ijkplayer's IjkLibLoader: loads the player's native libraries.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {

    void loadLibrary(String libName);
}
