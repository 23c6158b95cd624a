/*
 * Sets process-wide HttpsURLConnection defaults: the PlatformHostnameVerifier and a TLS socket
 * factory built on one shared PlatformTrustManager. Server chains are checked by the platform's
 * default X509 trust manager, which is loaded from the system trust store on every check. If the
 * TLS context cannot be built, only the hostname verifier is replaced.
 */
package d.f.a.a.net;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class PlatformTrustManager implements X509TrustManager {

    public static final X509Certificate[] NO_CERTIFICATES = new X509Certificate[0];

    public static void install() {
        // Reading INSTANCE here loads PlatformHostnameVerifier if it is not yet loaded, and that
        // captures the previous default before this call replaces it.
        HttpsURLConnection.setDefaultHostnameVerifier(PlatformHostnameVerifier.INSTANCE);

        // The array is created once and reused, so repeated installs share one trust manager.
        if (trustManagers == null) {
            trustManagers = new TrustManager[] { new PlatformTrustManager() };
        }

        SSLContext sslContext = null;

        try {
            sslContext = SSLContext.getInstance("TLS");
            // With null key managers, no client certificate is offered.
            sslContext.init(null, trustManagers, new SecureRandom());
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            e.printStackTrace();
        }

        // If building the context failed, the previous default socket factory stays in place.
        if (sslContext != null) {
            HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());
        }
    }

    public static TrustManager[] trustManagers;


    @Override
    public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {

    }

    // Validates the server chain against the platform's trusted roots
    @Override
    public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        try {
            // A new factory is made and set up on every check; init with a null KeyStore loads the
            // system's default trusted roots.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init((KeyStore) null);
            // Only the first X509TrustManager is used, and its rejection is passed on unchanged.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    ((X509TrustManager) manager).checkServerTrusted(x509Certificates, authType);
                    return;
                }
            }
        } catch (CertificateException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            // Other security errors, such as a missing default algorithm, are wrapped so the
            // handshake still fails.
            throw new CertificateException(e);
        }
        // Reached when the factory offers no X509 manager, and the chain is rejected.
        throw new CertificateException("No platform trust manager");
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        // An empty array, so no accepted issuers are listed.
        return NO_CERTIFICATES;
    }
}
