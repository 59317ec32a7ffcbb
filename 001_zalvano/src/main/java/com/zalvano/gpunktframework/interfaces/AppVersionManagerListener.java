/*
 * Callback through which an implementer is handed an AppVersionManager.
 */
package com.zalvano.gpunktframework.interfaces;

public interface AppVersionManagerListener {
	
	void setAppVersionManager(AppVersionManager appVersionManager);
	
}
