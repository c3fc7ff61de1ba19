/*
 * Three string constants; BANK_NAME and BANK_TEXT match ConfigConstant, while CONFIG has a
 * different value.
 */
package com.selvalin.Application;

public class ConfigConstantOne {


	public static final String BANK_NAME = "bankName";
	public static final String BANK_TEXT = "bankText";
	public static final String CONFIG = "config1";

}
