/*
 * Checks a server certificate chain for revocation and wraps full chain verification, giving every
 * outcome as an AndroidCertVerifyResult that holds an int code. The one-argument revocation check
 * parses each byte array into an X509Certificate through CertificateUtils. It then treats the last
 * certificate as the only trust anchor and runs a PKIX validation with revocation checking and
 * OCSP turned on. The three-argument entry points wrap that check and
 * CertificateUtils.verifyServerCertificates, and turn any thrown error into -1, so callers always
 * receive a result object.
 */
package us.zoom.net;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Security;
import java.security.cert.CertPath;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.PKIXParameters;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import us.zoom.proguard.Logger2;
import us.zoom.proguard.CertificateUtils;
import us.zoom.proguard.LogBuilder;

/**
 * Server certificate verification helpers.
 */
class AndroidNetworkLibrary {
    private static final String TAG = "AndroidNetworkLibrary";
    
    /**
     * Returns 0 when the chain validates and also when any validation step cannot be set up. Parse
     * failures give -5, and a validator message about revocation gives -7. A missing chain throws
     * instead of returning a code.
     */
    @NonNull
    public static AndroidCertVerifyResult verifyServerCertificateRevoked(
            @Nullable byte[][] certChain) throws KeyStoreException {
        // A null array, an empty array or a null first entry all throw here; the three-argument
        // overload turns that into a -1 result.
        if (certChain == null || certChain.length == 0 || certChain[0] == null) {
            throw new IllegalArgumentException(LogBuilder.of("Expected non-null and non-empty certificate chain passed as |certChain|. |certChain|=")
                    .append(Arrays.deepToString(certChain)).toString());
        }
        int length = certChain.length;
        // Holds the parsed certificates in the same order as certChain, so index 0 is the entry
        // checked for null above.
        X509Certificate[] certificates = new X509Certificate[length];
        try {
            for (int i = 0; i < certChain.length; i++) {
                certificates[i] = CertificateUtils.createCertificateFromBytes(certChain[i]);
            }
            // A single certificate has nothing to validate against, so it returns 0 with no
            // revocation lookup at all.
            if (length <= 1) {
                return new AndroidCertVerifyResult(0);
            }
            // 证书链验证
            int last = length - 1;
            // The final chain entry becomes the only trust anchor, with no name constraints. For
            // three certificates, index 2 is the anchor and indices 0 and 1 form the path.
            Set<TrustAnchor> trustAnchors = Collections.singleton(new TrustAnchor(certificates[last], null));
            CertificateFactory certificateFactory;
            try {
                certificateFactory = CertificateFactory.getInstance("X.509");
            } catch (CertificateException e) {
                Logger2.error(TAG, e.getCause(), "CertificateException in X509Util");
                return new AndroidCertVerifyResult(0);
            }
            // The path leaves out the anchor itself; with two certificates it holds only index 0.
            List<X509Certificate> pathCertificates = new ArrayList<>();
            for (int i = 0; i < last; i++) {
                pathCertificates.add(certificates[i]);
            }
            CertPath certPath = null;
            try {
                certPath = certificateFactory.generateCertPath(pathCertificates);
            } catch (CertificateException e) {
                Logger2.error(TAG, e.getCause(), "CertificateException in X509Util");
                return new AndroidCertVerifyResult(0);
            }
            PKIXParameters parameters = null;
            try {
                // PKIXParameters rejects an empty anchor set, but the set built above always has
                // exactly one entry.
                parameters = new PKIXParameters(trustAnchors);
            } catch (InvalidAlgorithmParameterException e) {
                Logger2.error(TAG, e.getCause(), "InvalidAlgorithmParameterException in X509Util");
                return new AndroidCertVerifyResult(0);
            }
            // 进行 CRL 检查
            parameters.setRevocationEnabled(true);
        	// 使能OCSP
        	Security.setProperty("ocsp.enable", "true");
        	// 设置OCSP响应的超时阈值 (a system property of the certpath code, not a Security one)
        	System.setProperty("com.sun.security.ocsp.timeout", "2");

            // The OCSP switches set just above are process-wide Security and System properties, so
            // they stay in force for later validations elsewhere in the process.
            CertPathValidator validator = null;
            try {
                validator = CertPathValidator.getInstance("PKIX");
            } catch (NoSuchAlgorithmException e) {
                Logger2.error(TAG, e.getCause(), "NoSuchAlgorithmException in X509Util");
                return new AndroidCertVerifyResult(0);
            }
            try {
                // validate signals failure by throwing rather than by returning a value, so the
                // catch blocks below decide every failing outcome; a normal return falls through
                // to 0.
                validator.validate(certPath, parameters);
            } catch (InvalidAlgorithmParameterException e) {
                Logger2.error(TAG, e.getCause(), "InvalidAlgorithmParameterException in X509Util");
                return new AndroidCertVerifyResult(0);
            } catch (CertPathValidatorException e) {
                Logger2.error(TAG, e.getCause(), "CertPathValidatorException in X509Util");
                // Only a message beginning with this exact text maps to -7; every other validator
                // failure still returns 0.
                if (e.getMessage() != null && e.getMessage().startsWith("Certificate has been revoked")) {
                    return new AndroidCertVerifyResult(-7);
                }
                return new AndroidCertVerifyResult(0);
            }
            return new AndroidCertVerifyResult(0);
        } catch (CertificateException e) {
            return new AndroidCertVerifyResult(-5);
        } catch (NoSuchAlgorithmException e) {
            return new AndroidCertVerifyResult(-5);
        }
    }

    @NonNull
    public static AndroidCertVerifyResult verifyServerCertificateRevoked(byte[][] certChain, String authType, String host) {
        try {
            return verifyServerCertificateRevoked(certChain);
        } catch (Throwable e) {
            Logger2.warning(TAG, e, "verifyServerCertificates exception");
            return new AndroidCertVerifyResult(-1);
        }
    }

    @NonNull
    public static AndroidCertVerifyResult verifyServerCertificates(byte[][] certChain, String authType, String host) {
        try {
            return new AndroidCertVerifyResult(CertificateUtils.verifyServerCertificates(certChain, authType, host));
        } catch (Throwable e) {
            Logger2.warning(TAG, e, "verifyServerCertificates exception");
            return new AndroidCertVerifyResult(-1);
        }
    }
}
