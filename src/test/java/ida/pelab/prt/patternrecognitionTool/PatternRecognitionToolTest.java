/*
 * Runs the cetus Driver with -idaprt= on C sources written to a temporary working directory, then
 * checks the annotated copy under cetus_output. Most tests use the pattern definitions found next
 * to the classes. KERNELS holds one instance of each kernel whose annotation is expected. Other
 * tests write their own PatternDefinitions.xml to exercise ALLLEVEL keywords and constraints that
 * name missing parts, or a TargetArchitecture.xml that picks the Ccode target or hides the matched
 * code. AnnotationModule's code tool is set to null before and after each test.
 */
package ida.pelab.prt.patternrecognitionTool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cetus.exec.Driver;

import ida.pelab.prt.annotation.AnnotationModule;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * One file through the driver with -idaprt=, in a temporary working directory, with
 * the shipped target and with targets chosen by a TargetArchitecture.xml there.
 */
public class PatternRecognitionToolTest {

	/**
	 * Each statement group maps to one expected annotation: a[i]=b[i]+c[i] to VADD, s=s+a[i] to
	 * SUM, the nested m add to MADD, the guarded mx update to VMAX, and the t, x, y rotation to
	 * SWAP.
	 */
	static final String KERNELS = "double a[100], b[100], c[100], m[100][100], p[100][100], q[100][100];\n"
			+ "double kernels(int n)\n{\n    int i, j;\n    double s, mx, t, x, y;\n    s = 0;\n"
			+ "    for (i = 0; i < n; i++) { a[i] = b[i] + c[i]; }\n"
			+ "    for (i = 0; i < n; i++) { s = s + a[i]; }\n"
			+ "    for (i = 0; i < n; i++)\n        for (j = 0; j < n; j++)\n            m[i][j] = p[i][j] + q[i][j];\n"
			+ "    mx = a[0];\n    for (i = 1; i < n; i++) { if (a[i] > mx) { mx = a[i]; } }\n"
			+ "    t = x;\n    x = y;\n    y = t;\n    return s + mx;\n}\n";

	@TempDir
	Path work;
	private String userDir;

	@BeforeEach
	public void enterWorkingDirectory() {
		userDir = System.getProperty("user.dir");
		System.setProperty("user.dir", work.toString());
		AnnotationModule.setCodeTool(null);
	}

	@AfterEach
	public void leaveWorkingDirectory() {
		System.setProperty("user.dir", userDir);
		AnnotationModule.setCodeTool(null);
	}

	private String annotate(String source) throws Exception {
		Path file = work.resolve("kernels.c");
		Files.writeString(file, source);
		Driver.main(new String[] { "-idaprt=", file.toString() });
		// The annotated copy keeps the source's file name under cetus_output.
		return Files.readString(work.resolve("cetus_output/kernels.c"));
	}

	private void target(String platform, String showSourceCode) throws Exception {
		// defaultplatform picks the architecture entry that applies. The Annotation entry says
		// whether matched code is shown, and the Ccode entry names a wrapper header plus a
		// directive header to include.
		Files.writeString(work.resolve("TargetArchitecture.xml"), "<platforms><defaultplatform id=\"" + platform + "\"/>"
				+ "<architecture target=\"Annotation\" showsourcecode=\"" + showSourceCode + "\"/>"
				+ "<architecture target=\"Ccode\" showsourcecode=\"false\" wrapperfile=\"wrap.h\">"
				+ "<directives><arg name=\"vec.h\"/></directives></architecture></platforms>");
	}

	@Test
	public void annotatesEveryPatternAndKeepsTheCode() throws Exception {
		String out = annotate(KERNELS);
		// Ranges print as variable=[start:end] and sections with inclusive ends, so i < n gives
		// 0:n-1, and the maximum loop starting at 1 gives 1:n-1.
		for (String annotation : new String[] { "ASSIGN(s,0)", "VADD(i=[0:n-1],a[0:n-1],b[0:n-1],c[0:n-1])",
				"SUM(i=[0:n-1],s,a[0:n-1])",
				"MADD(i=[0:n-1],j=[0:n-1],m[0:n-1][0:n-1],p[0:n-1][0:n-1],q[0:n-1][0:n-1])", "ASSIGN(mx,a[0])",
				"VMAX(i=[1:n-1],mx,a[1:n-1])", "SWAP(x,y)" })
			assertTrue(out.contains("/* \n" + annotation + "\n */"), annotation + " in\n" + out);
		// With the default target the matched code stays in the output next to its annotations.
		assertTrue(out.contains("a[i] = b[i]+c[i];"), out);
		assertTrue(out.contains("if (a[i]>mx)"), out);
	}

	@Test
	public void marksANegatedOrDividedLastArgument() throws Exception {
		String out = annotate("double a[9], b[9], c[9];\nvoid f(int n) {\n int i;\n double x, y;\n"
				+ " for (i = 0; i < n; i++) { a[i] = b[i] - c[i]; }\n x /= y;\n}\n");
		// b[i] - c[i] is recognised as a VADD whose last operand is negated.
		assertTrue(out.contains("VADD(i=[0:n-1],a[0:n-1],b[0:n-1],-c[0:n-1])"), out);
		// x /= y becomes a MUL of x by the reciprocal 1/y.
		assertTrue(out.contains("MUL(x,x,1/y)"), out);
	}

	@Test
	public void boundsALoopWhoseHeaderDeclaresItsVariable() throws Exception {
		String out = annotate("double a[9], b[9], c[9];\nvoid f(int n) {\n for (int k = 1; k < n; k++) { a[k] = b[k] * c[k]; }\n}\n");
		// k is declared in the loop header, and its range 1:n-1 is still found.
		assertTrue(out.contains("VMUL(k=[1:n-1],a[1:n-1],b[1:n-1],c[1:n-1])"), out);
	}

	@Test
	public void constraintsDecideBetweenPatterns() throws Exception {
		String out = annotate("double a[9], b[9], x[9], y[9];\nvoid f(int n) {\n int i;\n double s, t, d, mx;\n"
				+ " for (i = 0; i < n; i++) { s = t + a[i]; }\n"
				+ " for (i = 0; i < n; i++) { if (a[i] > mx) { mx = b[i]; } }\n"
				+ " for (i = 0; i < n; i++) { d = d + x[i] * y[i]; }\n"
				+ " for (i = 0; i < n; i++) { a[i] = t; }\n}\n");
		// s = t + a[i] does not accumulate into s, so it is no SUM, and only the statement inside
		// is annotated, with a[i] left unranged.
		assertTrue(out.contains("ADD(s,t,a[i])"), out);
		assertFalse(out.contains("SUM("), out);
		// The guarded copy stores b[i] but compares a[i], so it is no maximum.
		assertFalse(out.contains("MAX("), out);
		// A product accumulated into d gives DOT with both input sections.
		assertTrue(out.contains("DOT(i=[0:n-1],d,x[0:n-1],y[0:n-1])"), out);
		// An array filled with a scalar gives VASSIGN, with the scalar as the last argument.
		assertTrue(out.contains("VASSIGN(i=[0:n-1],a[0:n-1],t)"), out);
	}

	@Test
	public void allLevelKeywordsMatchPatternsOfThatLevel() throws Exception {
		String loop = "level=\"Level2\" operator=\"ForLoop\"><structure><element><variation>";
		// Each level builds on the one below: SET is Level0, ROW a loop over any Level0 pattern,
		// PLANE over any Level1 pattern, and CUBE over any Level2 pattern, which includes PLANE.
		Files.writeString(work.resolve("PatternDefinitions.xml"), "<patterns>"
				+ "<pattern name=\"ID\" level=\"Trivial\" operator=\"Identifier\"/>"
				+ "<pattern name=\"INT\" level=\"Trivial\" operator=\"IntegerLiteral\"/>"
				+ "<pattern name=\"ARR\" level=\"Trivial\" operator=\"ArrayAccess\"/>"
				+ "<pattern name=\"SET\" level=\"Level0\" operator=\"ASGN\"><structure><element><variation>ARR</variation>"
				+ "</element><element><variation>INT</variation></element></structure></pattern>"
				+ "<pattern name=\"ROW\" level=\"Level1\" operator=\"ForLoop\"><structure><element><variation>ALLLEVEL0"
				+ "</variation></element></structure></pattern>"
				+ "<pattern name=\"PLANE\" " + loop + "ALLLEVEL1</variation></element></structure></pattern>"
				+ "<pattern name=\"CUBE\" " + loop + "ALLLEVEL2</variation></element></structure>"
				+ "<output name=\"CUBE\"><argument type=\"Loopvariable\"/></output></pattern></patterns>");
		String out = annotate("double a[9][9][9];\nvoid f(int n) {\n int i, j, k;\n"
				+ " for (i = 0; i < n; i++)\n  for (j = 0; j < n; j++)\n   for (k = 0; k < n; k++)\n    a[i][j][k] = 0;\n}\n");
		// CUBE lists a single Loopvariable argument, so only the outermost variable's range is
		// printed.
		assertTrue(out.contains("CUBE(i=[0:n-1])"), out);
	}

	@Test
	public void checksOnMissingPartsFailAndTheNextPatternMatches() throws Exception {
		String asgn = "level=\"Level0\" operator=\"ASGN\"><structure><element><variation>";
		String loop = "level=\"Level1\" operator=\"ForLoop\"><structure><element><variation>";
		// The three if patterns share this structure, a GT comparison followed by a SETA
		// assignment. They differ only in their constraints, so file order decides which is tried
		// first.
		String cond = "level=\"Level0\" operator=\"IFStatement\"><structure><element><variation>GT</variation>"
				+ "</element><element><variation>SETA</variation></element></structure>";
		String args = "<argument type=\"Parameter\">1</argument><argument type=\"Parameter\">2</argument></output>";
		// NAMED and SETX both fit x = 1.5, but NAMED's namecheck names parameter 3 of a two-part
		// structure. It therefore fails, and SETX, defined after it, matches.
		String x = "ID</variation></element><element><variation>FLT</variation></element></structure>";
		String ax = "ARR</variation></element><element><variation>ID</variation></element></structure>";
		// INDEXED's index rule names parameter 2 of a one-part structure, so LOOPA matches
		// instead. ELSE names a missing else branch and THEN a third branch, so IFANY matches.
		Files.writeString(work.resolve("PatternDefinitions.xml"), "<patterns>"
				+ "<pattern name=\"ID\" level=\"Trivial\" operator=\"Identifier\"/>"
				+ "<pattern name=\"FLT\" level=\"Trivial\" operator=\"FloatLiteral\"/>"
				+ "<pattern name=\"ARR\" level=\"Trivial\" operator=\"ArrayAccess\"/>"
				+ "<pattern name=\"GT\" level=\"Level0\" operator=\"BGT\" help=\"true\"><structure><element><variation>ARR"
				+ "</variation></element><element><variation>ID</variation></element></structure><output>" + args + "</pattern>"
				+ "<pattern name=\"NAMED\" " + asgn + x + "<constraints><namecheck parameter=\"3\" value=\"x\"/></constraints></pattern>"
				+ "<pattern name=\"SETX\" " + asgn + x + "<output name=\"SETX\">" + args + "</pattern>"
				+ "<pattern name=\"SETA\" " + asgn + "ID</variation></element><element><variation>ARR</variation></element>"
				+ "</structure><output name=\"SETA\">" + args + "</pattern>"
				+ "<pattern name=\"ASETX\" " + asgn + ax + "<output name=\"ASETX\">" + args + "</pattern>"
				+ "<pattern name=\"INDEXED\" " + loop + "ASETX</variation></element></structure><constraints>"
				+ "<arrayindexcheck parameter=\"1.1\"><index><variation>ID</variation></index><indexrule operator=\"eq\">"
				+ "<parameter>2</parameter><parameter>LV</parameter></indexrule></arrayindexcheck></constraints></pattern>"
				+ "<pattern name=\"LOOPA\" " + loop + "ASETX</variation></element></structure><output name=\"LOOPA\">"
				+ "<argument type=\"Allparams\">1</argument></output></pattern>"
				+ "<pattern name=\"ELSE\" " + cond + "<constraints><ifstructurecheck><else>2</else></ifstructurecheck></constraints></pattern>"
				+ "<pattern name=\"THEN\" " + cond + "<constraints><ifstructurecheck><then>3</then></ifstructurecheck></constraints></pattern>"
				+ "<pattern name=\"IFANY\" " + cond + "<output name=\"IFANY\"/></pattern></patterns>");
		// One instance of each case: a float literal assigned to x, a loop storing x into a[i],
		// and a guarded assignment from a[0].
		String out = annotate("double a[9];\nvoid f(int n) {\n int i;\n double x;\n x = 1.5;\n"
				+ " for (i = 0; i < n; i++) { a[i] = x; }\n"
				+ " if (a[0] > x) { x = a[0]; }\n}\n");
		// a name, an index rule or an if branch that maps to nothing; all the parameters of an instance
		for (String annotation : new String[] { "SETX(x,1.5)", "LOOPA(a[i],x)", "IFANY()" })
			assertTrue(out.contains("/* \n" + annotation + "\n */"), annotation + " in\n" + out);
	}

	@Test
	public void writesCCodeForTheCcodeTarget() throws Exception {
		target("Ccode", "true");
		String out = annotate(KERNELS + "void g(int n) {\n int i;\n for (i = 0; i < n; i++) { a[i] = a[i]*b[i]; }\n}\n");
		// The wrapper header must come before the first declaration of the source.
		assertTrue(out.indexOf("#include \"wrap.h\"") < out.indexOf("double a[100]"), out);
		assertTrue(out.contains("#include \"vec.h\""), out);
		// Matched kernels become calls on generated range and vector structures, each named with a
		// numeric suffix.
		assertTrue(out.matches("(?s).*vadd\\(rng_\\d+,vtr_\\d+,vtr_\\d+,vtr_\\d+\\);.*"), out);
		assertTrue(out.contains("madd(rng_"), out);
		// For the Ccode target the matched loop is replaced by the call.
		assertFalse(out.contains("a[i] = b[i]+c[i];"), out);
		// every structure that a call or a copy names is declared, and no name twice
		for (String used : new String[] { "[(,](rng_\\d+|vtr_\\d+|mtrx_\\d+)", "& (\\w+)\\.source,(\\w+)," }) {
			// The first expression captures every range, vector and matrix name passed to a call,
			// and the second captures the two names of a copy through a source field. Each name
			// must occur exactly once before an =, declared as a struct or int, optionally with an
			// array size.
			Matcher names = Pattern.compile(used).matcher(out);
			while (names.find())
				for (int i = 1; i <= names.groupCount(); i++)
					assertEquals(1, out.split("(struct \\w+|int) " + names.group(i) + "(\\[\\d+\\])? ?=").length - 1,
							names.group(i) + " in\n" + out);
		}
	}

	@Test
	public void hidesTheMatchedCodeWhenTheTargetSaysSo() throws Exception {
		target("Annotation", "false");
		String out = annotate(KERNELS);
		assertTrue(out.contains("VADD(i=[0:n-1],a[0:n-1],b[0:n-1],c[0:n-1])"), out);
		assertFalse(out.contains("a[i] = b[i]+c[i];"), out);
		// s = 0 is matched as ASSIGN, so it is hidden as well.
		assertFalse(out.contains("s = 0;"), out);
		// The return statement matches no pattern, so it stays.
		assertTrue(out.contains("return s+mx;"), out);
	}

	@Test
	public void hidesTheCodeWhenTheTargetHasNoAnnotationEntry() throws Exception {
		// A default platform with no architecture entry still annotates, and hides the code just
		// as showsourcecode false does.
		Files.writeString(work.resolve("TargetArchitecture.xml"), "<platforms><defaultplatform id=\"Annotation\"/></platforms>");
		String out = annotate(KERNELS);
		assertTrue(out.contains("VADD(i=[0:n-1],a[0:n-1],b[0:n-1],c[0:n-1])"), out);
		assertFalse(out.contains("a[i] = b[i]+c[i];"), out);
	}
}
