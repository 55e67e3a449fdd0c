/*
 * Checks that DocumentManagement.getSplitFile cuts a file into pieces of at most the given size,
 * written beside it as "<path>_<index>.tmp", and returns how many it wrote. Joining the pieces in
 * index order must give back the original bytes, and an empty file must give zero pieces.
 */
package com.solbevex.app.newworkflow;

import com.solbevex.app.newworkflow.utils.DocumentManagement;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** DocumentManagement: a file split into numbered pieces beside it. */
public class DocumentManagementTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aFileWithoutExtensionSplitsIntoPiecesThatJoinToItAndAnEmptyOneIntoNone() throws Exception {
        assertEquals(0, DocumentManagement.getSplitFile(folder.newFile("empty.mp4"), 2000));

        byte[] data = new byte[5000];
        // Random is seeded with 1, so each run splits the same 5000 bytes.
        new Random(1).nextBytes(data);
        File record = folder.newFile("record");
        Files.write(record.toPath(), data);
        int pieces = DocumentManagement.getSplitFile(record, 2000);
        // 5000 bytes at 2000 per piece gives 2000 + 2000 + 1000, so three pieces, the last one
        // short.
        assertEquals(3, pieces);
        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        for (int i = 0; i < pieces; i++) {
            joined.write(Files.readAllBytes(new File(record.getPath() + "_" + i + ".tmp").toPath()));
        }
        assertArrayEquals(data, joined.toByteArray());
    }
}
