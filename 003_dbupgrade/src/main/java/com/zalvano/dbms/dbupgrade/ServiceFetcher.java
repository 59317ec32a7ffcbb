package com.zalvano.dbms.dbupgrade;

import com.zalvano.dbms.dbupgrade.model.Constants;
import com.zalvano.dbms.dbupgrade.model.Service;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * Collects the Windows services this tool cares about by parsing the text output of "sc query".
 * Only services with the exact names listed in the methods or names starting with
 * "postgresql"/"pgsql" (case-insensitive) are returned.
 */
public class ServiceFetcher
{
	private static final Logger log = Logger.getLogger(ServiceFetcher.class);
	
	/**
	 * Creates a list of the running services.
	 * 
	 * This method is only for windows
	 * 
	 * @return An array list of services
	 */
	public static ArrayList<Service> getRunningZalvanoServices()
	{
		// Returns an empty list when no known service is found, and null when running or reading
		// the command fails.
		ArrayList<Service> res = new ArrayList<Service>();
		
		// Run the command to get a listing of the running services
		Process p;
		try
		{
			// Plain "sc query" lists only active services, so every match here is marked running.
			p = Runtime.getRuntime().exec(new String[] {"sc", "query"});
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			try
			{
				final String SERVICE_NAME_ID = "SERVICE_NAME: ";
				String line = "";
				
				while ((line = reader.readLine()) != null)
				{
					line = line.trim();
					if (line.startsWith(SERVICE_NAME_ID))
					{
						line = line.substring(SERVICE_NAME_ID.length()).trim();
	
						// Now test for the known services
						if (line.equals(Constants.SERVICEVNAME_HL7))
						{
							Service srv = new Service(line); 
							srv.setRunning(true);
							res.add(srv);
						}
						else if (line.equals(Constants.SERVICEVNAME_NIQREPORTSERVER))
						{
							Service srv = new Service(line); 
							srv.setRunning(true);
							res.add(srv);
						}
						else if (line.toLowerCase().startsWith("postgresql") || line.toLowerCase().startsWith("pgsql"))
						{
							// Only the first space-separated word is kept, e.g.
							// "postgresql-x64-9.1 ..." becomes "postgresql-x64-9.1".
							int pos = line.indexOf(" ");
							String name = line;
							if (pos > 0)
								name = name.substring(0, pos);
							
							Service srv = new Service(name); 
							srv.setRunning(true);
							res.add(srv);
						}
					}				
				}
			}
			finally
			{
				reader.close();
			}

			return res;
		}
		catch (Exception e)
		{
			log.error("", e);
			return null;
		}
	}
	
	
	/**
	 * Creates a complete list of available services.
	 * 
	 * This method is only for windows
	 * 
	 * @return An array list of services
	 */
	public static ArrayList<Service> getAllZalvanoServices()
	{
		ArrayList<Service> res = new ArrayList<Service>();
		
		// Run the command to get a listing of all services
		Process p;
		try
		{
			// "state= all" also lists stopped services; the running flag is set afterwards from
			// the STATE line that follows each name.
			p = Runtime.getRuntime().exec(new String[] {"sc", "query", "state=", "all"});
			BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
			try
			{
				final String SERVICE_NAME_ID = "SERVICE_NAME: ";
				String line = "";
				
				// Points at the last matched service until its STATE line has been read; null
				// means the next STATE line belongs to an unmatched service and is ignored.
				Service currentService = null; 
				while ((line = reader.readLine()) != null)
				{
					line = line.trim();
					if (line.startsWith(SERVICE_NAME_ID))
					{
						line = line.substring(SERVICE_NAME_ID.length()).trim();
	
						// Now test for the known services
						if (line.equals(Constants.SERVICEVNAME_HL7))
						{
							Service srv = new Service(line); 
							srv.setRunning(true);
							res.add(srv);
							currentService = srv;
						}
						else if (line.equals(Constants.SERVICEVNAME_NIQREPORTSERVER))
						{
							Service srv = new Service(line); 
							srv.setRunning(true);
							res.add(srv);

							currentService = srv;
						}
						else if (line.toLowerCase().startsWith("postgresql") || line.toLowerCase().startsWith("pgsql"))
						{
							int pos = line.indexOf(" ");
							String name = line;
							if (pos > 0)
								name = name.substring(0, pos);
							
							Service srv = new Service(name); 
							srv.setRunning(true);
							res.add(srv);

							currentService = srv;
						}
						else
							continue;
					}
					else if (line.startsWith("STATE") && currentService != null)
					{
						int pos = line.indexOf(":");
						if (pos > 0)
						{
							// For "STATE : 4 RUNNING" this leaves "4 RUNNING", and the code before
							// the first space is compared with "4".
							line = line.substring(pos + 1).trim(); 
							
							pos = line.indexOf(" ");
							if (pos > 0)
							{
								String value = line.substring(0, pos);
								// A STATE line with no space after the code leaves the flag at
								// true as set above.
								currentService.setRunning(value.equals("4"));
							}
						}
						// Cleared so that only the first STATE line after a name can change that
						// service.
						currentService = null;
					}
				}
			}
			finally
			{
				reader.close();
			}

			return res;
		}
		catch (Exception e)
		{
			log.error("", e);
			return null;
		}
	}
	
	/**
	 * Test routine
	 * 
	 * @param args Array of command line parameters
	 */
	public static void main(String[] args)
	{
		ServiceFetcher.getAllZalvanoServices();
	}
}
