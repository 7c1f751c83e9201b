/*
 * Carries one status code, fixed at construction, back from a certificate check.
 */
package us.zoom.net;

/** The answer of a certificate check to the native TLS code: 0 is OK, negative values are failures. */
public class AndroidCertVerifyResult {
    private final int mStatus;

    public AndroidCertVerifyResult(int status) {
        mStatus = status;
    }

    public int getStatus() {
        return mStatus;
    }
}
