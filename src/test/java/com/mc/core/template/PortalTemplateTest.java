/*
 * Checks the six Portal templates on the sample table: first the text each one writes, then that
 * the written sources compile together with a small Legal class and that the generated verify
 * accepts and refuses as expected. Each template's toString with a directory writes one file and
 * returns it; the mapper also has a form without a directory that returns the text, used here for
 * the renamed-key case. Portal output builds on the base classes: the entity, DAO and service
 * extend SuperEntity, SuperDao and SuperService.
 */
package com.mc.core.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mc.core.dao.SuperDao;
import com.mc.core.entity.SuperEntity;
import com.mc.core.template.impl.PortalDaoImplTemplateImpl;
import com.mc.core.template.impl.PortalDaoMapperTemplateImpl;
import com.mc.core.template.impl.PortalDaoTemplateImpl;
import com.mc.core.template.impl.PortalEntityTemplateImpl;
import com.mc.core.template.impl.PortalServiceImplTemplateImpl;
import com.mc.core.template.impl.PortalServiceTemplateImpl;

import java.io.File;
import java.io.ObjectStreamClass;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.jar.JarFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PortalTemplateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Source for the com.mc.core.crux.Legal class that the generated service impl imports, with a
	 * UserState map keyed 0 and 1; the compile test writes it beside the generated sources.
	 */
	private static final String LEGAL = "package com.mc.core.crux;\n"
			+ "public class Legal {\n"
			+ "	public static final java.util.Map<Integer, String> UserState = new java.util.HashMap<>();\n"
			+ "	static { UserState.put(0, \"停用\"); UserState.put(1, \"启用\"); }\n"
			+ "}";

	/**
	 * Read as UTF-8, since the generated text carries non-ASCII labels.
	 */
	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	/** Writes the six Portal layers of the sample table, returned in that order. */
	private File[] write(Sample s, String dir) throws Exception {
		// Order matters: the tests index the result from the entity (0) to the service impl (5).
		return new File[] {
				new PortalEntityTemplateImpl().toString(s.config, s.table, s.fields, s.keys, s.constraints, s.inwards, dir),
				new PortalDaoTemplateImpl().toString(s.config, s.table, s.keys, dir),
				new PortalDaoImplTemplateImpl().toString(s.config, s.table, s.keys, dir),
				new PortalDaoMapperTemplateImpl().toString(s.config, s.table, s.fields, s.keys, dir),
				new PortalServiceTemplateImpl().toString(s.config, s.table, s.keys, dir),
				new PortalServiceImplTemplateImpl().toString(s.config, s.table, s.fields, s.keys, s.inwards, dir) };
	}

	@Test
	public void eachLayerHoldsWhatItsJobNeeds() throws Exception {
		File[] files = write(new Sample(), tmp.getRoot().getPath());

		String entity = read(files[0]);
		// The path follows the base package com.demo, then the layer, the module user and the
		// class User.
		assertTrue(files[0].getPath().endsWith("com/demo/entity/user/User.java"));
		assertTrue(entity.contains("public class User extends SuperEntity {"));
		assertTrue(entity.contains("super(\"t_user\");"));
		// Generated setters test with doIsEmpty rather than the plain null check that the metadata
		// setters use.
		assertTrue(entity.contains("public Field setName(String name) {\n		if (!super.doIsEmpty(name)) {"));
		// Like the metadata setters, the generated setter returns a column descriptor, here naming
		// the column user_name.
		assertTrue(entity.contains("return new Field(\"名称\", false, \"name\", String.class, \"user_name\", 40, null);"));
		assertTrue(entity.contains("约束：<a style=\"color:#F0F;\">主键(自增长)</a>"));
		assertTrue(entity.contains("约束：<a style=\"color:#F0F;\">唯一索引(名称)</a>"));
		assertTrue(entity.contains("取值：<a style=\"color:#366;\">停用(0)、启用(1)</a>"));

		assertTrue(read(files[1]).contains("import com.demo.entity.user.User;\n"));
		assertTrue(read(files[1]).endsWith("public interface UserDao extends SuperDao<Long, User> {}"));
		// The DAO impl layer still writes a file, which holds only a placeholder comment.
		assertEquals("//本模板暂未提供此接口的实现", read(files[2]));

		String mapper = read(files[3]);
		assertTrue(files[3].getPath().endsWith("com/demo/dao/user/mapper/UserMapper.xml"));
		assertTrue(mapper.contains("<mapper namespace=\"com.demo.dao.user.UserDao\">"));
		// One statement for each of the eleven SuperDao methods.
		for (String id : new String[] { "save", "batch", "delete", "trash", "merge", "update", "alter", "load", "get", "list", "count" }) {
			assertTrue(id, mapper.contains(" id=\"" + id + "\""));
		}
		// The insert lists every column in field order and asks for generated keys.
		assertTrue(mapper.contains("useGeneratedKeys=\"true\">\n		insert into t_user(id,user_name,level,state)"));
		assertTrue(mapper.contains("<id property=\"id\" column=\"id\" javaType=\"Long\" jdbcType=\"BIGINT\"/>"));
		assertTrue(mapper.contains("user_name = #{name,javaType=String,jdbcType=VARCHAR},\n"));
		assertTrue(mapper.contains("select count(id) from t_user"));
		// A new Sample keeps the written files untouched; keys is a subList view of fields, so
		// renaming the key's property and column changes that field in both lists.
		Sample keyed = new Sample();
		keyed.keys.get(0).setClazz("userId");
		keyed.keys.get(0).setFrame("user_id");
		// keyProperty and keyColumn follow the key's clazz and frame.
		assertTrue(new PortalDaoMapperTemplateImpl().toString(keyed.config, keyed.table, keyed.fields, keyed.keys)
				.contains(" keyProperty=\"userId\" keyColumn=\"user_id\" useGeneratedKeys=\"true\">"));

		assertTrue(read(files[4]).endsWith("public interface UserService extends SuperService<Long, User> {}"));
		String impl = read(files[5]);
		assertTrue(impl.contains("import com.mc.core.crux.Legal;\n"));
		assertTrue(impl.contains("public class UserServiceImpl extends SuperServiceImpl<Long, User> implements UserService {"));
		// The impl takes its DAO in the constructor.
		assertTrue(impl.contains("public UserServiceImpl(UserDao dao) {\n		super(dao);"));
	}

	@Test
	public void generatedVerifyChecksRequiredFieldsDefaultsAndLegalValues() throws Throwable {
		Sample s = new Sample();
		File src = tmp.newFolder("src");
		write(s, src.getPath());
		// Writes Legal.java into its package directory beside the generated sources so that the
		// impl's import compiles.
		s.config.toString(LEGAL, "com.mc.core.crux", src.getPath(), "Legal.java");
		File jar = new File(tmp.getRoot(), "user.jar");
		ClassLoader loader = s.compile(src, jar);
		try (JarFile entries = new JarFile(jar)) {
			// The jar holds the compiled classes and the mapper XML together.
			assertNotNull(entries.getEntry("com/demo/service/user/impl/UserServiceImpl.class"));
			assertNotNull(entries.getEntry("com/demo/dao/user/mapper/UserMapper.xml"));
		}

		Class<?> entityClass = loader.loadClass(s.config.EntityClassName);
		// The generated entity also declares serialVersionUID 1.
		assertEquals(1L, ObjectStreamClass.lookup(entityClass).getSerialVersionUID());
		// Casting null to SuperDao makes it a single argument to the varargs newInstance instead
		// of a null argument array; a null DAO is enough because only verify is called.
		Object service = loader.loadClass(s.config.ServiceImplClassName).getConstructor(loader.loadClass(s.config.DaoClassName)).newInstance((SuperDao<?, ?>) null);
		Method verify = service.getClass().getMethod("verify", entityClass, boolean.class);
		// newInstance needs the public no-argument constructor that the entity template writes.
		SuperEntity en = (SuperEntity) entityClass.newInstance();

		// A fresh entity fails, because name is required.
		assertEquals(false, verify.invoke(service, en, true));
		en.doFieldValue("name", "tom");
		assertEquals(true, verify.invoke(service, en, true));
		// level reads 1 without being set.
		assertEquals(1, entityClass.getMethod("getLevel").invoke(en));
		// state 5 is refused and 1 is accepted, matching the keys of Legal's UserState map.
		en.doFieldValue("state", 5);
		assertEquals(false, verify.invoke(service, en, true));
		en.doFieldValue("state", 1);
		assertEquals(true, verify.invoke(service, en, true));
		// The same entity fails when the flag is false.
		assertEquals(false, verify.invoke(service, en, false));
	}
}
