// Stand-in for the Conekta SDK (io.conekta.conektasdk), a billing service. It keeps the public key
// and collects nothing; Token answers UNPAID (the card is refused) unless a test switches it.
package io.conekta.conektasdk;

import android.app.Activity;

public class Conekta {

    /** For tests only: true makes Token hand back an accepted card token. */
    public static boolean approveForTests = false;

    private static String publicKey;

    public static void setPublicKey(String key) {
        publicKey = key;
    }

    public static void collectDevice(Activity activity) {
    }
}
