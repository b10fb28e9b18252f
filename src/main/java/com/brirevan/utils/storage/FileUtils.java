package com.brirevan.utils.storage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件操作
 */
public class FileUtils {

    private static final int BUFFER_SIZE = 8192;

    public static File getFileByPath(String filePath) {
        return isSpace(filePath) ? null : new File(filePath);
    }

    public static boolean isFileExists(String filePath) {
        return isFileExists(getFileByPath(filePath));
    }

    public static boolean isFileExists(File file) {
        return file != null && file.exists();
    }

    public static boolean isDir(String dirPath) {
        File file = getFileByPath(dirPath);
        return file != null && file.isDirectory();
    }

    public static boolean isFile(String filePath) {
        File file = getFileByPath(filePath);
        return file != null && file.isFile();
    }

    /**
     * 目录存在返回 true，不存在则创建，创建成功返回 true
     */
    public static boolean createOrExistsDir(String dirPath) {
        return createOrExistsDir(getFileByPath(dirPath));
    }

    public static boolean createOrExistsDir(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * 文件存在返回 true，不存在则创建（含父目录），创建成功返回 true
     */
    public static boolean createOrExistsFile(String filePath) {
        File file = getFileByPath(filePath);
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 删除文件；文件不存在也算成功
     */
    public static boolean deleteFile(String filePath) {
        return deleteFile(getFileByPath(filePath));
    }

    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    /**
     * 删除目录及其内容；目录不存在也算成功
     */
    public static boolean deleteDir(String dirPath) {
        return deleteDir(getFileByPath(dirPath));
    }

    public static boolean deleteDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        return deleteFilesInDir(dir) && dir.delete();
    }

    /**
     * 删除目录下的所有文件和子目录，保留目录本身
     */
    public static boolean deleteFilesInDir(String dirPath) {
        return deleteFilesInDir(getFileByPath(dirPath));
    }

    public static boolean deleteFilesInDir(File dir) {
        if (dir == null) {
            return false;
        }
        if (!dir.exists()) {
            return true;
        }
        if (!dir.isDirectory()) {
            return false;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    if (!file.delete()) {
                        return false;
                    }
                } else if (file.isDirectory()) {
                    if (!deleteDir(file)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * 列出目录下的文件（含子目录内的文件）
     */
    public static List<File> listFilesInDir(String dirPath) {
        return listFilesInDir(dirPath, true);
    }

    /**
     * @param isRecursive 是否进入子目录
     * @return 目录不存在时返回 null
     */
    public static List<File> listFilesInDir(String dirPath, boolean isRecursive) {
        File dir = getFileByPath(dirPath);
        if (dir == null || !dir.isDirectory()) {
            return null;
        }
        List<File> list = new ArrayList<>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                list.add(file);
                if (isRecursive && file.isDirectory()) {
                    List<File> children = listFilesInDir(file.getAbsolutePath(), true);
                    if (children != null) {
                        list.addAll(children);
                    }
                }
            }
        }
        return list;
    }

    public static String getFileName(String filePath) {
        if (isSpace(filePath)) {
            return filePath;
        }
        int lastSep = filePath.lastIndexOf(File.separator);
        return lastSep == -1 ? filePath : filePath.substring(lastSep + 1);
    }

    public static String getFileName(File file) {
        return file == null ? null : getFileName(file.getAbsolutePath());
    }

    public static String getFileNameNoExtension(String filePath) {
        String fileName = getFileName(filePath);
        if (isSpace(fileName)) {
            return fileName;
        }
        int lastPoi = fileName.lastIndexOf('.');
        return lastPoi == -1 ? fileName : fileName.substring(0, lastPoi);
    }

    public static boolean copyFile(String srcFilePath, String destFilePath) {
        return copyFile(getFileByPath(srcFilePath), getFileByPath(destFilePath));
    }

    /**
     * 复制文件，目标已存在时覆盖
     */
    public static boolean copyFile(File srcFile, File destFile) {
        if (srcFile == null || destFile == null || !srcFile.isFile()) {
            return false;
        }
        if (srcFile.equals(destFile)) {
            return false;
        }
        if (!createOrExistsDir(destFile.getParentFile())) {
            return false;
        }
        try (InputStream is = new FileInputStream(srcFile)) {
            return writeFile(destFile, is, false);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 复制目录下的全部内容到目标目录
     */
    public static boolean copyDir(String srcDirPath, String destDirPath) {
        File srcDir = getFileByPath(srcDirPath);
        File destDir = getFileByPath(destDirPath);
        if (srcDir == null || destDir == null || !srcDir.isDirectory()) {
            return false;
        }
        // 目标目录不能在源目录之内
        String srcPath = srcDir.getAbsolutePath() + File.separator;
        if ((destDir.getAbsolutePath() + File.separator).startsWith(srcPath)) {
            return false;
        }
        if (!createOrExistsDir(destDir)) {
            return false;
        }
        File[] files = srcDir.listFiles();
        if (files != null) {
            for (File file : files) {
                File dest = new File(destDir, file.getName());
                boolean result = file.isDirectory()
                        ? copyDir(file.getAbsolutePath(), dest.getAbsolutePath())
                        : copyFile(file, dest);
                if (!result) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 移动文件：先复制再删除源文件
     */
    public static boolean moveFile(String srcFilePath, String destFilePath) {
        File srcFile = getFileByPath(srcFilePath);
        File destFile = getFileByPath(destFilePath);
        if (srcFile == null || destFile == null || !srcFile.isFile()) {
            return false;
        }
        if (srcFile.renameTo(destFile)) {
            return true;
        }
        return copyFile(srcFile, destFile) && srcFile.delete();
    }

    /**
     * 读文件为字符串
     *
     * @param charsetName 空则用默认编码
     * @return 读取失败返回 null
     */
    public static String readFile2String(String filePath, String charsetName) {
        return readFile2String(getFileByPath(filePath), charsetName);
    }

    public static String readFile2String(File file, String charsetName) {
        if (file == null || !file.isFile()) {
            return null;
        }
        try (InputStream is = new FileInputStream(file)) {
            return new String(readBytes(is), charset(charsetName));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 读 assets 下的文本文件（UTF-8）
     */
    public static String readStringFromAssets(Context context, String assetPath) {
        try (InputStream is = context.getAssets().open(assetPath)) {
            return new String(readBytes(is), Charset.forName("UTF-8"));
        } catch (IOException e) {
            return null;
        }
    }

    public static Bitmap readBitmap(String filePath) {
        return isFileExists(filePath) ? BitmapFactory.decodeFile(filePath) : null;
    }

    public static boolean writeBitmap(Bitmap bitmap, Bitmap.CompressFormat format, int quality, String filePath) {
        if (bitmap == null || bitmap.isRecycled() || !createOrExistsFile(filePath)) {
            return false;
        }
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(filePath))) {
            return bitmap.compress(format, quality, os);
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean writeFile(File file, byte[] bytes, boolean append) throws IOException {
        if (file == null || bytes == null || !createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file, append))) {
            os.write(bytes);
        }
        return true;
    }

    public static boolean writeFileFromString(String filePath, String content, boolean append) {
        File file = getFileByPath(filePath);
        if (file == null || content == null) {
            return false;
        }
        try {
            return writeFile(file, content.getBytes(Charset.forName("UTF-8")), append);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean writeFile(File file, InputStream is, boolean append) throws IOException {
        try (OutputStream os = new BufferedOutputStream(new FileOutputStream(file, append))) {
            byte[] buffer = new byte[BUFFER_SIZE];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        }
        return true;
    }

    private static byte[] readBytes(InputStream is) throws IOException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = is.read(buffer)) != -1) {
            os.write(buffer, 0, len);
        }
        return os.toByteArray();
    }

    private static Charset charset(String charsetName) {
        return isSpace(charsetName) ? Charset.defaultCharset() : Charset.forName(charsetName);
    }

    private static boolean isSpace(String s) {
        return s == null || s.trim().isEmpty();
    }
}
