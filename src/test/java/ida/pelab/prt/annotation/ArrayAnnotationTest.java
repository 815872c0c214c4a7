/*
 * Parses C programs with a single-statement loop, takes the first loop's LoopVariable and the
 * first array access, and checks what ArrayAnnotation.toAnnotatedString and
 * LoopVariable.toIndexString print. Sections print as start:end or start:end:stride, with the end
 * inclusive.
 */
package ida.pelab.prt.annotation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cetus.hir.ArrayAccess;
import cetus.hir.BreadthFirstIterator;
import cetus.hir.ForLoop;
import cetus.hir.Parser;
import cetus.hir.Program;

import ida.pelab.prt.pattern.LoopVariable;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The loop ranges and array sections that the annotations print.
 */
public class ArrayAnnotationTest {

	@TempDir
	Path work;

	/**
	 * Set by access as a side effect, so it is only meaningful after a call to access or
	 * annotated.
	 */
	private LoopVariable variable;

	/** Parses a loop whose body writes the given array access, and returns that access. */
	private ArrayAccess access(String header, String array) throws Exception {
		Path file = work.resolve("loop.c");
		// The loop body is one statement, so the first ArrayAccess found is the one written.
		Files.writeString(file, "double a[99];\nvoid f(int n) {\n int i;\n for (" + header + ") " + array + " = 0;\n}\n");
		Program program = Parser.parse(file.toString());
		variable = LoopVariable.buildVariable(new BreadthFirstIterator<ForLoop>(program).getList(ForLoop.class).get(0));
		return new BreadthFirstIterator<ArrayAccess>(program).getList(ArrayAccess.class).get(0);
	}

	private String annotated(String header, String array) throws Exception {
		return ArrayAnnotation.toAnnotatedString(access(header, array), new ArrayList<LoopVariable>(List.of(variable)));
	}

	@Test
	public void rangesFollowTheConditionAndStep() throws Exception {
		// i < n gives the inclusive end n-1, while i <= n keeps n.
		assertEquals("a[0:n-1]", annotated("i = 0; i < n; i++", "a[i]"));
		assertEquals("i=[0:n-1]", variable.toIndexString());
		assertEquals("a[0:n]", annotated("i = 0; i <= n; i++", "a[i]"));
		// A falling loop adds a negative stride: i starts at n and, with i > 0, the last value is
		// 1.
		assertEquals("a[n:1:-1]", annotated("i = n; i > 0; i--", "a[i]"));
		// i -= 2 gives stride -2, and i >= 0 keeps 0 as the end.
		assertEquals("a[n:0:-2]", annotated("i = n; i >= 0; i -= 2", "a[i]"));
	}

	@Test
	public void indicesMapTheRangeThroughTheirExpression() throws Exception {
		// 2*i+1 over i from 0 to n-1 maps 0 to 1 and n-1 to 2*n-1, and doubles the stride to 2.
		assertEquals("a[1:2*n-1:2]", annotated("i = 0; i < n; i++", "a[2*i+1]"));
		// n-i reverses the range: i=0 gives n, i=n-1 gives 1, and the stride becomes -1.
		assertEquals("a[n:1:-1]", annotated("i = 0; i < n; i++", "a[n-i]"));
		// i runs from 1 to n by 2, so 2*1+1 gives 3, 2*n+1 is the end, and the stride 2 doubled
		// gives 4.
		assertEquals("a[3:2*n+1:4]", annotated("i = 1; i <= n; i += 2", "a[2*i+1]"));
		// With no loop variables the index is only simplified, so n+0 prints as n.
		assertEquals("a[n]", ArrayAnnotation.toAnnotatedString(access("i = 0; i < n; i++", "a[n+0]"), new ArrayList<LoopVariable>()));
	}

	@Test
	public void loopVariablesCompareByValue() throws Exception {
		access("i = 0; i < n; i++", "a[i]");
		LoopVariable strict = variable;
		access("i = 0; i <= n-1; i += 1", "a[i]");
		// Two headers that describe the same values compare equal: i < n with i++ and i <= n-1
		// with i += 1.
		assertTrue(LoopVariable.SymbolicComparison(strict, variable));
		access("i = 0; i <= n; i++", "a[i]");
		assertFalse(LoopVariable.SymbolicComparison(strict, variable));
	}
}
