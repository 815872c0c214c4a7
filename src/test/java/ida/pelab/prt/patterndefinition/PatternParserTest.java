/*
 * Writes a PatternDefinitions.xml into a temporary folder that becomes the working directory
 * through user.dir, runs PatternParser.parse, and inspects the static PatternHierarchyGraph.
 * DEFINITIONS holds SET, which uses every attribute, every constraint kind and every argument
 * type. It also holds COPY, which uses defaults, and LOOP, whose structure uses ALLLEVEL0. The
 * tests cover field reading, hierarchy links after a repeated parse, malformed input leaving the
 * graph empty, and a missing file once the copy next to the class is moved aside.
 */
package ida.pelab.prt.patterndefinition;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ida.pelab.prt.constraints.ArrayIndexCheck;
import ida.pelab.prt.constraints.BoundaryCheck;
import ida.pelab.prt.constraints.Constraint;
import ida.pelab.prt.constraints.IFStructureCheck;
import ida.pelab.prt.constraints.LoopCheck;
import ida.pelab.prt.constraints.MemoryAccess;
import ida.pelab.prt.constraints.MemoryAccessType;
import ida.pelab.prt.constraints.NameCheck;
import ida.pelab.prt.constraints.RuleCheck;
import ida.pelab.prt.constraints.RuleCheckOperator;
import ida.pelab.prt.constraints.RuleParameterType;
import ida.pelab.prt.constraints.TypeCheck;
import ida.pelab.prt.generalfunctions.LoopDirectionType;
import ida.pelab.prt.pattern.PatternLevel;
import ida.pelab.prt.pattern.PatternStructure;
import ida.pelab.prt.pattern.PatternStructureOperator;
import ida.pelab.prt.pattern.PatternType;
import ida.pelab.prt.pattern.PrintArgument;
import ida.pelab.prt.pattern.PrintArgumentType;
import ida.pelab.prt.patternhierarchy.PatternHierarchyGraph;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Pattern definitions read from a PatternDefinitions.xml in the working directory.
 */
public class PatternParserTest {

	/**
	 * SET's output arguments follow the declaration order of PrintArgumentType, which the argument
	 * check relies on. boundarycheck's empty end checks that an empty attribute stays an empty
	 * string.
	 */
	static final String DEFINITIONS = "<patterns>"
			+ "<pattern name=\"ID\" level=\"Trivial\" operator=\"Identifier\"/>"
			+ "<pattern name=\"INT\" level=\"Trivial\" operator=\"IntegerLiteral\"/>"
			+ "<pattern name=\"SET\" level=\"Level0\" type=\"Horizontal\" operator=\"ASGN\" help=\"true\" pruneifcondition=\"true\">"
			+ "<structure><element><variation>ID</variation></element>"
			+ "<element><variation>ID</variation><variation>INT</variation></element></structure>"
			+ "<constraints><typecheck parameter=\"1.1\" type=\"Subscripted\"/>"
			+ "<rulecheck operator=\"ne\"><parameter>1</parameter><parameter>2</parameter></rulecheck>"
			+ "<namecheck parameter=\"1\" value=\"sqrt\"/><boundarycheck parameter=\"2\" start=\"0\" end=\"\"/>"
			+ "<loopcheck step=\"1\" direction=\"Descending\"/>"
			+ "<memoryaccess type=\"Write\" parameter=\"1.1\" start=\"1\" end=\"2\"/>"
			+ "<arrayindexcheck parameter=\"1.1\"><index><variation>ID</variation><variation>INT</variation></index>"
			+ "<indexrule operator=\"eq\"><parameter>1</parameter><parameter>LV</parameter></indexrule></arrayindexcheck>"
			+ "<ifstructurecheck><then>1</then><else>2</else></ifstructurecheck></constraints>"
			+ "<output name=\"PUT\"><argument type=\"Parameter\">1.1</argument><argument type=\"Extra\">barrier</argument>"
			+ "<argument type=\"Loopvariable\"/><argument type=\"Allparams\">2.1</argument>"
			+ "<argument type=\"Condition\"/><argument type=\"PatternName\">1</argument></output></pattern>"
			+ "<pattern name=\"COPY\" level=\"Level0\" operator=\"ASGN\"/>"
			+ "<pattern name=\"LOOP\" level=\"Level1\" operator=\"ForLoop\" custom=\"true\">"
			+ "<structure><element><variation>ALLLEVEL0</variation></element></structure></pattern>"
			+ "</patterns>";

	@TempDir
	Path work;
	/**
	 * The original value is kept so it can be restored after each test, because other tests in the
	 * same JVM resolve files against it.
	 */
	private String userDir;

	@BeforeEach
	public void enterWorkingDirectory() {
		userDir = System.getProperty("user.dir");
		// parse looks in user.dir first, so the file written here wins over the copy next to the
		// class.
		System.setProperty("user.dir", work.toString());
	}

	@AfterEach
	public void leaveWorkingDirectory() {
		System.setProperty("user.dir", userDir);
	}

	@Test
	public void readsEveryFieldConstraintAndArgument() throws Exception {
		Files.writeString(work.resolve("PatternDefinitions.xml"), DEFINITIONS);
		assertTrue(PatternParser.parse());

		// Level0 lists patterns in file order, SET first and COPY second.
		PatternStructure set = PatternHierarchyGraph.getPatternsByLevel(PatternLevel.Level0).get(0);
		assertEquals("SET", set.getName());
		assertEquals(PatternType.Horizontal, set.getType());
		assertEquals(PatternStructureOperator.ASGN, set.getOperator());
		// help and pruneifcondition are set on SET, while custom is absent and therefore false.
		assertTrue(set.isHelpPattern() && set.isPruneIFCondtion() && !set.hasCustomMatchingRules());
		assertEquals(List.of(List.of("ID"), List.of("ID", "INT")), set.getStructureElement());
		// Only SET is Horizontal, because COPY takes the Vertical default.
		assertEquals(List.of(set), PatternHierarchyGraph.getHorizontalList());

		List<Constraint> rules = set.getConstraints();
		// The pattern reports parameter 1.1 as Subscripted, the type its typecheck constraint
		// declares.
		assertEquals(RuleParameterType.Subscripted, set.getType("1.1"));
		assertEquals("1.1", ((TypeCheck) rules.get(0)).getParameter());
		RuleCheck rule = (RuleCheck) rules.get(1);
		assertEquals(RuleCheckOperator.ne, rule.getOperator());
		assertEquals(List.of("1", "2"), rule.getParameters());
		NameCheck name = (NameCheck) rules.get(2);
		assertEquals(List.of("1", "sqrt"), List.of(name.getParameter(), name.getValue()));
		BoundaryCheck boundary = (BoundaryCheck) rules.get(3);
		// The empty end attribute comes through as an empty string.
		assertEquals(List.of("2", "0", ""), List.of(boundary.getParameter(), boundary.getStartIndex(), boundary.getEndIndex()));
		LoopCheck loop = (LoopCheck) rules.get(4);
		assertEquals("1", loop.getStepIncrement());
		assertEquals(LoopDirectionType.Descending, loop.getDirection());
		MemoryAccess access = (MemoryAccess) rules.get(5);
		assertEquals(MemoryAccessType.Write, access.getAccessType());
		assertEquals(List.of("1.1", "1", "2"), List.of(access.getParameter(), access.getStartPoint(), access.getEndPoint()));
		ArrayIndexCheck index = (ArrayIndexCheck) rules.get(6);
		assertEquals("1.1", index.getParameterID());
		// One index element with two variations gives one list of two.
		assertEquals(List.of(List.of("ID", "INT")), index.getIndices());
		assertEquals(RuleCheckOperator.eq, index.getIndexconstArray().get(0).getOperator());
		assertEquals(List.of("1", "LV"), index.getIndexconstArray().get(0).getParameters());
		assertInstanceOf(IFStructureCheck.class, rules.get(7));

		assertEquals("PUT", set.getOutputSyntax().getPrintingName());
		ArrayList<PrintArgument> arguments = set.getOutputSyntax().getParameters();
		// One argument per PrintArgumentType, in the same order.
		assertEquals(PrintArgumentType.values().length, arguments.size());
		for (int i = 0; i < arguments.size(); i++)
			assertEquals(PrintArgumentType.values()[i], arguments.get(i).getType());
		// Loopvariable and Condition arguments have no text, so their values are empty.
		assertEquals(List.of("1.1", "barrier", "", "2.1", "", "1"),
				arguments.stream().map(PrintArgument::getValue).toList());

		PatternStructure copy = PatternHierarchyGraph.getPatternsByLevel(PatternLevel.Level0).get(1);
		// COPY has no structure, constraints or type, so its lists are empty and its type is the
		// default.
		assertTrue(copy.getConstraints().isEmpty() && copy.getStructureElement().isEmpty());
		assertEquals(PatternType.Vertical, copy.getType());
	}

	@Test
	public void linksAllLevelKeywordsAndDoesNotDoubleOnASecondParse() throws Exception {
		Files.writeString(work.resolve("PatternDefinitions.xml"), DEFINITIONS);
		assertTrue(PatternParser.parse());
		// The second parse must clear the first one's patterns, or each level would list them
		// twice.
		assertTrue(PatternParser.parse());

		ArrayList<PatternStructure> level0 = PatternHierarchyGraph.getPatternsByLevel(PatternLevel.Level0);
		// Two Level0 patterns and one horizontal pattern, where doubled entries would give four
		// and two.
		assertEquals(2, level0.size());
		assertEquals(1, PatternHierarchyGraph.getHorizontalList().size());
		PatternStructure loop = PatternHierarchyGraph.getPatternsByLevel(PatternLevel.Level1).get(0);
		assertTrue(loop.hasCustomMatchingRules());
		for (PatternStructure pattern : level0)
			assertEquals(List.of(loop), PatternHierarchyGraph.getTopLevelPattern(pattern));
		PatternStructure id = PatternHierarchyGraph.getPatternsByLevel(PatternLevel.Trivial).get(0);
		assertEquals(level0, PatternHierarchyGraph.getTopLevelPattern(id));
	}

	@Test
	public void refusesAMalformedFile() throws Exception {
		// Level9 is not a PatternLevel constant, so valueOf throws while LOOP is read, after ID,
		// INT, SET and COPY were already added. The graph must still end up empty.
		Files.writeString(work.resolve("PatternDefinitions.xml"), DEFINITIONS.replace("Level1", "Level9"));
		assertFalse(PatternParser.parse());
		assertTrue(PatternHierarchyGraph.isEmpty());
		// A truncated document fails inside the XML parser itself.
		Files.writeString(work.resolve("PatternDefinitions.xml"), "<patterns><pattern");
		assertFalse(PatternParser.parse());
	}

	@Test
	public void refusesAMissingFile() throws Exception {
		// The class-side copy is the fallback location, and with nothing in user.dir either,
		// renaming it leaves no file to find.
		File shipped = new File(PatternParser.class.getResource("PatternDefinitions.xml").toURI());
		File aside = new File(shipped.getPath() + ".aside");
		assertTrue(shipped.renameTo(aside));
		try {
			assertFalse(PatternParser.parse());
		} finally {
			// Done in finally so that a failed assertion does not leave later tests without the
			// file.
			assertTrue(aside.renameTo(shipped));
		}
	}
}
