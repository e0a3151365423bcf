package net.fenvetix.utils.general;

import java.io.IOException;

/**
 * Opens a URL in the system's default browser (or mail program) through the platform's own
 * opener, without waiting for it.
 */
public class BareBonesBrowserLaunch {

    /**
     * Starts the platform's opener for a URL: open on macOS, the URL handler of rundll32 on
     * Windows, xdg-open elsewhere.
     *
     * @param url The URL to open
     * @throws RuntimeException if the opener could not be started
     */
    public static void openURL(String url) {
        // os.name is lowercased so it can be matched against lowercase prefixes. A missing
        // property gives "", which matches neither prefix and falls through to xdg-open.
        String os = System.getProperty("os.name", "").toLowerCase();
        String[] command;
        if (os.startsWith("mac")) {
            command = new String[]{"open", url};
        } else if (os.startsWith("windows")) {
            command = new String[]{"rundll32", "url.dll,FileProtocolHandler", url};
        } else {
            command = new String[]{"xdg-open", url};
        }
        try {
            // exec does not wait for the opener to exit. An opener that starts but then fails to
            // open the URL is not reported here.
            Runtime.getRuntime().exec(command);
        } catch (IOException ex) {
            throw new RuntimeException("Could not start " + command[0] + " to open " + url + ": " + ex.getMessage(), ex);
        }
    }
}
