package com.mc.core.template;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mc.core.entity.auto.Bound;
import com.mc.core.entity.auto.Field;
import com.mc.core.entity.auto.Inward;
import com.mc.core.entity.auto.Table;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The table of user.json read as the generator reads its metadata, built as module "user",
 * class "User" under base package "com.demo".
 */
final class Sample {

	final TemplateConfig config;
	final Table table;
	final List<Field> fields;
	final List<Field> keys;
	final Map<Integer, String> constraints;
	final Map<Integer, Inward> inwards = new HashMap<>();

	Sample() throws Exception {
		TemplateConfig.Context context = new TemplateConfig.Context().init();
		context.BasePackageName = "com.demo";
		config = new TemplateConfig(context);
		JsonNode root = new ObjectMapper().readTree(Sample.class.getResource("user.json"));
		table = config.getObject(root.get("table").toString(), Table.class);
		fields = config.getObjects(root.get("fields").toString(), Field.class);
		keys = fields.subList(0, 1);
		constraints = config.getBound(new HashMap<Integer, String>(), config.getObjects(root.get("bounds").toString(), Bound.class));
		inwards.put(7, config.getObject(root.get("inward").toString(), Inward.class));
		config.build("user", table.getClazz());
	}

	/** Compiles every source under src into jar, against the test classpath, and loads the jar. */
	ClassLoader compile(File src, File jar) throws Throwable {
		config.compile(jar, "1.0", src.getAbsolutePath(), null, System.getProperty("java.class.path"));
		return new URLClassLoader(new URL[] { jar.toURI().toURL() }, Sample.class.getClassLoader());
	}
}
