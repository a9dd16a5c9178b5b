package com.mc.core.crux;

public class Global extends Core {
	
	// A deployment sets its own word with -Dmc.crypto.secret.word=...; the built-in one is only a default.
	static {
		CRYPTO_SECRET_WORD = System.getProperty("mc.crypto.secret.word", "CHANGE_ME_SECRET_WORD");
	}
	
	// Declared here, so that calling it initializes Global and its word is set first.
	public static String getCryptoSecretWord() {
		return CRYPTO_SECRET_WORD;
	}
    
    public static String ROOT;
    
}
