/*
 * Starts a PathChecker thread on a temporary folder and waits up to ten seconds for its
 * files-exist event. Only the file whose extension matches, ignoring case, may be reported, and
 * the reported File must exist on disk.
 */
package com.zalvano.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PathCheckerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void reportsTheFilesWithTheGivenExtensionsByTheirRealPath() throws Exception {
		// The name holds a plus sign and an upper-case extension, yet the reported File must still
		// equal this one.
		File found = tmp.newFile("b+c.TXT");
		tmp.newFile("x.log");
		PathChecker checker = new PathChecker(new Date(System.currentTimeMillis() + 200), 1, tmp.getRoot().getPath(),
				new ArrayList<String>(Arrays.asList("txt")));
		// A lower sleeptime shortens the wait between checks, so the event arrives well within the
		// poll timeout.
		checker.sleeptime = 20;
		BlockingQueue<Object> files = new ArrayBlockingQueue<Object>(5);
		checker.addListener(e -> {
			if (PathChecker.PATHCHECKER_FILESEXISTS.equals(e.getId()))
				files.offer(e.getObject());
		});
		checker.start();
		try {
			File[] reported = (File[]) files.poll(10, TimeUnit.SECONDS);
			assertArrayEquals(new File[] { found }, reported);
			assertTrue(reported[0].exists());
		} finally {
			// The thread is interrupted whether or not the asserts pass, so it does not keep
			// polling after the test.
			checker.interrupt();
		}
	}
}
