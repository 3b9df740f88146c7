package com.brarifen.safetyplan;

public final class BuildConfig {
	public static final boolean DEBUG = Boolean.parseBoolean("true");
	public static final String PACKAGE_NAME = "com.brarifen.safetyplan";
	public static final String BUILD_TYPE = "debug";
	public static final String FLAVOR = "";
	public static final int VERSION_CODE = 6;
}
