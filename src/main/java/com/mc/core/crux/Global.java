package com.mc.core.crux;

public class Global extends Core {
	
	static {
		CRYPTO_SECRET_WORD = "CHANGE_ME_SECRET_WORD";
	}
	
	// Declared here, so that calling it initializes Global and its word is set first.
	public static String getCryptoSecretWord() {
		return CRYPTO_SECRET_WORD;
	}
    
    public static String ROOT;
    
}
