/*
 * Checks a two-byte indicator against the bytes of a fixed marker string, after undoing a per-byte
 * XOR.
 */
package com.teldaren.core.eums.common.codec;

public class DefaultEpopCornIndicator {

    public static final String EpopCorn = "!1";

    public static final byte[] epopCornBytes = EpopCorn.getBytes();

    public static final byte MASK = 0x1f;

    public static final byte UNMASK = ' ';

    public static boolean validateIndicator(byte[] bytes){
        byte[] unMaskBytes = getUnMask(bytes);
        // Only bytes 0 and 1 are read, so the array must hold at least two bytes. The result is
        // true only when both unmasked bytes equal the marker's bytes.
        return !(epopCornBytes[0] != unMaskBytes[0] || epopCornBytes[1] != unMaskBytes[1]);
    }

    public static byte[] getMask(){
        byte[] mask = new byte[]{(byte)(epopCornBytes[0]&MASK), (byte)(epopCornBytes[1]&MASK)};
        return mask;
    }

    public static byte[] getUnMask(byte[] bytes){
        byte[] unmask = new byte[]{(byte)(bytes[0]^UNMASK), (byte)(bytes[1]^UNMASK)};
        return unmask;
    }
}
