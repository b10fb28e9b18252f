package com.brirevan.utils.encode;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class JSONUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Fields are read and set directly, since there are no accessors.
     */
    static class Item {
        String name;
        int size;
    }

    @Test
    public void jsonRoundTripsListsAndRejectsBadInput() {
        @SuppressWarnings("unchecked")
        List<Item> items = (List<Item>) JSONUtil.toCollection("[{\"name\":\"a\",\"size\":2}]", List.class, Item.class);
        assertEquals("a", items.get(0).name);
        assertEquals("[\"x\",\"y\"]", JSONUtil.toJSON(Arrays.asList("x", "y")));
        // Malformed JSON and null both give null rather than throwing.
        assertNull(JSONUtil.fromJSON("{bad", Item.class));
        assertNull(JSONUtil.fromJSON(null, Item.class));
    }

    @Test
    public void zipAndUnzipKeepTheTree() throws Exception {
        File src = tmp.newFolder("src");
        new File(src, "sub").mkdirs();
        Files.write(new File(src, "sub/a.txt").toPath(), "hello".getBytes(StandardCharsets.UTF_8));
        File zip = new File(tmp.getRoot(), "src.zip");
        // The zipped folder's own name becomes the root entry, so it unzips to out/src/sub/a.txt.
        ZipUtils.zipFile(src.getPath(), zip.getPath());
        File out = tmp.newFolder("out");
        ZipUtils.unzipFile(zip.getPath(), out.getPath());
        assertArrayEquals("hello".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(out, "src/sub/a.txt").toPath()));
    }

    @Test
    public void unzipRefusesEntriesOutsideTheTarget() throws Exception {
        File zip = tmp.newFile("evil.zip");
        try (ZipOutputStream zos = new ZipOutputStream(Files.newOutputStream(zip.toPath()))) {
            // The entry name climbs one level above the target folder.
            zos.putNextEntry(new ZipEntry("../evil.txt"));
            zos.write(1);
            zos.closeEntry();
        }
        File out = tmp.newFolder("target");
        assertFalse(ZipUtils.unzipFile(zip.getPath(), out.getPath()));
        // Checks the target's parent, where "../evil.txt" would have landed.
        assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
    }

    @Test
    public void gzipRoundTrips() {
        // Non-ASCII text checks that the charset survives the round trip. uncompress returns
        // bytes, decoded here as UTF-8.
        byte[] packed = GzipUtil.compressToByte("camera 相机", "UTF-8");
        assertEquals("camera 相机", new String(GzipUtil.uncompress(packed), StandardCharsets.UTF_8));
    }
}
