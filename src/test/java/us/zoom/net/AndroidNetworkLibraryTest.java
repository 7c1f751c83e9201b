/*
 * Checks AndroidNetworkLibrary's certificate checks against openssl-made chains loaded from test
 * resources. Before any test, publishCrl copies the CA's CRL to the local file the leaves'
 * distribution point names and turns on the JDK's fetching of CRL distribution points, so the
 * revocation check can load the list. Statuses are compared as the numbers returned.
 */
package us.zoom.net;

import static org.junit.Assert.assertEquals;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.security.cert.CertificateFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Chains made with openssl: a test CA, a good and a revoked leaf, and the CA's CRL at the leaves' file: distribution point. */
@RunWith(RobolectricTestRunner.class)
public class AndroidNetworkLibraryTest {
    @BeforeClass
    public static void publishCrl() throws Exception {
        try (InputStream crl = AndroidNetworkLibraryTest.class.getResourceAsStream("ca.crl")) {
            // The target path must equal the file location in the leaves' distribution point;
            // REPLACE_EXISTING lets repeated runs overwrite it.
            Files.copy(crl, Paths.get("/tmp/ginger-test-ca.crl"), StandardCopyOption.REPLACE_EXISTING);
        }
        // This JDK system property makes the PKIX revocation checker fetch CRLs from distribution
        // points; it is set before any check runs.
        System.setProperty("com.sun.security.enableCRLDP", "true");
    }

    /**
     * Parses a PEM resource and returns its DER encoding, the form the library takes for each
     * chain element.
     */
    private static byte[] der(String name) throws Exception {
        try (InputStream pem = AndroidNetworkLibraryTest.class.getResourceAsStream(name)) {
            return CertificateFactory.getInstance("X.509").generateCertificate(pem).getEncoded();
        }
    }

    private static int revokedStatus(byte[]... chain) {
        return AndroidNetworkLibrary.verifyServerCertificateRevoked(chain, "RSA", "test").getStatus();
    }

    @Test
    public void revocationCheckOfChains() throws Exception {
        // The expected statuses: a revoked leaf with its CA gives -7, a good leaf 0, and the
        // revoked leaf alone 0. Bytes that are not a certificate give -5, and an empty chain -1.
        assertEquals(-7, revokedStatus(der("revoked.pem"), der("ca.pem")));
        assertEquals(0, revokedStatus(der("good.pem"), der("ca.pem")));
        assertEquals(0, revokedStatus(der("revoked.pem")));
        assertEquals(-5, revokedStatus(new byte[] {1, 2, 3}, der("ca.pem")));
        assertEquals(-1, revokedStatus(new byte[0][]));
    }

    @Test
    public void fullVerificationRefusesAnUntrustedChain() throws Exception {
        // Full verification of the good chain is expected to give -1, since its test CA is not a
        // trusted root.
        assertEquals(-1, AndroidNetworkLibrary.verifyServerCertificates(new byte[][] {der("good.pem"), der("ca.pem")}, "RSA", "test").getStatus());
    }
}
