// Stand-in for the BLE manager library's hex helper (the library is not served for a JVM).
package it.innove;

public class d {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /** Bytes as upper-case hex text. */
    public static String a(byte[] bytes) {
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            chars[i * 2] = HEX[(bytes[i] >> 4) & 0xF];
            chars[i * 2 + 1] = HEX[bytes[i] & 0xF];
        }
        return new String(chars);
    }

    /** Hex text as bytes. */
    public static byte[] a(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
