/*
 * Extracts a zip archive into a target directory, checks a zip's entry checksums, reads a text
 * file and strips a ".zip" suffix from names. The public unzip(String, String) validates its
 * arguments and creates the target, then picks one of two extraction paths by Android version: a
 * GBK-decoding stream reader on N and later, or a ZipFile-based reader earlier. Both extraction
 * paths pass every entry through isInsideDir before writing it. The methods are static and share
 * no state.
 */
package com.brirevan.emoticon.produce.util;

import android.os.Build;

import com.brirevan.log.util.TextUtils;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class UnzipUtils {
    
    private static final String TAG = "UnzipUtils";
    
    /**
     * 解压zip文件
     *
     * @param zipFilePath zip文件路径
     * @param unZipPath 解压到哪个目录下
     * @return true = 解压完成
     */
    public static boolean unzip(String zipFilePath, String unZipPath) {
        // A null or empty path gives false before any file access.
        if (TextUtils.isEmpty(zipFilePath)) {
            return false;
        }
        File zipFile = new File(zipFilePath);
        if (!zipFile.exists()) {
            return false;
        }
        File folder = new File(unZipPath);
        // mkdirs returns false when the directory already exists, so the isDirectory check lets an
        // existing target through and fails only when it truly cannot be created.
        if (!folder.mkdirs() && !folder.isDirectory()) {
            return false;
        }
        
        try {
            // ZipInputStream's Charset constructor only exists on Android N and later, so older
            // versions fall back to the ZipFile overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                unzipWithGBK(zipFile, unZipPath);
            } else {
                // This overload reports failure by returning false instead of throwing, so its
                // result is returned directly.
                return unzip(zipFile, unZipPath);
            }
        } catch (IOException e) {
            return false;
        }
        
        // Reached only when the GBK path finished without throwing; its escape checks and I/O
        // failures all surface as IOException and become false above.
        return true;
    }
    
    private static void unzipWithGBK(File zipFile, String unZipPath) throws IOException {
        // Entry names are decoded as GBK rather than the default UTF-8.
        try (ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipFile), Charset.forName("GBK"));) {
            ZipEntry zipEntry;
            String szName;
            byte[] buffer = new byte[2048];
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                szName = unZipPath + File.separator + szName;
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    File dir = new File(szName);
                    if (!isInsideDir(dir, unZipPath)) {
                        throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
                    }
                    // The mkdirs result is ignored here, unlike in the ZipFile path.
                    dir.mkdirs();//创建文件夹
                    continue;
                }
                // File entries use the same GBK-decoded name as directory entries.
                File file = new File(szName);
                // The containment check runs on the path actually written, so an entry holding ../
                // cannot land outside unZipPath.
                if (!isInsideDir(file, unZipPath)) {
                    throw new IOException("Entry is outside of the target dir: " + zipEntry.getName());
                }
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                try (FileOutputStream fos = new FileOutputStream(file);
                     BufferedOutputStream out = new BufferedOutputStream(fos, buffer.length);) {
                    
                    int len;
                    // After getNextEntry, read returns -1 at the end of the current entry's data,
                    // so each loop copies exactly one entry.
                    while ((len = inZip.read(buffer, 0, buffer.length)) != -1) {
                        out.write(buffer, 0, len);
                    }
                }
            }
        }
        
    }
    
    /**
     * 解压缩zip文件
     *
     * @param zipFile 要解压的zip文件对象
     * @param unZipPath 要解压到的目录
     */
    public static boolean unzip(File zipFile, String unZipPath) {
        
        // Failures in this path, including escaping entries, return false instead of throwing.
        try (ZipFile zFile = new ZipFile(zipFile)) {
            Enumeration<?> enumeration = zFile.entries();
            ZipEntry zipEntry;
            String szName;
            byte[] buffer = new byte[2048];
            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) enumeration.nextElement();
                szName = unZipPath + File.separator + zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    //获取部件的文件夹名
                    File dir = new File(szName);
                    if (!isInsideDir(dir, unZipPath)) {
                        return false;
                    }
                    // An already existing directory counts as success.
                    if (!dir.mkdirs() && !dir.isDirectory()) {
                        return false;
                    }
                    continue;
                }
                File file = new File(szName);
                if (!isInsideDir(file, unZipPath)) {
                    return false;
                }
                if (!file.getParentFile().exists() && !file.getParentFile().mkdirs()) {
                    return false;
                }
                
                try (InputStream localInputStream = zFile.getInputStream(zipEntry);
                     OutputStream outputStream = new BufferedOutputStream(
                             new FileOutputStream(
                                     new File(unZipPath, zipEntry.getName())), buffer.length);) {
                    
                    int offset;
                    while ((offset = localInputStream.read(buffer, 0, buffer.length)) != -1) {
                        outputStream.write(buffer, 0, offset);
                    }
                    // Flushes the buffered bytes explicitly before the streams are closed.
                    outputStream.flush();
                }
                
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * 判断文件是否位于目标目录内，防止压缩包条目通过 ../ 写到目录外
     */
    private static boolean isInsideDir(File file, String dirPath) throws IOException {
        // The trailing separator stops a sibling from matching by prefix: with target /data/out,
        // /data/outside/x fails. A name that resolves to the target itself, such as "./", also
        // fails, because its canonical path lacks the trailing separator.
        String dir = new File(dirPath).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(dir);
    }
    
    /**
     * 读取文件内容
     *
     * @param filePath 配置文件路径
     */
    public static String readJsonFileContent(String filePath) throws IOException {
        StringBuilder sb = new StringBuilder();
        String line;
        try (BufferedReader br = new BufferedReader(
                new FileReader(filePath));) {
            while ((line = br.readLine()) != null) {
                // Each line gets a newline back; trim then drops the final one plus any outer
                // whitespace, so an empty file yields "".
                sb.append(line).append("\n");
            }
        }
        return sb.toString().trim();
    }
    
    /**
     * 获取zip文件夹解压后的文件夹名字
     */
    public static String getZipName(String name) {
        if (TextUtils.isEmpty(name)) {
            return name;
        }
        // Case-sensitive: "pack.zip" becomes "pack", while "pack.ZIP" is returned unchanged; null
        // or empty input comes back as given.
        return name.endsWith(".zip") ? name.substring(0, name.length() - 4) : name;
    }
    
    /**
     * 判断压缩文件是否正常   压缩文件的CRC值和压缩前文件的CRC值比较
     *
     * @return 压缩文件是否正常
     */
    public static boolean isValidZipFile(String zipFilePath) {
        if (TextUtils.isEmpty(zipFilePath)) {
            return false;
        }
        
        File file = new File(zipFilePath);
        if (!file.exists() || !file.isFile()) {
            return false;
        }
        
        // IllegalArgumentException is caught too, because ZipInputStream can throw it for
        // malformed entry names under the default charset.
        try (ZipInputStream zin = new ZipInputStream(new FileInputStream(file));) {
            ZipEntry ze;
            CRC32 crc = new CRC32();
            while ((ze = zin.getNextEntry()) != null) {
                if (ze.isDirectory()) {
                    continue;
                }
                // The checksum is reset for each entry, so every file is checked on its own.
                crc.reset();
                byte[] bdata = new byte[4096];
                int b;
                while ((b = zin.read(bdata)) != -1) {
                    crc.update(bdata, 0, b);
                }
                // The comparison follows the full read because a stream entry's CRC may only be
                // known once its data descriptor has been read. A mismatch the stream detects
                // itself throws ZipException, which also ends in false.
                if (crc.getValue() != ze.getCrc()) {
                    return false;
                }
                zin.closeEntry();
            }
            return true;
        } catch (IOException | IllegalArgumentException e) {
            
            return false;
        }
    }
}
