package com.zalvano.resources;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zalvano.util.Toolbox;

public class StrategyResourceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void callerProjectPreferredGivesTheCallersText() throws Exception {
		// A second project "resources" (this package's third segment) after the library on the class path
		File other = tmp.newFolder("other-classes", "resources");
		try (FileWriter w = new FileWriter(new File(other, "Resources.properties"))) {
			w.write("PROJECT_ID=resources\nBUTTON_CANCEL=Abbruch\n");
		}
		URL library = Toolbox.class.getProtectionDomain().getCodeSource().getLocation();
		Thread t = Thread.currentThread();
		ClassLoader before = t.getContextClassLoader();
		t.setContextClassLoader(new URLClassLoader(new URL[] { library, other.getParentFile().toURI().toURL() }));
		try {
			StrategyResource resource = new StrategyResource();
			AbstractStrategyResource.setStrategy(AbstractStrategyResource.ResourceStrategy.CALLER_PROJECT_PREFERRED);
			assertEquals("Abbruch", resource.getResource("BUTTON_CANCEL"));
			assertEquals("Anmelden", resource.getResource("PSIMPLELOGIN_BUTTON_LOGIN"));
		} finally {
			t.setContextClassLoader(before);
			AbstractStrategyResource.setStrategy(AbstractStrategyResource.ResourceStrategy.MAIN_PROJECT_PREFERRED);
			AbstractStrategyResource.setPrefrerredProjectId(null);
		}
	}

	/** An unreadable jar and a class folder of project "resources" whose path holds "resources" and a drive colon. */
	private URL[] badJarAndClasses(String... files) throws Exception {
		File dir = tmp.newFolder("app-resources", "C:", "classes", "resources");
		for (String name : files) {
			try (FileWriter w = new FileWriter(new File(dir, name))) {
				w.write("PROJECT_ID=resources\nBUTTON_CANCEL=Abbruch\n");
			}
		}
		return new URL[] { tmp.newFile("bad.jar").toURI().toURL(), dir.getParentFile().toURI().toURL() };
	}

	@Test
	public void everyBundleOfAFolderBehindAnUnreadableJarIsMerged() throws Exception {
		MergedResource.getMergedBundles();
		URL[] path = badJarAndClasses("Resources.properties", "App_Resources_de.properties");
		Thread t = Thread.currentThread();
		ClassLoader before = t.getContextClassLoader();
		t.setContextClassLoader(new URLClassLoader(path));
		try {
			assertEquals(new HashSet<String>(Arrays.asList("resources/Resources", "resources/App_Resources")),
					new HashSet<String>(Arrays.asList(MergedResource.initDefaultBaseNames())));
		} finally {
			t.setContextClassLoader(before);
		}
	}

	@Test
	public void extendedResourceReadsAWindowsClassPathBehindAnUnreadableJar() throws Exception {
		URL[] path = badJarAndClasses("Resources.properties");
		String cp = System.getProperty("java.class.path");
		String separator = System.getProperty("path.separator");
		System.setProperty("path.separator", ";");
		System.setProperty("java.class.path", new File(path[0].toURI()) + ";" + new File(path[1].toURI()));
		try {
			assertEquals("Abbruch", new ExtendedResource().getResource("BUTTON_CANCEL"));
		} finally {
			System.setProperty("java.class.path", cp);
			System.setProperty("path.separator", separator);
		}
	}

	@Test
	public void mainProjectWithoutBundleGivesTheCallersText() throws Exception {
		URL[] path = badJarAndClasses("Resources.properties");
		URL library = Toolbox.class.getProtectionDomain().getCodeSource().getLocation();
		Thread t = Thread.currentThread();
		ClassLoader before = t.getContextClassLoader();
		t.setContextClassLoader(new URLClassLoader(new URL[] { library, path[0], path[1] }));
		try {
			StrategyResource resource = new StrategyResource();
			AbstractStrategyResource.setPrefrerredProjectId("dbms");
			assertEquals("Abbruch", resource.getResource("BUTTON_CANCEL"));
		} finally {
			t.setContextClassLoader(before);
			AbstractStrategyResource.setPrefrerredProjectId(null);
		}
	}
}
