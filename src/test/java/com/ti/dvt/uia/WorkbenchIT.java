/*
 * Launches a real workbench as a child process through start.sh, with a new workspace, a debug
 * options file and extra system properties, and adds the probe jar through EXTRA_BUNDLES. The
 * probe does its work and then closes the workbench. launch reads back three outputs: the console
 * text, the workspace log with timestamps removed, and the properties the probe wrote. The first
 * test runs with tracing and KeepDataOnError set; the second runs with no options and with
 * scripting set.
 */
package com.ti.dvt.uia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ti.dvt.uia.affsup.UIAActivitySup;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Starts the workbench with start.sh and the caller bundle com.ti.dvt.uia.probe, which calls the plug-in
 * once the workbench is up, writes what it saw and closes the workbench.
 */
public class WorkbenchIT
{
	/**
	 * Set by each call to launch and read by the assertions after it, so every test must call
	 * launch first.
	 */
	private Path dir;
	private String console;
	private String log;

	private Properties launch(String debugOptions, String... properties) throws Exception
	{
		// Each launch gets its own temporary directory under target, holding the workspace, the
		// options file, the console output and the probe output.
		dir = Files.createTempDirectory(Paths.get("target"), "workbench").toAbsolutePath();
		// Passed after -debug as the options file; an empty string enables no option.
		Files.writeString(dir.resolve(".options"), debugOptions);
		List<String> command = new ArrayList<String>(Arrays.asList("./start.sh", dir.resolve("ws").toString(),
				"-Dprobe.out=" + dir.resolve("probe.properties"), "-debug", dir.resolve(".options").toString()));
		command.addAll(Arrays.asList(properties));
		ProcessBuilder builder = new ProcessBuilder(command).redirectErrorStream(true)
				.redirectOutput(dir.resolve("console.txt").toFile());
		// The probe jar must already be built at this fixed path under target.
		builder.environment().put("EXTRA_BUNDLES", Paths.get("target/com.ti.dvt.uia-1.0.0-probe.jar").toAbsolutePath().toString());
		Process process = builder.start();
		// The run is bounded at three minutes; on timeout the descendant processes are killed
		// forcibly and the test fails.
		if (!process.waitFor(3, TimeUnit.MINUTES))
		{
			process.descendants().forEach(ProcessHandle::destroyForcibly);
			fail("the workbench did not close");
		}
		console = Files.readString(dir.resolve("console.txt"));
		// Removes each space followed by a date and clock time, so the log entries can be compared
		// as fixed text.
		log = Files.readString(dir.resolve("ws/.metadata/.log")).replaceAll(" \\d{4}-\\d\\d-\\d\\d [\\d:.]+", "");
		Properties seen = new Properties();
		try (Reader in = Files.newBufferedReader(dir.resolve("probe.properties")))
		{
			seen.load(in);
		}
		// An error key means the probe caught a throwable; every launch fails on it.
		assertEquals(null, seen.get("error"));
		return seen;
	}

	@Test
	public void startTraceLogStatusOpenConfigAndStop() throws Exception
	{
		Properties seen = launch("com.ti.dvt.uia/debug=true", "-Ddvt.uia.KeepDataOnError=true");
		assertEquals("true", seen.get("ui"));
		assertEquals(UIAActivitySup.TimeBaseServerFactory.class.getName(), seen.get("factory"));
		// The run dialog state is expected in the plug-in's folder under the workspace metadata.
		assertEquals(dir.resolve("ws/.metadata/.plugins/com.ti.dvt.uia/RunDialog.xml").toString(), seen.get("state"));
		// KeepDataOnError=true is expected to turn flushOnError off; without it, as in the second
		// test, it stays true.
		assertEquals("false", seen.get("flushOnError"));
		// A trace line is expected as a bracketed number, the bracketed plug-in id, a dash, more
		// text, a colon and then the message.
		assertTrue(console, console.matches("(?s).*\\[\\d+\\]:\\[com.ti.dvt.uia\\]-[^\n]+:probe\n.*"));
		// The probe's status tree must be logged depth first, with children as SUBENTRY lines at
		// depths 1 and 2 and the exception as a STACK. The top and nested entries show severity 4,
		// taken from their error child rather than the 0 the probe gave them.
		assertTrue(log, log.contains("!ENTRY com.ti.dvt.uia 4 1\n!MESSAGE top\n!SUBENTRY 1 com.ti.dvt.uia 2 2\n"
				+ "!MESSAGE leaf\n!SUBENTRY 1 com.ti.dvt.uia 4 3\n!MESSAGE nested\n!SUBENTRY 2 com.ti.dvt.uia 4 4\n"
				+ "!MESSAGE deep\n!STACK 0\njava.lang.Exception: cause"));
		// For both OK and Cancel, the config dialog must open over the active workbench window and
		// contain the session manager.
		assertEquals("over window true, manager", seen.get("ok"));
		// After OK, the text typed into the multi-line field must be saved to the file named in
		// the single-line field; after Cancel, no file may exist.
		assertEquals("session", seen.get("ok.saved"));
		assertEquals("over window true, manager", seen.get("cancel"));
		assertEquals("nothing", seen.get("cancel.saved"));
		// Stopping the bundle must clear its default instance, and a status logged after that must
		// not reach the log.
		assertEquals("true", seen.get("stopped"));
		assertFalse(log.contains("after stop"));
	}

	@Test
	public void noTraceWithoutTheOptionAndNoLogWhenScripting() throws Exception
	{
		// Without a debug option no trace line may appear, and with scripting set the status tree
		// must not be logged.
		Properties seen = launch("", "-Dscripting=true");
		assertEquals("true", seen.get("flushOnError"));
		assertFalse(console.contains("]:[com.ti.dvt.uia]-"));
		assertFalse(log.contains("!MESSAGE top"));
	}
}
