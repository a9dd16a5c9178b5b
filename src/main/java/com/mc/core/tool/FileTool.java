/*
 * Static helpers for local file work: copying, recursive deletion and listing, size measurement
 * and display, opening streams from classpath, servlet or plain paths, and writing bytes, text or
 * streams to files. The byte-array writer wraps its data in a stream and hands it to the stream
 * writer. That writer and copy both move data in chunks sized by Core.FILE_CHUNK_SIZE. The readers
 * and length catch failures, print the stack trace and return null or 0. Copy and the writers
 * throw Exception with Chinese messages instead. No state is kept between calls.
 */
package com.mc.core.tool;

import com.mc.core.crux.Core;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.ServletContext;

/**
 * 文件操作工具
 */
public final class FileTool {

    /**
     * 文件复制
     * @param source 源文件
     * @param target 目标位置（目录或文件）
     */
    public static void copy(File source, File target) throws Exception {
        // The source must be a readable regular file and the target must be non-null; otherwise
        // control reaches the final else and the "illegal parameter" exception is thrown.
        if (source != null && source.isFile() && source.canRead() && target != null) {
            File parent = target.getParentFile();
            // A null parent means the target is a bare name with no directory part; otherwise the
            // parent directory must already exist or be created here.
            if (parent == null || parent.exists() || parent.mkdirs()) {
                // A target that does not exist is created as an empty regular file, so a missing
                // path is treated as the destination file, not as a directory.
                if (target.exists() || target.createNewFile()) {
                    if (!target.isFile()) {
                        target = new File(target, source.getName());
                    }
                    // Try-with-resources closes both streams even when a read or write throws; the
                    // exception then propagates to the caller.
                    try (BufferedInputStream bi = new BufferedInputStream(new FileInputStream(source));
                         FileOutputStream fo = new FileOutputStream(target)) {
                        int b = -1;
                        // read returns how many bytes it actually filled, so only the first b
                        // bytes of the buffer are written; the last chunk is usually partial.
                        byte[] buffer = new byte[Core.FILE_CHUNK_SIZE.intValue()];
                        while ((b = bi.read(buffer)) != -1) {
                            fo.write(buffer, 0, b);
                        }
                        fo.flush();
                    }
                } else {
                    throw new Exception("创建文件失败");
                }
            } else {
                throw new Exception("创建文件失败");
            }
        } else {
            throw new Exception("请求参数非法");
        }
    }

    /**
     * 文件删除
     * @param file 文件
     * @param directory 是否删除目录
     */
    public static void delete(File file, boolean directory) {
        // A null or nonexistent path is a no-op.
        if (file != null && file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                // listFiles returns null on an I/O error or missing permission, and in that case
                // the children are skipped.
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        // The same flag is passed down. With directory false, every file in the
                        // tree is removed but the directories, nested ones included, stay.
                        // Children go first because a directory can only be removed once it is
                        // empty.
                        delete(f, directory);
                    }
                }
                // File.delete fails on a non-empty directory, so if any child could not be removed
                // this directory stays as well.
                if (directory) {
                    file.delete();
                }
            }
        }
    }

    /**
     * 计算文件容量
     * @param input 输入流
     * @param file 存储文件
     * @return 字节值
     */
    public static long length(InputStream input, File file) {
        // With neither a stream nor a file there is nothing to measure, so the result is 0.
        if (input == null && file == null) {
            return 0;
        }
        FileInputStream fi = null;
        try {
            // When only a file is given, it is opened just to read its channel size, which is the
            // file length in bytes; the finally block closes it.
            if (input == null) {
                fi = new FileInputStream(file);
                return fi.getChannel().size();
            }
            // For a FileInputStream, the channel size is the length of the whole underlying file,
            // however much of the stream was already read.
            if (input instanceof FileInputStream) {
                FileInputStream fis = (FileInputStream) input;
                return fis.getChannel().size();
            }
            // For other streams, available() is only an estimate of the bytes readable without
            // blocking. For a ByteArrayInputStream it equals the bytes remaining; for a network
            // stream it can be smaller than the total.
            return input.available();
        } catch (Exception e) {
            // Any failure, such as a missing file, is printed and falls through to return 0, so 0
            // means either empty or unreadable.
            e.printStackTrace();
        } finally {
            try {
                // Only the stream opened by this method is closed; a stream passed in by the
                // caller is left open.
                if (fi != null) {
                    fi.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 0;
    }

    /**
     * 获取文件列表（递归）
     * @param file 目录
     * @param rootPath 根目录
     * @param fileList 文件集合
     */
    public static void list(File file, String rootPath, List<String> fileList) {
        if (file != null && file.exists() && fileList != null) {
            if (file.isFile()) {
                // Backslashes become forward slashes before rootPath is stripped, so rootPath must
                // use forward slashes too. Example: root "D:/data" and file D:\data\a\b.txt give
                // "D:/data/a/b.txt" and then "/a/b.txt".
                String path = file.getAbsolutePath().replace("\\", "/");
                // String.replace removes every occurrence of rootPath, not only a leading one.
                path = path.replace(rootPath, "");
                // Only files are added. Directories just recurse, so empty directories do not
                // appear in the list.
                fileList.add(path);
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        list(f, rootPath, fileList);
                    }
                }
            }
        }
    }

    /**
     * 获取文件列表（递归）
     * @param file 目录或文件
     * @param suffix 文件后缀集合
     * @param fileList 文件集合
     */
    public static void list(File file, String[] suffix, List<File> fileList) {
        if (file != null && file.exists() && fileList != null) {
            if (file.isFile()) {
                // A null or empty suffix array accepts every file.
                if (suffix == null || suffix.length < 1) {
                    fileList.add(file);
                } else {
                    String name = file.getName().toLowerCase();
                    for (String sf : suffix) {
                        // The test is a case-insensitive ending match, so ".jpg" matches "A.JPG";
                        // null entries in the array are skipped.
                        if (sf != null && name.toLowerCase().endsWith(sf.toLowerCase())) {
                            // The break keeps a file from being added twice when more than one
                            // suffix matches, e.g. ".gz" and ".tar.gz".
                            fileList.add(file); break;
                        }
                    }
                }
            } else if (file.isDirectory()) {
                File[] files = file.listFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        list(f, suffix, fileList);
                    }
                }
            }
        }
    }

    /***
     * 读取文件流（可根据classpath：*、web应用:*、其它路径：*获取真实路径文件）
     * @param path 文件路径
     * @return 文件流
     */
    public static InputStream read(String path, ServletContext context) {
        if (path == null) {
            return null;
        }
        try {
            // After the prefix is removed, Class.getResourceAsStream resolves a name without a
            // leading slash relative to this class's package. "classpath:/conf/a.json" is needed
            // to reach the classpath root. A missing resource gives null.
            if (path.startsWith("classpath:")) {
                path = path.replace("classpath:", "");
                return FileTool.class.getResourceAsStream(path);
            }
            // "context:" paths are mapped through the servlet context. A null context, a null real
            // path (which makes new File throw, caught below) or a non-readable result all end in
            // null.
            if (path.startsWith("context:")) {
                if (context != null) {
                    path = path.replace("context:", "");
                    path = context.getRealPath(path);
                    File file = new File(path);
                    if (file.exists() && file.isFile() && file.canRead()) {
                        return new FileInputStream(file);
                    }
                }
            } else {
                // Any other string is treated as a plain file-system path.
                File file = new File(path);
                if (file.exists() && file.isFile() && file.canRead()) {
                    return new FileInputStream(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On success the caller owns the returned stream and must close it.
        return null;
    }

    /**
     * 读取文件字符列表（输入流、文件，二选其一，流优先）
     * @param input 字符流
     * @param file 文件
     * @return 字符数组
     */
    public static List<String> read(InputStream input, File file) {
        // Either a stream or a readable regular file is accepted; when both are given, the stream
        // is used.
        if (input != null || (file != null && file.exists() && file.isFile() && file.canRead())) {
            BufferedReader br = null;
            // isStream records that the stream was opened here, so only then is it closed; a
            // caller's stream is read to the end but left open.
            boolean isStream = false;
            try {
                if (input == null) {
                    input = new FileInputStream(file); isStream = true;
                }
                // Content is always decoded as UTF-8, and readLine drops the line terminators.
                br = new BufferedReader(new InputStreamReader(input, "UTF-8")); String line = null;
                List<String> charList = new ArrayList<String>();
                while ((line = br.readLine()) != null) {
                    charList.add(line);
                }
                // Empty content yields null rather than an empty list, the same result as an
                // error.
                if (charList.size() > 0) {
                    return charList;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (isStream && br != null) {
                        br.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 从文件名称中分离名称与后缀
     * @param name 文件名称
     * @return 数组（0名称，1后缀）
     */
    public static String[] suffix(String name) {
        // Null input gives two empty strings, never null.
        if (name == null) {
            return new String[] {"", ""};
        }
        // Only the last dot splits the name: "Report.TAR.GZ" gives {"Report.TAR", ".gz"}. The
        // suffix keeps its dot and is lowercased, while the name keeps its case. ".env" gives {"",
        // ".env"}.
        int index = name.lastIndexOf(".");
        if (index != -1) {
            return new String[] {
                    name.substring(0, index), name.substring(index).toLowerCase()
            };
        }
        // With no dot, the whole input is the name and the suffix is empty.
        return new String[] {name, ""};
    }

    /**
     * 文件容量换算
     * @param size 字节
     * @param defaults 默认返回值
     * @return 容量
     */
    public static String volume(Long size, String... defaults) {
        // Null, zero or negative sizes return the first default if one was passed, otherwise null.
        if (size == null || size < 1) {
            return defaults != null && defaults.length > 0 ? defaults[0] : null;
        }
        // Below 1024 bytes, the size is shown as a whole number of bytes, e.g. 512 gives "512B".
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1048576) {
            // Units are powers of 1024. ROUND_UP moves away from zero at two decimals, so 1536
            // gives "1.50KB" and 1025 (1.0009765625) gives "1.01KB".
            BigDecimal bd = new BigDecimal(size / 1024.0);
            return bd.setScale(2, BigDecimal.ROUND_UP) + "KB";
        }
        if (size < 1073741824) {
            BigDecimal bd = new BigDecimal(size / 1048576.0);
            return bd.setScale(2, BigDecimal.ROUND_UP) + "MB";
        }
        // Anything from 1073741824 bytes up is shown in GB with no larger unit, so 5 TiB appears
        // as "5120.00GB".
        BigDecimal bd = new BigDecimal(size / 1073741824.0);
        return bd.setScale(2, BigDecimal.ROUND_UP) + "GB";
    }

    /**
     * 字节数组写文件
     * @param bytes 字节数组
     * @param file 文件
     */
    public static void write(byte[] bytes, File file) throws Exception {
        // A null or empty array throws; a null file is rejected by the stream writer this
        // delegates to.
        if (bytes != null && bytes.length >= 1) {
            InputStream in = null;
            try {
                in = new ByteArrayInputStream(bytes);
                // Delegating reuses the stream writer's parent-directory creation, file
                // replacement and chunked copy.
                write(in, file);
            } finally {
                // Closing a ByteArrayInputStream has no effect on its data; the close only pairs
                // with the open.
                in.close();
            }
        } else {
            throw new Exception("请求参数非法");
        }
    }

    /**
     * 字符写文件
     * @param content 文件内容
     * @param file 文件
     * @param charset 文件编码
     */
    public static void write(String content, File file, String charset) throws Exception {
        if (content == null || file == null) {
            throw new Exception("请求参数非法");
        }
        File parent = file.getParentFile();
        // If the directories cannot be made, createNewFile below throws an IOException.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing file is deleted and recreated, so its content is replaced, not appended to.
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        // A null charset means UTF-8; an unknown charset name makes the OutputStreamWriter
        // constructor throw UnsupportedEncodingException.
        if (charset == null) {
            charset = "UTF-8";
        }
        // Resources close in reverse order, so the writer flushes its encoded bytes before the
        // file stream closes.
        try (FileOutputStream fo = new FileOutputStream(file); OutputStreamWriter out = new OutputStreamWriter(fo, charset)) {
            out.write(content);
            out.flush();
        }
    }

    /**
     * 文件流写文件
     * @param input 文件流
     * @param file 文件
     */
    public static void write(InputStream input, File file) throws Exception {
        // A null stream or file is reported with the same generic message.
        if (input == null || file == null) {
            throw new Exception("文件为空、不能访问或文件过大");
        }
        File parent = file.getParentFile();
        // Unlike the text writer, failing to create the parent directories is reported here with
        // its own exception.
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new Exception("创建文件失败");
        }
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        try (FileOutputStream output = new FileOutputStream(file)) {
            int rb = 0;
            byte[] bytes = new byte[Core.FILE_CHUNK_SIZE.intValue()];
            // The input is read until end of stream but not closed; the caller keeps ownership of
            // it.
            while ((rb = input.read(bytes)) != -1) {
                output.write(bytes, 0, rb);
            }
            output.flush();
        }
    }

}
