/*
 * Turns stored strings back into plain text, with one decoding scheme per constant and an int code
 * for each. SignatureVerifier calls decode on each key part using that part's own constant, then
 * joins the results. Each constant supplies its own decode body, so a new scheme needs a new
 * constant that overrides decode.
 */
package app.billing;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public enum BillingPeriod {
    ROT13(1) {
        @Override
        public String decode(String input) {
            StringBuilder sb = new StringBuilder();
            int i = input.length();
            for (int k = 0; k < i; k++) {
                char c = input.charAt(k);
                // Letters a–m and A–M move forward 13 places and n–z and N–Z move back 13, so 'a'
                // (97) becomes 'n' (110) and 'n' becomes 'a'. Applying decode twice gives back the
                // input. Digits, punctuation and non-Latin characters pass through unchanged.
                if ((('a'<=c) && ('m'>=c)) || ('A'<=c) && ('M'>=c)) {
                    c = (char)(c + 13);
                }
                else if ((('n'<=c) && ('z'>=c)) || ('N'<=c) && ('Z'>=c)) {
                    c = (char)(c - 13);
                }
                sb.append(c);
            }
            String result = sb.toString();
            return result;
        }
    },
    NOTHING(2) {
        @Override
        public String decode(String input) {
            return input;
        }
    },

    REVERSE(3) {
        @Override
        public String decode(String input) {
            return new StringBuilder(input).reverse().toString();
        }
    },
    BASE64(4) {
        @Override
        public String decode(String input) {
            // Bad Base64 input makes decode throw IllegalArgumentException, which callers here do
            // not catch. Valid input gives bytes that are read as UTF-8.
            byte[] data = Base64.decode(input, Base64.NO_WRAP);
            return new String(data, StandardCharsets.UTF_8);
        }
    };

    public static final Companion Companion = new Companion();
    public final int code;

    BillingPeriod(int code) {
        this.code = code;
    }

    public abstract String decode(String input);

    public static final class Companion {
        private Companion() {
        }
    }
}
