/*
 * Fetches a URL on the calling thread and parses the whole body as one JSON object, turning every
 * failure into null.
 */
package unnamed;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

public class AppListFetcher {

    /**
     * GETs url and returns its body as a JSONObject, or null when the fetch or the parse fails.
     */
    public JSONObject getJson(String url) {
        try (InputStream in = new URL(url).openStream()) {
            // The \\A delimiter makes next() read the whole body as one token; an empty body
            // throws here.
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            return null;
        }
    }
}
