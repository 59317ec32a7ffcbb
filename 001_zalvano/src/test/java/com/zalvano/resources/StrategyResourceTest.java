package com.zalvano.resources;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;
import java.net.URL;
import java.net.URLClassLoader;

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
}
