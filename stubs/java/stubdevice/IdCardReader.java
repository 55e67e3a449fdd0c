/*
 * Stand-in for the Bluetooth ID-card reader (a SAM module, paired as "SS-..."/"SYN..."), the device
 * the reader SDK (com.dallavex.Shell, com.dallavex.Communication) talks to over an RFCOMM link.
 * It answers the SAM frames the SDK sends (search card 0x2001, select card 0x2002, read card
 * 0x3001) with the card that was placed on it: the 256-byte text record (UTF-16LE fields) and the
 * 1024-byte encoded photo, which only the vendor's licensed decoder can turn into a picture.
 * Whoever holds the link's two streams (e.g. a test over Robolectric's Bluetooth socket) runs it.
 */
package stubdevice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The reader. Frames both ways: AA AA AA 96 69, length (2 bytes, big-endian, of what follows),
 * then from the host the command (2 bytes), from the reader the status SW1 SW2 SW3 (3 bytes) and
 * data; last an XOR check byte over the length and everything after it. SW3 0x90 is success, 0x9F
 * "card found", 0x80 "no card" (a card is found once per placing, as on the device).
 */
public final class IdCardReader {
    private static final int SEARCH = 0x2001;
    private static final int SELECT = 0x2002;
    private static final int READ = 0x3001;

    private final InputStream fromHost;
    private final OutputStream toHost;
    private byte[] text;
    private byte[] photo;
    private boolean found;

    public IdCardReader(InputStream fromHost, OutputStream toHost) {
        this.fromHost = fromHost;
        this.toHost = toHost;
    }

    /** Answers the host's frames on a daemon thread until the link closes. */
    public IdCardReader start() {
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    answer(readCommand());
                }
            } catch (IOException e) {
                // The link is closed.
            }
        }, "id-card-reader");
        thread.setDaemon(true);
        thread.start();
        return this;
    }

    /** Puts a card on the reader: its text record (see {@link #text}) and encoded photo (1024 bytes). */
    public synchronized void place(byte[] text, byte[] photo) {
        this.text = text.clone();
        this.photo = photo.clone();
        found = false;
    }

    /**
     * The card's 256-byte text record: the fields in UTF-16LE, each padded with spaces to its
     * width (name 15 characters, gender code 1 ("1" male, "2" female), nation code 2 ("01" Han),
     * birthday 8 (yyyyMMdd), address 35, number 18, issuer 15, valid from 8, valid to 8).
     */
    public static byte[] text(String name, String gender, String nation, String birthday, String address,
                              String number, String issuer, String from, String to) {
        String[] fields = {name, gender, nation, birthday, address, number, issuer, from, to};
        int[] widths = {15, 1, 2, 8, 35, 18, 15, 8, 8};
        StringBuilder record = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            StringBuilder field = new StringBuilder(fields[i]);
            while (field.length() < widths[i]) {
                field.append(' ');
            }
            record.append(field, 0, widths[i]);
        }
        byte[] bytes = new byte[256];
        byte[] encoded = record.toString().getBytes(StandardCharsets.UTF_16LE);
        System.arraycopy(encoded, 0, bytes, 0, encoded.length);
        return bytes;
    }

    private int readCommand() throws IOException {
        // Skips to the preamble, then reads the length and what follows.
        int matched = 0;
        int[] preamble = {0xAA, 0xAA, 0xAA, 0x96, 0x69};
        while (matched < preamble.length) {
            int b = next();
            matched = b == preamble[matched] ? matched + 1 : (b == 0xAA ? Math.min(matched, 2) + 1 : 0);
        }
        int length = next() << 8 | next();
        byte[] body = new byte[length];
        for (int i = 0; i < length; i++) {
            body[i] = (byte) next();
        }
        return length >= 2 ? (body[0] & 0xFF) << 8 | (body[1] & 0xFF) : -1;
    }

    private int next() throws IOException {
        int b = fromHost.read();
        if (b < 0) {
            throw new IOException("link closed");
        }
        return b;
    }

    private synchronized void answer(int command) throws IOException {
        boolean present = text != null;
        if (command == SEARCH) {
            // Found once per placing; afterwards the card has to be placed again.
            boolean newCard = present && !found;
            found = found || newCard;
            send(newCard ? 0x9F : 0x80, new byte[4]);
        } else if (command == SELECT) {
            send(present ? 0x90 : 0x81, new byte[8]);
        } else if (command == READ && present) {
            byte[] data = new byte[4 + 256 + 1024];
            data[0] = 0x01;
            data[2] = 0x04;
            System.arraycopy(text, 0, data, 4, 256);
            System.arraycopy(photo, 0, data, 260, Math.min(photo.length, 1024));
            send(0x90, data);
        } else {
            send(0x41, new byte[0]);
        }
    }

    private void send(int status, byte[] data) throws IOException {
        int length = 3 + data.length + 1;
        byte[] frame = new byte[7 + length];
        frame[0] = frame[1] = frame[2] = (byte) 0xAA;
        frame[3] = (byte) 0x96;
        frame[4] = 0x69;
        frame[5] = (byte) (length >> 8);
        frame[6] = (byte) length;
        frame[9] = (byte) status;
        System.arraycopy(data, 0, frame, 10, data.length);
        byte check = 0;
        for (int i = 5; i < frame.length - 1; i++) {
            check ^= frame[i];
        }
        frame[frame.length - 1] = check;
        toHost.write(frame);
        toHost.flush();
    }
}
