/* Stand-in of the integration platform's adapter SDK: platform settings and file helpers. */
package oracle.cloud.adapter.common.api.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

public final class CommonUtils {

    private CommonUtils() {
    }

    /** The integration's base URL: system property ics.base.url (default http://localhost:7777/ic/ws). */
    public static String getBaseURLs(boolean secure) {
        return System.getProperty("ics.base.url", "http://localhost:7777/ic/ws");
    }

    /** A folder of that name under java.io.tmpdir, created when missing. */
    public static File getICSTmpDir(String name) {
        File dir = new File(System.getProperty("java.io.tmpdir"), name);
        dir.mkdirs();
        return dir;
    }

    /** Event resiliency (the platform keeping subscriptions itself) is not offered here. */
    public static boolean isEventResiliencySupported() {
        return false;
    }

    /** Deletes the folder and everything in it; true when it is gone. */
    public static boolean deleteDir(File dir) throws IOException {
        if (!dir.exists()) {
            return true;
        }
        try (Stream<Path> paths = Files.walk(dir.toPath())) {
            for (Path p : (Iterable<Path>) paths.sorted(Comparator.reverseOrder())::iterator) {
                Files.delete(p);
            }
        }
        return !dir.exists();
    }
}
