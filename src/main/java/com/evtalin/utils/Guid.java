/*
 * A 128-bit identifier kept as two longs. It can be created at random, parsed from hex text, and
 * converted to a 16-byte array or to 32- or 36-character hex strings. The byte-array form reverses
 * bytes 0-3 and swaps bytes 4-5 and 6-7 relative to the longs. The byte constructor undoes that,
 * and parse pre-applies it, so hex text and the longs share one digit order. Equality and hashing
 * use only the two longs.
 */
package com.evtalin.utils;

import java.io.Serializable;
import java.util.Random;

public final class Guid implements Serializable {
    /**
     * Both halves are zero, so isEmpty reports true for this value and any Guid equal to it.
     */
    public static final Guid empty = new Guid(0l, 0l);
    private long _firstLong;
    private long _secondLong;

    public static final boolean isNullOrEmpty(Guid value) {
        return value == null || value.isEmpty();
    }

    /**
     * Needs at least 16 bytes and swaps them inside the caller's array, so the array passed in is
     * changed afterwards.
     */
    public Guid(byte[] b) {
        swap(b, 0, 3);
        swap(b, 1, 2);
        swap(b, 4, 5);
        swap(b, 6, 7);

        // Bytes 0-7 become the first long and bytes 8-15 the second, each most significant byte
        // first.
        _firstLong = getLong(b, 0);
        _secondLong = getLong(b, 8);
    }

    private Guid(long firstLong, long secondLong) {
        _firstLong = firstLong;
        _secondLong = secondLong;
    }

    public final boolean isEmpty() {
        return _firstLong == 0 && _secondLong == 0;
    }

    public int hashCode() {
        // Folds each long's high 32 bits onto its low 32 bits and XORs the two results. The int
        // cast keeps the low 32 bits, and equal Guids give equal hashes.
        return (int) (_firstLong >> 32 ^ _firstLong ^ _secondLong >> 32 ^ _secondLong);
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Guid)) {
            return false;
        }
        Guid gObj = (Guid) obj;
        return (_firstLong == gObj._firstLong && _secondLong == gObj._secondLong);
    }

    public static final Guid newGuid() {
        // Both halves come from one new Random instance; no version or variant bits are set.
        Random rnd = new Random();
        return new Guid(rnd.nextLong(), rnd.nextLong());
    }

    /**
     * Reads hex digits in order, two per byte, skipping every other character such as dashes or
     * braces. It returns right after the sixteenth byte and ignores the rest. Fewer than 32 hex
     * digits throw IllegalArgumentException.
     */
    public static final Guid parse(String guidString) throws IllegalArgumentException {
        char[] cc = guidString.toCharArray();
        byte[] b = new byte[16];
        int i = 0;
        boolean hi = true;
        for (char c : cc) {
            if ('0' <= c && c <= '9') {
                if (hi) {
                    // The high nibble comes first: '7' stores 0x70 in b[i], and the next digit ORs
                    // into the low nibble and advances i.
                    b[i] = (byte) ((c - '0') << 4);
                } else {
                    b[i] |= (byte) (c - '0');
                    i++;
                }
                if (!hi) {
                    hi = true;
                } else {
                    hi = false;
                }
            } else if ('A' <= c && c <= 'F') {
                if (hi) {
                    b[i] = (byte) ((c - 'A' + 10) << 4);
                } else {
                    b[i] |= (byte) (c - 'A' + 10);
                    i++;
                }
                if (!hi) {
                    hi = true;
                } else {
                    hi = false;
                }
            } else if ('a' <= c && c <= 'f') {
                if (hi) {
                    b[i] = (byte) ((c - 'a' + 10) << 4);
                } else {
                    b[i] |= (byte) (c - 'a' + 10);
                    i++;
                }
                if (!hi) {
                    hi = true;
                } else {
                    hi = false;
                }
            }
            // Checked after every character, so parsing ends at the 32nd hex digit.
            if (i == 16) {
                // This pre-swap cancels the constructor's swap, so the longs hold the digits in
                // text order and parse(g.toString()) equals g.
                swap(b, 0, 3);
                swap(b, 1, 2);
                swap(b, 4, 5);
                swap(b, 6, 7);
                return new Guid(b);
            }
        }

        throw new IllegalArgumentException("The string is an illegal Guid string");

    }

    public final byte[] getBytes() {
        byte[] b = new byte[16];

        // Writes both longs most significant byte first, then applies the swaps the byte
        // constructor undoes, so new Guid(g.getBytes()) equals g.
        putLong(b, _firstLong, 0);
        putLong(b, _secondLong, 8);

        swap(b, 0, 3);
        swap(b, 1, 2);
        swap(b, 4, 5);
        swap(b, 6, 7);

        return b;
    }

    public String toString() {
        return toStringN();
    }

    public final String toStringN() {
        // Each long is padded to 16 lowercase hex digits, and negative longs print as their
        // two's-complement bits.
        return String.format("%016x%016x", _firstLong, _secondLong);
    }

    public final String toStringD() {
        // Splits the 32 digits into groups of 8-4-4-4-12 joined by dashes, giving 36 characters.
        char[] cc = toString().toCharArray();
        StringBuilder sb = new StringBuilder(36);

        sb.append(cc, 0, 8).append('-');
        sb.append(cc, 8, 4).append('-');
        sb.append(cc, 12, 4).append('-');
        sb.append(cc, 16, 4).append('-');
        sb.append(cc, 20, 12);

        return sb.toString();
    }

    private static final long getLong(byte[] bb, int start) {
        long ret = 0;
        for (int i = 0; i < 8; i++) {
            // Byte i lands at bit (7 - i) * 8, so bb[start] is most significant. The & 0xFFL stops
            // a negative byte from sign-extending over the higher bits.
            ret |= (bb[start + i] & 0xFFL) << (7 - i) * 8;
        }
        return ret;
    }

    private static final void putLong(byte[] bb, long x, int index) {
        // Inverse of getLong: the byte cast keeps the low 8 bits of each shifted value.
        bb[index + 0] = (byte) (x >> 56);
        bb[index + 1] = (byte) (x >> 48);
        bb[index + 2] = (byte) (x >> 40);
        bb[index + 3] = (byte) (x >> 32);
        bb[index + 4] = (byte) (x >> 24);
        bb[index + 5] = (byte) (x >> 16);
        bb[index + 6] = (byte) (x >> 8);
        bb[index + 7] = (byte) (x >> 0);
    }

    private static final void swap(byte[] bb, int a, int b) {
        byte temp = bb[a];
        bb[a] = bb[b];
        bb[b] = temp;
    }

    private static final long serialVersionUID = 7024922366012372986L;
}
