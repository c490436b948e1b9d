// Part of the stand-in for the app's servers: the setting that points the app at this machine.
// It sends each https host that the app names to the stand-in server on loopback, and refuses any
// other. Non-ASCII characters and spaces in the URL are percent-encoded, as the phone's HTTP stack
// does. With the system property standin.offline=true every request fails like a lost network.
package standin;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class HttpsRouting extends URLStreamHandler {
    static final List<String> HOSTS = Arrays.asList(OpenDataServer.DATA_HOST, "kmweb.coa.gov.tw", "www.coa.gov.tw",
            "video.coa.gov.tw", "www.cwb.gov.tw", "downloads.example", "content.example");

    /** Starts the stand-in server and routes https to it, once for this JVM. */
    public static synchronized void install() throws IOException {
        OpenDataServer.start();
        if (System.getProperty("standin.routed") == null) {
            URL.setURLStreamHandlerFactory(protocol -> protocol.equals("https") ? new HttpsRouting() : null);
            System.setProperty("standin.routed", "true");
        }
    }

    @Override
    protected URLConnection openConnection(URL url) throws IOException {
        if (!HOSTS.contains(url.getHost()) || Boolean.getBoolean("standin.offline")) {
            throw new UnknownHostException(url.getHost());
        }
        String target = "http://127.0.0.1:" + System.getProperty("standin.port") + "/" + url.getHost() + url.getFile();
        StringBuilder encoded = new StringBuilder();
        for (byte b : target.getBytes(StandardCharsets.UTF_8)) {
            encoded.append(b > 32 ? String.valueOf((char) b) : String.format("%%%02X", b & 0xff));
        }
        return new URL(encoded.toString()).openConnection();
    }
}
