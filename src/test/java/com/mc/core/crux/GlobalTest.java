package com.mc.core.crux;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class GlobalTest {

	@Test
	public void secretWordIsSetOnTheFirstCall() throws Exception {
		// A loader of its own, so that Global is not yet initialized in it.
		URL classes = Global.class.getProtectionDomain().getCodeSource().getLocation();
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, null)) {
			Class<?> global = Class.forName(Global.class.getName(), false, loader);
			assertEquals("CHANGE_ME_SECRET_WORD", global.getMethod("getCryptoSecretWord").invoke(null));
		}
	}
}
