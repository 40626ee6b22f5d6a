// Shared by the two player stand-ins (stubs/osmp, stubs/ijkplayer): the HLS playlist reading
// that gives a stand-in player its length and video size. Not a library's class.
package stub.hls;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsPlaylist {

    private static final Pattern RESOLUTION = Pattern.compile("RESOLUTION=(\\d+)x(\\d+)");

    private HlsPlaylist() {
    }

    /**
     * Reads an HLS playlist (a master playlist leads to its first variant): {length in ms or -1
     * for a live list without #EXT-X-ENDLIST, width, height}.
     */
    public static long[] probe(String url) throws IOException {
        URL u = url.contains("://") ? new URL(url) : new File(url).toURI().toURL();
        BufferedReader in = new BufferedReader(new InputStreamReader(u.openStream(), "UTF-8"));
        long length = 0, width = 0, height = 0;
        boolean playlist = false, ended = false, variantNext = false;
        String variant = null;
        try {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.startsWith("#EXTM3U")) {
                    playlist = true;
                } else if (line.startsWith("#EXTINF:")) {
                    length += (long) (Double.parseDouble(line.substring(8).split(",")[0].trim()) * 1000);
                } else if (line.startsWith("#EXT-X-ENDLIST")) {
                    ended = true;
                } else if (line.startsWith("#EXT-X-STREAM-INF")) {
                    Matcher m = RESOLUTION.matcher(line);
                    if (m.find()) {
                        width = Long.parseLong(m.group(1));
                        height = Long.parseLong(m.group(2));
                    }
                    variantNext = true;
                } else if (variantNext && line.length() > 0 && !line.startsWith("#")) {
                    variant = new URL(u, line).toString();
                    break;
                }
            }
        } catch (NumberFormatException e) {
            throw new IOException("bad playlist: " + url);
        } finally {
            in.close();
        }
        if (!playlist) {
            throw new IOException("not a playlist: " + url);
        }
        if (variant != null) {
            long[] media = probe(variant);
            return new long[] {media[0], width, height};
        }
        return new long[] {ended ? length : -1, width, height};
    }
}
