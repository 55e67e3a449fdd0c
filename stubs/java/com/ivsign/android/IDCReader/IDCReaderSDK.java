/*
 * Stand-in for the ID-card reader vendor's IDCReaderSDK (native photo decoder): unpacks the card's
 * encoded photo, but only under the vendor's licence data. The licence check stays in force: the
 * stand-in holds no key to verify a licence with, so no licence is accepted and no photo is ever
 * decoded.
 */
package com.ivsign.android.IDCReader;

/**
 * Photo decoder. unpack results: -1 = no photo data, -5 = no valid licence.
 */
public class IDCReaderSDK {

    /**
     * Prepares the decoder; 0 on success. The stand-in has nothing to load.
     */
    public static int Init() {
        return 0;
    }

    /**
     * Would decode the encoded photo wlt with the licence data lic. Returns -1 when wlt is empty,
     * otherwise -5: the licence cannot be verified, so decoding is refused.
     */
    public static int unpack(byte[] wlt, byte[] lic) {
        if (wlt == null || wlt.length == 0) {
            return -1;
        }
        return -5;
    }
}
