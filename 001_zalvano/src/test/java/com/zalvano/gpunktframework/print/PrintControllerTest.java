/*
 * Drives PrintController's PDF export and printing with TestModelXmlReader and a test stylesheet,
 * answering its Swing dialogs from a helper thread. A process listener added in an instance
 * initializer records each start and finish message. Each test compares that log with texts built
 * from the same resource keys. TestPrinting.service is static and is cleared after each test, so a
 * printer set up by one test does not reach the next.
 */
package com.zalvano.gpunktframework.print;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zalvano.gpunktframework.progress.ProcessEvent;
import com.zalvano.gpunktframework.progress.ProcessListener;
import com.zalvano.print.TestModelXmlReader;
import com.zalvano.print.TestPrinting;
import com.zalvano.testing.DialogAnswerer;
import com.zalvano.util.Toolbox;

public class PrintControllerTest {

	/**
	 * Two String[] models; the PDF test expects files named First.pdf and Second.pdf after their
	 * first elements.
	 */
	private static final ArrayList MODELS = new ArrayList(Arrays.asList(new String[] { "First", "a" }, new String[] { "Second", "b" }));
	private static final URL XSL = TestModelXmlReader.class.getResource("document-fo.xsl");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final List<String> events = new ArrayList<>();
	/**
	 * JUnit builds a new test instance per method, so each test gets its own controller and an
	 * empty event log.
	 */
	private final PrintController controller = new PrintController(null);
	{
		controller.addProcessListener(new ProcessListener() {
			public void processStarted(ProcessEvent e) {
				events.add("started " + e.getMessage());
			}

			// Progress changes are ignored; only start and finish are logged.
			public void processChanged(ProcessEvent e) {
			}

			public void processFinished(ProcessEvent e) {
				events.add(e.getResult() + " " + e.getMessage());
			}
		});
	}

	@After
	public void unplugPrinter() {
		TestPrinting.service = null;
	}

	/** Answers the next dialog that shows, on the event thread. */
	private static void answerDialog(Consumer<JDialog> answer) {
		// The controller call that opens the dialog blocks until the dialog closes, so the answer
		// is prepared on another thread before that call.
		new Thread(() -> {
			try {
				new DialogAnswerer().answerNext(answer);
			} catch (Exception e) {
				// An exception here ends only the helper thread; the dialog then stays open and
				// the test runs into its timeout.
				throw new RuntimeException(e);
			}
		}).start();
	}

	private static String started() {
		return "started " + Toolbox.getResource("PRINTINGPROCESS_STARTED");
	}

	private static String finished(boolean result, String key) {
		return result + " " + Toolbox.getResource(key);
	}

	@Test(timeout = 60000)
	public void saveToPDFWritesAFilePerModelIntoTheChosenFolder() throws Exception {
		File dir = tmp.newFolder();
		answerDialog(d -> {
			// The chooser is taken as the first component of the dialog's content pane; selecting
			// the folder and approving makes it the target.
			JFileChooser chooser = (JFileChooser) d.getContentPane().getComponent(0);
			chooser.setSelectedFile(dir);
			chooser.approveSelection();
		});
		assertTrue(controller.saveToPDF(new TestModelXmlReader(), XSL, MODELS, 7));
		// Sorted because File.list guarantees no order.
		assertEquals(Arrays.asList("First.pdf", "Second.pdf"), Arrays.stream(dir.list()).sorted().toList());
		// The chosen folder is kept as the last save path.
		assertEquals(dir, controller.getLastSavePath());
		assertEquals(Arrays.asList(started(), finished(true, "PRINTINGPROCESS_FINISHED")), events);
	}

	@Test
	public void printingWithoutAPrintServiceFails() {
		// TestPrinting.service is null here, so the run fails with the no-print-services message.
		assertFalse(controller.print(new TestModelXmlReader(), XSL, MODELS, 7));
		assertEquals(Arrays.asList(started(), finished(false, "PRINTINGPROCESS_FAILED_NO_PRINTSERVICES")), events);
	}

	@Test(timeout = 60000)
	public void printingReportsWhetherThePagesWerePrinted() {
		ByteArrayOutputStream paper = new ByteArrayOutputStream();
		TestPrinting.printer(paper);
		// Closing the print dialog window cancels: print returns false and nothing reaches the
		// paper stream.
		answerDialog(d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		assertFalse(controller.print(new TestModelXmlReader(), XSL, MODELS, 7));
		assertEquals(0, paper.size());

		// Clicking the default button confirms; the output then starts with a PostScript header.
		answerDialog(d -> d.getRootPane().getDefaultButton().doClick());
		assertTrue(controller.print(new TestModelXmlReader(), XSL, MODELS, 7));
		assertTrue(paper.toString().startsWith("%!PS-Adobe"));
		// Both runs log into the same list in order: the cancelled run reports
		// PRINTINGPROCESS_FAILED and the confirmed one PRINTINGPROCESS_FINISHED.
		assertEquals(Arrays.asList(started(), finished(false, "PRINTINGPROCESS_FAILED"), started(), finished(true, "PRINTINGPROCESS_FINISHED")),
				events);
	}
}
