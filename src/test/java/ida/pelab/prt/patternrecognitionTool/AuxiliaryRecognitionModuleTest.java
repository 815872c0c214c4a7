/*
 * Runs the cetus Driver with -idaprt= on a C file with two assignments. The pattern file has a
 * single Level0 pattern, CUSTOM, which has custom matching rules and prints MARK with parameters 1
 * and 2. With AssignsToX registered through AuxiliaryRecognitionModule.setCustomUserConstraint,
 * only x = 1 is annotated, and with no rule registered nothing is. Both tests read the annotated
 * copy from cetus_output in the temporary folder.
 */
package ida.pelab.prt.patternrecognitionTool;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cetus.exec.Driver;
import cetus.hir.AssignmentExpression;
import cetus.hir.Traversable;

import ida.pelab.prt.annotation.AnnotationModule;
import ida.pelab.prt.pattern.MatchedInstance;
import ida.pelab.prt.pattern.PatternStructure;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A pattern with custom matching rules is decided by the registered IPatternComparable.
 */
public class AuxiliaryRecognitionModuleTest {

	/** Matches assignments to x only. */
	public static class AssignsToX extends IPatternComparable {
		/**
		 * Decides from the subtree alone: the pattern and the instances matched so far are not
		 * consulted.
		 */
		public boolean CUSTOMCompare(PatternStructure pattern, Traversable subtreeRoot, ArrayList<MatchedInstance> patternList) {
			return subtreeRoot instanceof AssignmentExpression
					&& ((AssignmentExpression) subtreeRoot).getLHS().toString().equals("x");
		}
	}

	@TempDir
	Path work;
	private String userDir;

	@BeforeEach
	public void enterWorkingDirectory() throws Exception {
		userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", work.toString());
		// Resets static state in AnnotationModule that an earlier Driver run may have left behind.
		AnnotationModule.setCodeTool(null);
		// CUSTOM declares no structure or constraints, so whether it matches is left entirely to
		// the registered rule.
		Files.writeString(work.resolve("PatternDefinitions.xml"), "<patterns>"
				+ "<pattern name=\"ID\" level=\"Trivial\" operator=\"Identifier\"/>"
				+ "<pattern name=\"INT\" level=\"Trivial\" operator=\"IntegerLiteral\"/>"
				+ "<pattern name=\"CUSTOM\" level=\"Level0\" operator=\"ASGN\" custom=\"true\">"
				+ "<output name=\"MARK\"><argument type=\"Parameter\">1</argument><argument type=\"Parameter\">2</argument></output>"
				+ "</pattern></patterns>");
	}

	@AfterEach
	public void leaveWorkingDirectory() {
		System.setProperty("user.dir", userDir);
		// The rule is held statically, so it is unregistered after each test.
		AuxiliaryRecognitionModule.setCustomUserConstraint(null);
	}

	private String annotate() throws Exception {
		Path file = work.resolve("custom.c");
		Files.writeString(file, "void f() {\n int x, y;\n x = 1;\n y = 2;\n}\n");
		Driver.main(new String[] { "-idaprt=", file.toString() });
		// The annotated copy keeps the source's file name under cetus_output in the temporary
		// folder.
		return Files.readString(work.resolve("cetus_output/custom.c"));
	}

	@Test
	public void theRegisteredRuleDecides() throws Exception {
		AuxiliaryRecognitionModule.setCustomUserConstraint(new AssignsToX());
		String out = annotate();
		// x = 1 is accepted and prints its two sides, while y = 2 is refused by the rule.
		assertTrue(out.contains("MARK(x,1)"), out);
		assertFalse(out.contains("MARK(y,2)"), out);
	}

	@Test
	public void nothingMatchesWithoutARegisteredRule() throws Exception {
		// With no rule registered, the custom pattern matches nothing at all.
		assertFalse(annotate().contains("MARK"));
	}
}
