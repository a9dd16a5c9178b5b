/*
 * Checks that Global takes its crypto secret word from the mc.crypto.secret.word system property
 * when the class first initializes, and uses a default word when the property is unset. Each read
 * loads Global through a new loader, so initialization runs again and sees the property as it
 * stands at that moment.
 */
package com.mc.core.crux;

import static org.junit.Assert.assertEquals;

import java.net.URL;
import java.net.URLClassLoader;

import org.junit.Test;

public class GlobalTest {

	/** Global's word as a fresh loader sees it, so that Global is not yet initialized there. */
	private static Object word() throws Exception {
		// The directory or jar that Global's compiled class came from.
		URL classes = Global.class.getProtectionDomain().getCodeSource().getLocation();
		// With a null parent, the loader does not consult the application loader, so it defines
		// its own Global, which has not yet run its static setup.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { classes }, null)) {
			// false defers initialization until the static method is invoked.
			Class<?> global = Class.forName(Global.class.getName(), false, loader);
			return global.getMethod("getCryptoSecretWord").invoke(null);
		}
	}

	@Test
	public void secretWordIsSetOnTheFirstCallAndTakenFromTheSetting() throws Exception {
		assertEquals("CHANGE_ME_SECRET_WORD", word());
		System.setProperty("mc.crypto.secret.word", "部署口令");
		try {
			assertEquals("部署口令", word());
		} finally {
			// Cleared so that later tests which read Global see the default again.
			System.clearProperty("mc.crypto.secret.word");
		}
	}
}
