// Stand-in: android.net.http.AndroidHttpClient, which left the Android SDK; built here over the
// real Apache httpclient 4.0 (the API Android shipped).
package android.net.http;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Android's AndroidHttpClient implements HttpClient around an inner client; this stub extends
 * DefaultHttpClient, so that class's public methods can be called on it too.
 */
public final class AndroidHttpClient extends DefaultHttpClient {

    private AndroidHttpClient(HttpParams params) {
        super(new ThreadSafeClientConnManager(params, schemes()), params);
    }

    private static SchemeRegistry schemes() {
        SchemeRegistry schemes = new SchemeRegistry();
        schemes.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // Android registers its own SSLCertificateSocketFactory here; this stub uses Apache's
        // default SSL factory.
        schemes.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        return schemes;
    }

    /** A client sending this User-Agent, with 60 s timeouts, not following redirects. */
    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient client = new AndroidHttpClient(new BasicHttpParams());
        HttpProtocolParams.setUserAgent(client.getParams(), userAgent);
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 60 * 1000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 60 * 1000);
        client.getParams().setBooleanParameter("http.protocol.handle-redirects", false);
        return client;
    }

    public void close() {
        getConnectionManager().shutdown();
    }
}
