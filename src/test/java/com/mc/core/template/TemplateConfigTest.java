/*
 * JUnit tests for TemplateConfig: Context checks, building class and package names, describing
 * constraints and enum entries, cleaning names, editing the type map, and compiling sources into a
 * jar. JUnit makes a new test instance for each test method, so the shared default config starts
 * fresh in every test even where a test edits its type map. Tests that need name templates build
 * their own config from an initialised Context. The compile tests first use the four-argument
 * toString to put a source file into a temporary folder, then compile that folder.
 */
package com.mc.core.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mc.core.entity.auto.Bound;
import com.mc.core.entity.auto.Inward;

import java.io.File;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TemplateConfigTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final TemplateConfig config = new TemplateConfig();

	/**
	 * Runs the call and returns the message of whatever it throws; if it throws nothing, fail ends
	 * the test, so the final return is never reached.
	 */
	private static String message(Callable call) {
		try {
			call.run();
		} catch (Throwable e) {
			return e.getMessage();
		}
		fail("no exception");
		return null;
	}

	/**
	 * Unlike Runnable, run may throw any Throwable, so lambdas can call methods that declare
	 * checked exceptions.
	 */
	private interface Callable {
		void run() throws Throwable;
	}

	/**
	 * Lets JSON literals use single quotes: each ' becomes ", so an escaped \' inside a nested
	 * JSON string becomes \" and stays valid.
	 */
	private static String json(String text) {
		return text.replace('\'', '"');
	}

	@Test
	public void initRefusesAContextWithoutNameTemplates() {
		// A Context that never had init() called has no name templates, and a null Context gets
		// the illegal-parameter message instead.
		assertEquals("模板配置错误", message(() -> new TemplateConfig(new TemplateConfig.Context())));
		assertEquals("请求参数非法", message(() -> new TemplateConfig((TemplateConfig.Context) null)));
	}

	@Test
	public void buildFillsBaseAndModuleAndCollapsesEmptyParts() throws Exception {
		// init() supplies the default templates; with base "com.mc" and module "user" the entity
		// becomes com.mc.entity.user.User, and the mapper XML package drops "impl".
		TemplateConfig.Context context = new TemplateConfig.Context().init();
		context.BasePackageName = "com.mc";
		TemplateConfig named = new TemplateConfig(context);
		named.build("user", "User");
		assertEquals("com.mc.entity.user.User", named.EntityClassName);
		assertEquals("com.mc.dao.user.impl.UserDaoImpl", named.DaoImplClassName);
		assertEquals("com.mc.dao.user.mapper", named.DaoMapperXMLPackageName);
		assertEquals("com.mc.service.user.impl.UserServiceImpl", named.ServiceImplClassName);

		// With no base package and a null module the empty parts collapse, leaving no leading or
		// doubled dots: "entity.User" and "dao.impl".
		TemplateConfig bare = new TemplateConfig(new TemplateConfig.Context().init());
		bare.build(null, "User");
		assertEquals("entity.User", bare.EntityClassName);
		assertEquals("dao.impl", bare.DaoImplClassPackageName);
		assertEquals("UserService", bare.ServiceClassSimpleName);

		TemplateConfig.Context clash = new TemplateConfig.Context().init();
		// This template gives the service the same simple name as another generated file, so build
		// refuses the whole set.
		clash.ServiceClassSimpleNameTemplate = "{ClassName}Dao";
		assertEquals("存在相同文件名称", message(() -> new TemplateConfig(clash).build("user", "User")));
	}

	@Test
	public void getBoundDescribesForeignKeysAndIndexesPerField() throws Exception {
		// Only table 9 has a module name, so the key to table 8 below has no name to show.
		Map<Integer, String> modules = new HashMap<>();
		modules.put(9, "user");
		List<Bound> bounds = config.getObjects(json("["
				+ "{'type':'FOREIGN KEY','fkTableObey':9,'fieldHost':'[{\\'id\\':1,\\'name\\':\\'a\\'},{\\'id\\':2,\\'name\\':\\'b\\'}]','fieldObey':'[{\\'name\\':\\'id\\'},{\\'name\\':\\'code\\'}]'},"
				+ "{'type':'FOREIGN KEY','fkTableObey':8,'fieldHost':'[{\\'id\\':3,\\'name\\':\\'c\\'}]','fieldObey':'[{\\'name\\':\\'id\\'}]'},"
				+ "{'type':'UNIQUE KEY','fieldHost':'[{\\'id\\':1,\\'name\\':\\'a\\'}]'},"
				+ "{'type':'NORMAL KEY','fieldHost':'[{\\'id\\':1,\\'name\\':\\'a\\'},{\\'id\\':2,\\'name\\':\\'b\\'}]'},"
				+ "{'type':'PRIMARY KEY','fieldHost':'[{\\'id\\':3,\\'name\\':\\'c\\'}]'}]"), Bound.class);
		// Field 1 sits in the key to user, the normal index and the unique index; the parts are
		// joined by 、 in the order key, normal index, unique index, which is not the input order.
		// Field 3 gets no entry, although it is in the key to the unnamed table 8 and in the
		// primary key.
		Map<Integer, String> text = config.getBound(modules, bounds);
		assertEquals("外键约束(a+b-user[id+code])、普通索引(a+b)、唯一索引(a)", text.get(1));
		assertEquals("外键约束(a+b-user[id+code])、普通索引(a+b)", text.get(2));
		assertFalse(text.containsKey(3));
		assertTrue(config.getBound(modules, null).isEmpty());
	}

	@Test
	public void inwardEntryReadsAsLabelsWithValues() throws Exception {
		// The entry is a JSON object of value to label, shown as label(value) joined by 、; an
		// empty object yields null.
		Inward inward = config.getObject(json("{'clazz':'Sex','entry':'{\\'m\\':\\'男\\',\\'f\\':\\'女\\'}'}"), Inward.class);
		assertEquals("男(m)、女(f)", config.toString(inward));
		inward.setEntry("{}");
		assertNull(config.toString(inward));
	}

	@Test
	public void verifyClassKeepsOnlyNameCharacters() {
		// In class mode "9ab-c" loses its leading digit and hyphen and becomes "abc", and all
		// digits leave nothing, which gives null; in package mode the dots stay, the "9" segment
		// is dropped and "my-app" becomes "myapp".
		assertEquals("abc", config.getVerifyClass("9ab-c", true));
		assertNull(config.getVerifyClass("123", true));
		assertEquals("com.myapp", config.getVerifyClass("com.9.my-app", false));
	}

	@Test
	public void typeMapEditsReachTheFixedLengthTypes() {
		// A null value removes String_TEXT, and the new Long_BIGINT entry appears after the three
		// fixed-length types that remain.
		assertTrue(config.getFixedLengthType().contains("String_TEXT"));
		config.setTypeMap("String_TEXT", null);
		config.setTypeMap("Long_BIGINT", new String[] { "Long", "BIGINT", "BIGINT", "true", "20" });
		List<String> fixed = config.getFixedLengthType();
		assertFalse(fixed.contains("String_TEXT"));
		assertEquals(Arrays.asList("String_MEDIUMTEXT", "String_LONGTEXT", "Boolean_TINYINT", "Long_BIGINT"), fixed.subList(0, 4));
	}

	@Test
	public void compileReportsTheFirstErrorOfABrokenSource() throws Exception {
		File src = tmp.newFolder("src");
		// The broken initializer makes compile fail.
		config.toString("public class Broken { int x = ; }", "", src.getPath(), "Broken.java");
		String text = message(() -> config.compile(new File(tmp.getRoot(), "broken.jar"), null, src.getPath(), null, null));
		assertTrue(text, text.startsWith("编译源码失败"));
		// The error text links to the failing file under a ${ROOT} placeholder rather than the
		// real folder path.
		assertTrue(text, text.contains("Source().getName()--><a href=\"${ROOT}Broken.java\""));
	}

	@Test
	public void compileOfARelativeSourceFolderNamesEntriesFromThatFolder() throws Throwable {
		File src = tmp.newFolder("rel");
		config.toString("package p; public class Ok {}", "p", src.getPath(), "Ok.java");
		// The relative path is taken from the working directory, and jar entries must still be
		// named from inside the source folder, with both the class and the source file included.
		String relative = Paths.get("").toAbsolutePath().relativize(src.toPath()).toString();
		File jar = new File(tmp.getRoot(), "ok.jar");
		config.compile(jar, null, relative, null, null);
		try (JarFile entries = new JarFile(jar)) {
			assertTrue(entries.getEntry("p/Ok.class") != null);
			assertTrue(entries.getEntry("p/Ok.java") != null);
		}
	}
}
