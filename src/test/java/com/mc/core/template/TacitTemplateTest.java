/*
 * Checks the six Tacit templates on the sample table, first as returned text and then as compiled
 * classes driven through a DAO proxy. Tacit output stands alone: the entity implements
 * Serializable with plain void setters, the DAO and service interfaces declare their own methods,
 * and the service impl takes its DAO through a field rather than a constructor. Both tests pass an
 * empty inwards map.
 */
package com.mc.core.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mc.core.entity.auto.Inward;
import com.mc.core.template.impl.TacitDaoImplTemplateImpl;
import com.mc.core.template.impl.TacitDaoMapperTemplateImpl;
import com.mc.core.template.impl.TacitDaoTemplateImpl;
import com.mc.core.template.impl.TacitEntityTemplateImpl;
import com.mc.core.template.impl.TacitServiceImplTemplateImpl;
import com.mc.core.template.impl.TacitServiceTemplateImpl;

import java.io.File;
import java.io.ObjectStreamClass;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TacitTemplateTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Ten methods that every Tacit DAO, service and mapper must name; alter, which the Portal
	 * mapper has, is not among them.
	 */
	private static final String[] METHODS = { "save", "batch", "delete", "trash", "merge", "update", "load", "get", "list", "count" };

	@Test
	public void eachLayerHoldsWhatItsJobNeeds() throws Exception {
		Sample s = new Sample();
		Map<Integer, Inward> none = new HashMap<>();
		// The forms without a directory return the generated text.
		String entity = new TacitEntityTemplateImpl().toString(s.config, s.table, s.fields, s.keys, s.constraints, none);
		assertTrue(entity.contains("import java.io.Serializable;\n"));
		assertTrue(entity.contains("public class User implements Serializable {"));
		// Field types come through as wrapper types, here Integer for level.
		assertTrue(entity.contains("\tprivate Integer level;\n"));
		assertTrue(entity.contains("\tpublic void setLevel(Integer level) {\n\t\tthis.level = level;"));
		assertTrue(entity.contains("约束：<a style=\"color:#F0F;\">唯一索引(名称)</a>"));

		String dao = new TacitDaoTemplateImpl().toString(s.config, s.table, s.keys);
		String service = new TacitServiceTemplateImpl().toString(s.config, s.table, s.keys);
		assertTrue(dao.contains("public interface UserDao {\n"));
		assertTrue(service.contains("public interface UserService {\n"));
		for (String method : METHODS) {
			// The leading space and trailing parenthesis make each match a method name rather than
			// part of another word.
			assertTrue(method, dao.contains(" " + method + "("));
			assertTrue(method, service.contains(" " + method + "("));
		}
		// The DAO reports an int row count, which the service turns into a boolean.
		assertTrue(dao.contains("public int delete(Long id) throws Exception;"));
		assertTrue(service.contains("public boolean delete(Long id) throws Exception;"));
		// As in Portal, the DAO impl is only a placeholder comment.
		assertEquals("//本模板暂未提供此接口的实现", new TacitDaoImplTemplateImpl().toString(s.config, s.table, s.keys));

		String mapper = new TacitDaoMapperTemplateImpl().toString(s.config, s.table, s.fields, s.keys);
		assertTrue(mapper.contains("<mapper namespace=\"com.demo.dao.user.UserDao\">"));
		for (String method : METHODS) {
			assertTrue(method, mapper.contains(" id=\"" + method + "\""));
		}
		// Each where condition sits inside an if on its property, so a null property adds no
		// filter.
		assertTrue(mapper.contains("<if test=\"state!=null\">and state = #{state,javaType=Integer,jdbcType=TINYINT}</if>"));
		// As in the Portal test, a fresh Sample whose key property and column differ.
		Sample keyed = new Sample();
		keyed.keys.get(0).setClazz("userId");
		keyed.keys.get(0).setFrame("user_id");
		assertTrue(new TacitDaoMapperTemplateImpl().toString(keyed.config, keyed.table, keyed.fields, keyed.keys)
				.contains(" keyProperty=\"userId\" keyColumn=\"user_id\" useGeneratedKeys=\"true\">"));
	}

	@Test
	public void generatedServiceDelegatesToTheDao() throws Throwable {
		Sample s = new Sample();
		Map<Integer, Inward> none = new HashMap<>();
		// All six layers are written so the compiler sees a complete set.
		String src = tmp.newFolder("src").getPath();
		new TacitEntityTemplateImpl().toString(s.config, s.table, s.fields, s.keys, s.constraints, none, src);
		new TacitDaoTemplateImpl().toString(s.config, s.table, s.keys, src);
		new TacitDaoImplTemplateImpl().toString(s.config, s.table, s.keys, src);
		new TacitDaoMapperTemplateImpl().toString(s.config, s.table, s.fields, s.keys, src);
		new TacitServiceTemplateImpl().toString(s.config, s.table, s.keys, src);
		new TacitServiceImplTemplateImpl().toString(s.config, s.table, s.fields, s.keys, none, src);
		ClassLoader loader = s.compile(new File(src), new File(tmp.getRoot(), "user.jar"));

		final List<String> calls = new ArrayList<>();
		Class<?> daoClass = loader.loadClass(s.config.DaoClassName);
		// A proxy stands in for the generated DAO interface: it records each method, throws from
		// load, and answers 1 for int, 3L for long and an empty list otherwise.
		Object dao = Proxy.newProxyInstance(loader, new Class<?>[] { daoClass }, (proxy, method, args) -> {
			calls.add(method.getName());
			if (method.getName().equals("load")) {
				throw new Exception("数据库不可用");
			}
			return method.getReturnType() == int.class ? 1 : method.getReturnType() == long.class ? (Object) 3L : Collections.emptyList();
		});
		Class<?> implClass = loader.loadClass(s.config.ServiceImplClassName);
		// The impl is built with no arguments; its private dao field is filled by reflection
		// below.
		Object service = implClass.newInstance();
		java.lang.reflect.Field field = implClass.getDeclaredField("dao");
		field.setAccessible(true);
		field.set(service, dao);

		Class<?> entityClass = loader.loadClass(s.config.EntityClassName);
		assertEquals(1L, ObjectStreamClass.lookup(entityClass).getSerialVersionUID());
		Object en = entityClass.newInstance();
		// save turns the DAO's 1 into true.
		assertEquals(true, implClass.getMethod("save", entityClass).invoke(service, en));
		assertEquals(true, implClass.getMethod("delete", Long.class).invoke(service, 9L));
		// count passes the DAO's long through unchanged.
		assertEquals(3L, implClass.getMethod("count", entityClass).invoke(service, en));
		assertEquals(Collections.emptyList(), implClass.getMethod("list", entityClass).invoke(service, en));
		try {
			implClass.getMethod("load", Long.class).invoke(service, 9L);
			fail("no exception");
		} catch (InvocationTargetException e) {
			// Reflection wraps the service's exception, and that exception wraps the DAO's, hence
			// the two getCause calls.
			assertEquals("数据库不可用", e.getCause().getCause().getMessage());
		}
		// Each call reached the DAO exactly once and in order, including the failing load.
		assertEquals(Arrays.asList("save", "delete", "count", "list", "load"), calls);
	}
}
