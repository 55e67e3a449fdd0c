package com.solbevex.app.utils;

/**
 * Finds emoji in text (remarks must not contain any).
 */
public class EmojiUtis {

    /**
     * Whether source holds at least one emoji code point: the pictograph blocks (U+1F000 to
     * U+1FAFF), the symbol and dingbat blocks (U+2300 to U+23FF, U+2600 to U+27BF, U+2B00 to
     * U+2BFF), or the joiner, keycap and emoji variation marks. Chinese text is not matched.
     */
    public static boolean containsEmoji(String source) {
        if (source == null) {
            return false;
        }
        for (int i = 0; i < source.length(); ) {
            int codePoint = source.codePointAt(i);
            if (isEmoji(codePoint)) {
                return true;
            }
            i += Character.charCount(codePoint);
        }
        return false;
    }

    private static boolean isEmoji(int cp) {
        return (cp >= 0x1F000 && cp <= 0x1FAFF)
                || (cp >= 0x2300 && cp <= 0x23FF)
                || (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || cp == 0x200D || cp == 0x20E3 || cp == 0xFE0F;
    }
}
