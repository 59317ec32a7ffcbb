/*
 * Controls one named Windows service by running the net and sc commands and waiting for each
 * command to finish. The running flag only records the last successful call made through this
 * object; it never queries the real service state. Each command method throws if the name is null
 * or the command exits with a non-zero code.
 */
package com.zalvano.dbms.dbupgrade.model;

public class Service {
	String name ;
	boolean running=false ;
	
	public Service(String name) {
		super();
		this.name = name;
	}
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public boolean isRunning() {
		return running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * On failure the exception is thrown before setRunning, so the flag keeps its old value.
	 */
	public void stopService() throws Exception {
		if (name==null) throw new Exception("Service name is null!") ;
		Process p = Runtime.getRuntime().exec(new String[]{"net","stop",name});
		if (p.waitFor()!=0) throw new Exception("Stop service failed!");
		setRunning(false);
	}
	
	/**
	 * Changes only the start type through sc and then clears the flag.
	 */
	public void disableService() throws Exception {
		setServiceStartType("disabled");
		setRunning(false);
	}
	
	public void startService() throws Exception {
		if (name==null) throw new Exception("Service name is null!") ;
		Process p = Runtime.getRuntime().exec(new String[]{"net","start",name});
		if (p.waitFor()!=0) throw new Exception("Start service failed!");
		setRunning(true);
	}
	
	public void setServiceStartType(String startType) throws Exception {
		if (name==null) throw new Exception("Service name is null!") ;
		// sc expects "start=" and the value as two separate tokens, which is why they are passed
		// as two array elements.
		Process p = Runtime.getRuntime().exec(new String[]{"sc","config",name,"start=",startType});
		if (p.waitFor()!=0) throw new Exception("Stop service failed!");
	}
}
