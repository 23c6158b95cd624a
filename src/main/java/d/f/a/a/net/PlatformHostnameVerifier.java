/*
 * Hands every hostname check to the default verifier HttpsURLConnection had when this class was
 * first loaded. Setting INSTANCE as the default therefore keeps the standard hostname check.
 */
package d.f.a.a.net;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public final class PlatformHostnameVerifier implements HostnameVerifier {
    // Captured before PlatformTrustManager.install() replaces the process-wide default
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

    public static final PlatformHostnameVerifier INSTANCE = new PlatformHostnameVerifier();

    @Override
    public final boolean verify(String host, SSLSession session) {
        return PLATFORM_VERIFIER.verify(host, session);
    }
}
