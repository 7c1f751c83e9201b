/*
 * Turns DER-encoded certificates into X509Certificate objects and asks the platform's default
 * trust manager whether the resulting chain is trusted. It returns 0 on success and signals every
 * failure by throwing an exception.
 */
package us.zoom.proguard;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/** Decodes server certificates and verifies a chain against the system's trusted roots. */
public final class CertificateUtils {
    private CertificateUtils() {
    }

    @NonNull
    public static X509Certificate createCertificateFromBytes(byte[] derBytes) throws CertificateException, NoSuchAlgorithmException {
        // CertificateFactory reads one certificate from the stream; malformed bytes throw
        // CertificateException.
        return (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(derBytes));
    }

    /** Returns 0 when the system trusts the chain; throws when it can't be decoded or isn't trusted. */
    public static int verifyServerCertificates(byte[][] certChain, String authType, String host)
            throws CertificateException, NoSuchAlgorithmException, KeyStoreException {
        // Keeps the incoming order, so the server's own certificate must come first, as
        // checkServerTrusted expects.
        X509Certificate[] chain = new X509Certificate[certChain.length];
        for (int i = 0; i < certChain.length; i++) {
            chain[i] = createCertificateFromBytes(certChain[i]);
        }
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // A null KeyStore makes the factory use the system's default trusted roots.
        factory.init((KeyStore) null);
        // The first X509TrustManager decides: checkServerTrusted throws when the chain isn't
        // trusted, so reaching the return means the chain passed.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                ((X509TrustManager) manager).checkServerTrusted(chain, authType);
                return 0;
            }
        }
        throw new CertificateException("no X509TrustManager");
    }
}
