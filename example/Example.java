/*
 * Runs the generator once from the command line: main parses a JSON file into Table, Field and
 * Bound metadata, derives the key list and the constraint map, names the build, has six templates
 * write their layers into one source tree, and compiles that tree into a jar. All six templates
 * share one TemplateConfig. main calls build on it before any template renders, and calls compile
 * only after all six files exist.
 */
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.mc.core.entity.auto.Bound;
import com.mc.core.entity.auto.Field;
import com.mc.core.entity.auto.Inward;
import com.mc.core.entity.auto.Table;
import com.mc.core.template.TemplateConfig;
import com.mc.core.template.impl.PortalDaoImplTemplateImpl;
import com.mc.core.template.impl.PortalDaoMapperTemplateImpl;
import com.mc.core.template.impl.PortalDaoTemplateImpl;
import com.mc.core.template.impl.PortalEntityTemplateImpl;
import com.mc.core.template.impl.PortalServiceImplTemplateImpl;
import com.mc.core.template.impl.PortalServiceTemplateImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads one table from a JSON file, writes its six Portal layers under target/example/src and
 * compiles them in place into target/example/account.jar, which holds sources, classes and the
 * mapper. Run: mvn -q compile exec:exec
 */
public class Example {

	/**
	 * args[0] must be the JSON path; run with no argument, the array access throws before any file
	 * is written.
	 */
	public static void main(String[] args) throws Throwable {
		TemplateConfig.Context context = new TemplateConfig.Context().init();
		context.BasePackageName = "com.example.shop";
		TemplateConfig config = new TemplateConfig(context);

		// The file needs top-level table, fields and bounds members: JsonNode.get returns null for
		// a missing one, and the toString call below then throws NullPointerException.
		JsonNode root = new ObjectMapper().readTree(new File(args[0]));
		// Each member is turned back into JSON text so the config can map it onto the metadata
		// class named.
		Table table = config.getObject(root.get("table").toString(), Table.class);
		List<Field> fields = config.getObjects(root.get("fields").toString(), Field.class);
		List<Bound> bounds = config.getObjects(root.get("bounds").toString(), Bound.class);
		// Keys are the fields whose major flag is true, in file order; every field must carry a
		// major value, because the if unboxes the Boolean.
		List<Field> keys = new ArrayList<>();
		for (Field field : fields) {
			if (field.getMajor()) {
				keys.add(field);
			}
		}
		// getBound fills the empty map it is given from the bounds list; only the entity template
		// receives the result.
		Map<Integer, String> constraints = config.getBound(new HashMap<Integer, String>(), bounds);
		// No value sets are read, so both templates that take inwards get this empty map.
		Map<Integer, Inward> inwards = new HashMap<>();

		// Names the module account and names the class after the table's clazz value, on the
		// shared config, before any template uses it.
		config.build("account", table.getClazz());
		// Output is rooted at target/example under the working directory, made absolute so the
		// printed paths are complete.
		File out = new File("target/example").getAbsoluteFile();
		File src = new File(out, "src");
		List<File> written = new ArrayList<>();
		// Each toString that takes a directory writes one layer beneath src and returns the file
		// it wrote; all six use the same config, table and key list.
		written.add(new PortalEntityTemplateImpl().toString(config, table, fields, keys, constraints, inwards, src.getPath()));
		written.add(new PortalDaoTemplateImpl().toString(config, table, keys, src.getPath()));
		written.add(new PortalDaoImplTemplateImpl().toString(config, table, keys, src.getPath()));
		written.add(new PortalDaoMapperTemplateImpl().toString(config, table, fields, keys, src.getPath()));
		written.add(new PortalServiceTemplateImpl().toString(config, table, keys, src.getPath()));
		written.add(new PortalServiceImplTemplateImpl().toString(config, table, fields, keys, inwards, src.getPath()));
		for (File file : written) {
			System.out.println("wrote " + file);
		}

		File jar = new File(out, "account.jar");
		// Compiles every source under src into the jar against the classpath this JVM was started
		// with, so the generated classes resolve the same base classes and libraries.
		config.compile(jar, "1.0", src.getPath(), null, System.getProperty("java.class.path"));
		// File.length returns 0 if the jar does not exist.
		System.out.println("compiled " + jar + " (" + jar.length() + " bytes)");
	}
}
