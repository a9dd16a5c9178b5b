/*
 * Tests FileTool's writing, reading, copying, deleting, listing, suffix splitting and size
 * formatting. Each test starts from a fresh tree made in @Before: a.txt holding two UTF-8 lines,
 * sub/b.TXT and sub/deep/c.log.
 */
package com.mc.core.tool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileToolTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File root;

	@Before
	public void tree() throws Exception {
		root = tmp.newFolder("root");
		FileTool.write("甲\n乙", new File(root, "a.txt"), null);
		// No sub or sub/deep folder exists beforehand, so write has to create the missing parent
		// folders.
		FileTool.write("b", new File(root, "sub/b.TXT"), null);
		FileTool.write("c", new File(root, "sub/deep/c.log"), null);
	}

	@Test
	public void writeThenReadUtf8Lines() {
		assertEquals(Arrays.asList("甲", "乙"), FileTool.read(null, new File(root, "a.txt")));
	}

	@Test
	public void copyIntoADirectoryKeepsTheName() throws Exception {
		File out = tmp.newFolder("out");
		FileTool.copy(new File(root, "a.txt"), out);
		assertEquals(Arrays.asList("甲", "乙"), FileTool.read(null, new File(out, "a.txt")));
	}

	@Test
	public void deleteRemovesFilesAndOnlyOnRequestTheirFolders() {
		// With false, delete removes only files; listing with null suffixes collects every file,
		// so an empty result means no file is left while the folders remain.
		FileTool.delete(root, false);
		List<File> left = new ArrayList<>();
		FileTool.list(root, (String[]) null, left);
		assertTrue(left.isEmpty());
		assertTrue(new File(root, "sub/deep").isDirectory());
		FileTool.delete(root, true);
		assertFalse(root.exists());
	}

	@Test
	public void listBySuffixAndAsRelativePaths() {
		List<File> texts = new ArrayList<>();
		// Suffix matching ignores case: "txt" picks up b.TXT, but not c.log.
		FileTool.list(root, new String[] { "txt" }, texts);
		List<String> names = new ArrayList<>();
		for (File file : texts) {
			names.add(file.getName());
		}
		Collections.sort(names);
		assertEquals(Arrays.asList("a.txt", "b.TXT"), names);

		List<String> paths = new ArrayList<>();
		// Given a prefix, list yields each path with that prefix cut off; backslashes are swapped
		// for slashes so the prefix matches on Windows too.
		FileTool.list(root, root.getAbsolutePath().replace("\\", "/"), paths);
		Collections.sort(paths);
		assertEquals(Arrays.asList("/a.txt", "/sub/b.TXT", "/sub/deep/c.log"), paths);
	}

	@Test
	public void suffixAndVolume() {
		// The extension after the last dot is lowercased and keeps its dot; a name without a dot
		// gets an empty suffix.
		assertArrayEquals(new String[] { "a.tar", ".gz" }, FileTool.suffix("a.tar.GZ"));
		assertArrayEquals(new String[] { "README", "" }, FileTool.suffix("README"));
		assertEquals("512B", FileTool.volume(512L));
		// 1025 bytes is 1.00098 KB yet shows as 1.01KB, so the second decimal is rounded up; a
		// size of zero yields the given default.
		assertEquals("1.01KB", FileTool.volume(1025L));
		assertEquals("1.50MB", FileTool.volume(1572864L));
		assertEquals("-", FileTool.volume(0L, "-"));
	}
}
