package com.zalvano.archive;

import com.zalvano.gpunktframework.db.DataNucleus;

import java.util.HashMap;

/**
 * Single entry point for archive jobs; a null DataNucleus means the implementation builds its own
 * connection.
 */
public interface ArchiveExecutable {
	
	/**
	 * 
	 * @param dataNucleus This can be null
	 */
	public void perform(HashMap<String, String> args, DataNucleus dataNucleus) throws Exception;
}
