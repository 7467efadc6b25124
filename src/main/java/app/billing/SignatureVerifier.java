/*
 * Checks a purchase by rebuilding an RSA public key from encoded parts and verifying the signature
 * over the signed data. verifyPurchase rejects empty input, then calls buildPublicKey, then
 * verifySignature. Each failure path logs and yields false or null, except a missing algorithm
 * during verification, which is thrown.
 */
package app.billing;

import android.text.TextUtils;
import android.util.Base64;

import app.logging.LogHelper;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

public final class SignatureVerifier {

    public static boolean verifyPurchase(List<BillingManager.KeyFunctor> base64EncodedPublicKeyFunctors, String signedData, String signature) {
        if (TextUtils.isEmpty(signedData) || base64EncodedPublicKeyFunctors.isEmpty() || TextUtils.isEmpty(signature)) {
            LogHelper.debug("Purchase verification failed: missing data.");
            return false;
        }

        PublicKey key = buildPublicKey(base64EncodedPublicKeyFunctors);
        // Short-circuits, so a null key gives false without trying to verify.
        return key != null && verifySignature(key, signedData, signature);
    }

    public static PublicKey buildPublicKey(List<BillingManager.KeyFunctor> base64EncodedPublicKeyFunctors) {
        try {
            // The key is stored in parts, each one encoded with its own scheme
            StringBuilder result = new StringBuilder();
            // List order matters because decoded parts are joined in sequence. For example, "ab"
            // with NOTHING followed by "dc" with REVERSE joins to "abcd".
            for (BillingManager.KeyFunctor functor : base64EncodedPublicKeyFunctors) {
                result.append(functor.encoding.decode(functor.part));
            }

            // The joined text must be Base64 for an X.509 SubjectPublicKeyInfo RSA key. An
            // IllegalArgumentException from bad Base64 is not caught here and reaches the caller.
            byte[] decodedKey = Base64.decode(result.toString(), Base64.NO_WRAP);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            LogHelper.error("Security:generatePublicKey, reason = " + e);
        } catch (InvalidKeySpecException e) {
            Log.w("IABUtil/Security", "Invalid key specification: " + e);
            LogHelper.error("Invalid key specification: " + e);
        }

        return null;
    }

    private static boolean verifySignature(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            signatureBytes = Base64.decode(signature, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            LogHelper.debug("Base64 decoding failed.");
            return false;
        }

        try {
            // The SHA1withRSA check runs over the UTF-8 bytes of signedData, so they must match
            // the bytes that were signed exactly.
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            sig.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (!sig.verify(signatureBytes)) {
                LogHelper.debug("Signature verification failed.");
                return false;
            } else {
                return true;
            }

        } catch (NoSuchAlgorithmException e) {
            // A missing algorithm is thrown unchecked instead of being reported as a failed check.
            throw new RuntimeException(e);
        } catch (InvalidKeyException e) {
            LogHelper.debug("Invalid key specification.");
            return false;
        } catch (SignatureException e) {
            // Malformed signature bytes end up here and then at the final return false.
            LogHelper.debug("Signature exception.");
        }

        return false;
    }
}
