/*
 * Stand-in for org.kobjects.base64.Base64 of kobjects / ksoap2-android (no registry serves it).
 * Only the members the app calls; the work is done by java.util.Base64.
 */
package org.kobjects.base64;

public class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    // Like the original, characters outside the alphabet (line breaks, spaces) are skipped
    public static byte[] decode(String string) {
        return java.util.Base64.getMimeDecoder().decode(string);
    }
}
