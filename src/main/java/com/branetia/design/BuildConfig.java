package com.branetia.design;

public final class BuildConfig {
	public static final String APPLICATION_ID = "com.branetia.tattoo.art.design.app";
	public static final String BUILD_TYPE = "release";
	public static final boolean DEBUG = false;
	public static final int VERSION_CODE = 14;
	public static final String VERSION_NAME = "2.0.0";
	public static final String FLAVOR = "TattooDesign";
}
