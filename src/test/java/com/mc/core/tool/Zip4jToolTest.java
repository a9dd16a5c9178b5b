/*
 * Tests Zip4jTool by zipping a small folder with a password and unzipping it again, and by
 * checking what unzip refuses. Results are compared as sorted sets of "relative path=content"
 * strings, so the order of extraction does not matter.
 */
package com.mc.core.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Zip4jToolTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** The files unzipped, as paths relative to out, with their content. */
	private static TreeSet<String> unzip(File zip, File out) throws Exception {
		TreeSet<String> found = new TreeSet<>();
		// Extracts with the password "pw", then turns each file into its path relative to out,
		// with slashes, followed by "=" and its UTF-8 content.
		for (File file : Zip4jTool.unzip(zip, out.getPath(), "pw", null)) {
			found.add(out.toPath().relativize(file.toPath()).toString().replace('\\', '/') + "=" + read(file));
		}
		return found;
	}

	@Test
	public void nestedFolderRoundTripsWithAPasswordInBothModes() throws Exception {
		File src = tmp.newFolder("src");
		FileTool.write("A", new File(src, "a.txt"), null);
		FileTool.write("B", new File(src, "sub/b.txt"), null);

		File files = new File(tmp.getRoot(), "files.zip");
		// With false, the entries hold only what is inside src, and every file entry is encrypted
		// with AES.
		Zip4jTool.zip(src, files, "pw", null, false, "c");
		assertEquals(new TreeSet<>(Arrays.asList("a.txt=A", "sub/b.txt=B")), unzip(files, tmp.newFolder("out1")));
		for (Object header : new ZipFile(files).getFileHeaders()) {
			if (!((FileHeader) header).isDirectory()) {
				assertEquals(Zip4jConstants.ENC_METHOD_AES, ((FileHeader) header).getEncryptionMethod());
			}
		}

		File whole = new File(tmp.getRoot(), "whole.zip");
		// With true, the folder itself is stored as well, so every entry starts with "src/".
		Zip4jTool.zip(src, whole, "pw", null, true, null);
		assertEquals(new TreeSet<>(Arrays.asList("src/a.txt=A", "src/sub/b.txt=B")), unzip(whole, tmp.newFolder("out2")));
	}

	@Test
	public void unzipRefusesAMissingPasswordAndEntriesOutsideTheTarget() throws Exception {
		File src = tmp.newFile("a.txt");
		File locked = new File(tmp.getRoot(), "locked.zip");
		Zip4jTool.zip(src, locked, "pw", null, false, "c");
		try {
			// A password-protected archive with a null password is refused before anything is
			// extracted.
			Zip4jTool.unzip(locked, tmp.newFolder("out1").getPath(), null, null);
			fail("no exception");
		} catch (Exception e) {
			assertEquals("解压密码为空", e.getMessage());
		}

		File evil = new File(tmp.getRoot(), "evil.zip");
		// The archive is written with plain java.util.zip so that the "../x" entry name is stored
		// as given and no password is needed.
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(evil))) {
			out.putNextEntry(new ZipEntry("ok.txt"));
			out.putNextEntry(new ZipEntry("../x"));
			out.write('x');
		}
		// The target is nested under "deep", so a "../x" escape would land in a folder the test
		// can still check.
		File target = tmp.newFolder("deep", "out2");
		try {
			Zip4jTool.unzip(evil, target.getPath(), null, null);
			fail("no exception");
		} catch (Exception e) {
			assertEquals("压缩文件路径非法", e.getMessage());
		}
		// Nothing is written, not even ok.txt, which comes before the bad entry, so all entry
		// paths are checked before any is extracted.
		assertFalse(new File(target.getParentFile(), "x").exists());
		assertEquals(0, target.list().length);
	}
}
