/*
 * Runs alvovia.TestcaseRunner as a separate JVM, with this test's class path, inside a temporary
 * working directory. It checks the console output and the files the runner writes there:
 * Results.html, the non_detected pages and the cetus_output copies. One test gives it a folder
 * with four C files and a text file, then checks the report rows, per-file loop figures and bucket
 * summary. The other gives it a path that does not exist.
 */
package alvovia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The batch runner, started as its users start it, in a process of its own (it installs a
 * SecurityManager and writes into its working directory).
 */
public class TestcaseRunnerTest {

	/**
	 * Fresh for each test and used as the child's working directory, so every file the runner
	 * writes lands here.
	 */
	@TempDir
	Path work;

	private String run(String folder) throws Exception {
		// The allow setting is needed on runtimes that otherwise refuse a SecurityManager
		// installed at run time.
		Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"-Djava.security.manager=allow", "-cp", System.getProperty("java.class.path"),
				"alvovia.TestcaseRunner", folder).directory(work.toFile()).redirectErrorStream(true).start();
		// Errors are merged into standard output so parse messages such as bad.c:2: can be
		// checked. Reading to the end before waitFor keeps the child from blocking on a full pipe.
		String output = new String(process.getInputStream().readAllBytes());
		// The runner must exit with zero even when a source fails to parse, and the captured
		// output becomes the failure message.
		assertEquals(0, process.waitFor(), output);
		return output;
	}

	@Test
	public void reportsEveryCFileAndSkipsTheRest() throws Exception {
		Path sources = Files.createDirectory(work.resolve("sources"));
		Files.writeString(sources.resolve("good.c"),
				"double a[10], b[10];\nvoid f(int n) {\n int i;\n for (i = 0; i < n; i++) { a[i] = b[i]; }\n n++;\n}\n");
		Files.writeString(sources.resolve("bad.c"), "void f() {\n int i = ;\n}\n");
		Files.writeString(sources.resolve("flat.c"), "void g() {\n int x;\n x = 1;\n}\n");
		Files.writeString(sources.resolve("third.c"), "double a[10], b[10];\nvoid h(int n) {\n int i, x;\n"
				+ " for (i = 0; i < n; i++) { a[i] = b[i]; }\n for (i = 0; i < n; i++) { x++; }\n for (i = 0; i < n; i++) { x--; }\n}\n");
		Files.writeString(sources.resolve("notes.txt"), "not C\n");

		String output = run(sources.toString());

		assertTrue(output.contains("program finished successfully"), output);
		assertTrue(output.contains("bad.c:2: "), output);
		String report = Files.readString(work.resolve("Results.html"));
		// Counts table rows whose first cell is a number, one per C file: four, because notes.txt
		// is filtered out.
		Matcher rows = Pattern.compile("<tr>\\s*<td[^>]*>\\d+</td>").matcher(report);
		int count = 0;
		while (rows.find())
			count++;
		assertEquals(4, count, report);
		assertFalse(report.contains("notes.txt"));
		assertTrue(Pattern.compile("bad\\.c</A></td><td[^>]*>\\d+</td><td[^>]*>Error parsing the file").matcher(report).find(), report);
		// good.c has one loop and it is recognised, giving 1.0 out of 1.0 and 100%.
		assertTrue(Pattern.compile("good\\.c</A>.*>1\\.0 out of 1\\.0</td><td[^>]*>100%</td>").matcher(report).find(), report);
		assertTrue(Files.exists(work.resolve("non_detected/good.c_nondetected.html")));
		// a file without loops has its loop figures struck through
		assertTrue(Pattern.compile("flat\\.c</A>.*><STRIKE>0\\.0 out of 0\\.0</STRIKE></td>").matcher(report).find(), report);
		// one of three loops gives 33.33%, which falls in the lowest bucket
		assertTrue(report.contains("Average ForLoop Coverage: 66.67%"), report);
		// Only good.c and third.c have loops, so the buckets split them evenly, third.c at 33.33%
		// in the lowest and good.c in the highest. flat.c and bad.c do not count.
		assertTrue(report.contains("For-Loop Coverage</td><td>50%</td><td>0%</td><td>50%</td>"), report);
		// The copy carries the VCOPY annotation with the loop range and the inclusive array
		// sections.
		assertTrue(Files.readString(work.resolve("cetus_output/good.c")).contains("VCOPY(i=[0:n-1],a[0:n-1],b[0:n-1])"));
		assertFalse(new File(work.toFile(), "cetus_output/notes.txt").exists());
	}

	@Test
	public void rejectsAPathThatIsNotAFolder() throws Exception {
		// A missing folder is refused before any report is written.
		String output = run(work.resolve("missing").toString());
		assertTrue(output.contains("The Path of the Source folder is not valid"), output);
		assertFalse(Files.exists(work.resolve("Results.html")));
	}
}
