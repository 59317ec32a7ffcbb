/*
 * Read-only accessors for application version and version database connection details.
 */
package com.zalvano.gpunktframework.interfaces;

public interface AppVersionManager {
	
	String getAppVersionFromProperties();
	String getVersionDbHost();
	String getAppDbName();
	String getApplicationName();
	String getAppVersionDbUser();
	String getVersionDbName();
	String getAppVersionByInstaller();
	
}
