/*
 * Shared constants for the core package: OK and NO status strings, the "state" key, a file chunk
 * size, a date pattern with its bounds, and paging sizes that SuperEntity reads, plus a crypto
 * word that subclasses assign.
 */
package com.mc.core.crux;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class Core {

	/*常量*/
    public static final String OK = "OK";
	public static final String NO = "NO";
    
    public static final String STATE = "state";
    
    /**
     * 128 * 1024 evaluates to 131072.
     */
    public static final Integer FILE_CHUNK_SIZE = 128 * 1024;
    
    public static final String SIMPLE_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    public static final String SIMPLE_DATE_MAX = "2099-12-31 23:59:59";
    public static final String SIMPLE_DATE_MIN = "1970-01-01 00:00:01";
    
    /**
     * Kept at runtime and limited to fields, so code can read a field's title by reflection.
     */
    @Documented
	@Retention(RetentionPolicy.RUNTIME)
	@Target(ElementType.FIELD)
	public @interface Syllable {
		String title();
	}
	
	@Syllable(title="分页每页默认条数")
	public static Long LEAF_DEF_SIZE = 5L;
	
	/**
	 * Upper bound that SuperEntity.setSqlLeafSize clamps to; both paging sizes are non-final, so
	 * changing them at runtime affects entities built or sized afterwards.
	 */
	@Syllable(title="分页每页最大条数")
	public static Long LEAF_MAX_SIZE = 500L;
    
    /*变量*/
	protected static String CRYPTO_SECRET_WORD;
	
	/**
	 * Returns whatever a subclass static initializer has stored, and null before any has run.
	 */
	public static String getCryptoSecretWord() {
		return CRYPTO_SECRET_WORD;
	}
    
}
