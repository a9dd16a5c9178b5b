package com.mc.core.crux;

public class Global extends Core {
	
	static {
		// Runs only once Global is initialized; until then getCryptoSecretWord returns null.
		CRYPTO_SECRET_WORD = "CHANGE_ME_SECRET_WORD";
	}
    
    public static String ROOT;
    
}
