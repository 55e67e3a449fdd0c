/*
 * Stand-in for the ID-card reader vendor's ToBmp.Wlt (native libWlt.so): decodes the card's
 * encoded photo (zp.wlt) into zp.bmp, but only under the vendor's licence file (Termb.Lic). The
 * licence check stays in force: the stand-in holds no key to verify a licence with, so no licence
 * is accepted and no photo is ever decoded.
 */
package ToBmp;

import java.io.File;

/**
 * Photo decoder. GetBmp results: -1 = the photo data is missing or not a card photo,
 * -5 = no valid licence.
 */
public class Wlt {
    /**
     * Size in bytes of the encoded photo a card holds.
     */
    private static final int WLT_SIZE = 1024;

    /**
     * Would decode wltPath into a bitmap next to it, given the reader's session code and the
     * licence file. Returns -1 when wltPath does not hold a card photo, otherwise -5: the licence
     * at licPath (missing or not) cannot be verified, so decoding is refused.
     */
    public int GetBmp(String wltPath, String code, String licPath) {
        File wlt = new File(wltPath);
        if (!wlt.isFile() || wlt.length() != WLT_SIZE) {
            return -1;
        }
        return -5;
    }
}
