/*
 * Packs files or folders into zip archives and unpacks them with the zip4j library, with optional
 * AES-256 password encryption. Entry names use the given charset, or UTF-8 by default. Before
 * anything is extracted, unzip checks each entry name with isInside against the canonical target
 * directory. An archive with even one entry that would land outside the target is rejected as a
 * whole.
 */
package com.mc.core.tool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * 文件压缩、解压缩、加密（支持多层次子目录递归）
 */
public final class Zip4jTool {

    /**
     * 文件压缩
     * @param source 源文件或目录
     * @param target 目标文件
     * @param encrypt 压缩时完成加密密码
     * @param charset 文件名称编码
     * @param wholeFolder 压缩源为目录时类型（true压缩源目录文件夹，false压缩文件夹下所有文件）
     * @param comment 压缩注释
     */
    public static void zip(File source, File target, String encrypt, String charset,
                    boolean wholeFolder, String comment) throws Exception {
        // A null or missing source returns silently, and no archive is created.
        if (source == null || !source.exists()) {
            return;
        }
        // 压缩参数
        ZipParameters param = new ZipParameters();
        param.setCompressionMethod(Zip4jConstants.COMP_DEFLATE); // 压缩方式
        param.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL); // 压缩级别
        // 加密参数
        if (encrypt != null && !encrypt.equals("")) {
            param.setEncryptFiles(true); // 设置压缩文件加密
            param.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES); // 设置加密方法
            param.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
            param.setPassword(encrypt.toCharArray()); // 设置密码
        }
        // 目标对象
        ZipFile zf = new ZipFile(target);
        // The charset applies to entry names; null means UTF-8.
        zf.setFileNameCharset(charset != null ? charset : "UTF-8"); // 文件名称编码
        // 源为目录（压缩类型：文件夹、文件）
        if (source.isDirectory()) {
            if (wholeFolder) { // 压缩文件夹
                zf.addFolder(source, param);
            } else { // 压缩文件夹下所有文件
                // Turning off the root folder stores entries relative to the inside of the source:
                // for a folder "docs" holding a.txt, the entry is "a.txt" instead of "docs/a.txt".
                param.setIncludeRootFolder(false);
                zf.addFolder(source, param);
            }
        } else if (source.isFile()) { // 源文件
            // A source that exists but is neither a directory nor a regular file adds nothing.
            zf.addFile(source, param);
        }
        // The comment is set after the entries are added; a null comment leaves none.
        if (comment != null) {
            zf.setComment(comment); // 压缩注释
        }
    }

    /**
     * 文件解压缩
     * @param source 源文件
     * @param target 目标目录
     * @param decrypt 解压缩密码
     * @param charset 文件名称编码
     * @return 文件列表
     */
    public static List<File> unzip(File source, String target, String decrypt, String charset) throws Exception {
        // A missing or unreadable source, or an empty target, returns null rather than throwing.
        if (source == null || !source.exists() || !source.isFile() || !source.canRead() || (target == null || target.equals(""))) {
            return null;
        }
        // 源文件
        ZipFile zf = new ZipFile(source);
        // Unlike zip, an empty charset string here also falls back to UTF-8.
        zf.setFileNameCharset(charset != null && !charset.equals("") ? charset : "UTF-8"); // 文件名称编码
        // Structural validity is checked first; an encrypted archive then requires a non-empty
        // password.
        if (!zf.isValidZipFile()) { throw new Exception("压缩文件坏了"); }
        // 判断是否加密
        if (zf.isEncrypted()) {
            if (decrypt == null || decrypt.equals("")) {
                throw new Exception("解压密码为空");
            }
            zf.setPassword(decrypt.toCharArray()); // 设置解压密码
        }
        List<FileHeader> list = zf.getFileHeaders();
        // The canonical form resolves ".." and symbolic links, so entry paths are compared against
        // the real target location.
        File base = new File(target).getCanonicalFile();
        for (FileHeader fh : list) {
            // Each entry is checked before extraction starts, so with target /tmp/out an entry
            // "../x.txt" resolves to /tmp/x.txt and aborts the run before any file is written.
            if (!isInside(base, fh.getFileName())) {
                throw new Exception("压缩文件路径非法");
            }
        }
        zf.extractAll(target); // 解压缩
        List<File> files = new ArrayList<>();
        for (FileHeader fh : list) {
            if (!fh.isDirectory()) {
                // The returned paths are built from the target string and the entry name and are
                // not canonicalised; directory entries are left out.
                files.add(new File(target, fh.getFileName()));
            }
        }
        return files;
    }

    /**
     * 判断压缩条目是否位于目标目录内
     * @param base 目标目录（规范路径）
     * @param name 条目名称
     * @return 是否位于目录内
     */
    private static boolean isInside(File base, String name) throws Exception {
        // A null entry name is treated as inside the target.
        if (name == null) {
            return true;
        }
        File dest = new File(base, name).getCanonicalFile();
        // Path.startsWith compares whole name components, so /tmp/outside does not count as inside
        // /tmp/out even though the string prefix matches.
        return dest.toPath().startsWith(base.toPath());
    }

}
