/*
 * Writes a small C function around the given loop code, parses it with the cetus Parser, and runs
 * TopDownLoopDistributor.applyForLoopDistribution on the program. It then counts the for loops in
 * the printed first child of the program. The tests check that independent statements split into
 * loops in dependence order, and that cycles and scalar dependences stay in one loop. Loops with
 * an if or a call must be left alone. DependencyPool must keep the def-use sets of distinct nodes
 * apart even when their identity hash codes are equal.
 */
package ida.pelab.loopdistributionTool;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cetus.hir.CompoundStatement;
import cetus.hir.Parser;
import cetus.hir.Program;
import cetus.hir.Traversable;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Loop distribution on programs parsed by the stand-in, printed back.
 */
public class TopDownLoopDistributorTest {

	@TempDir
	Path work;

	/**
	 * The declarations give the bodies arrays a, b and c, a function g, and the scalars i and t to
	 * use.
	 */
	private String distribute(String body) throws Exception {
		Path file = work.resolve("loop.c");
		Files.writeString(file, "double a[99], b[99], c[99];\nint g(int);\nvoid f(int n) {\n int i;\n double t;\n"
				+ body + "\n}\n");
		Program program = Parser.parse(file.toString());
		TopDownLoopDistributor.applyForLoopDistribution(program);
		return program.getChildren().get(0).toString();
	}

	private static int loops(String code) {
		// Splitting leaves one more piece than there are matches, so two loop headers give three
		// pieces and a count of two.
		return code.split("for \\(").length - 1;
	}

	@Test
	public void splitsIndependentStatementsInDependenceOrder() throws Exception {
		String out = distribute("for(i=1;i<n;i++){ a[i]=b[i]+1; c[i]=a[i-1]*2; }");
		assertEquals(2, loops(out), out);
		// c[i] reads a[i-1], which the first statement wrote one iteration earlier, so the loop
		// holding a[i] must come first. The second header after it shows that a split happened.
		assertTrue(out.indexOf("a[i] = b[i]+1;") < out.indexOf("c[i] = a[i-1]*2;"), out);
		assertTrue(out.lastIndexOf("for (") > out.indexOf("a[i] = b[i]+1;"), out);
	}

	@Test
	public void runsAGroupAfterTheGroupItReadsFrom() throws Exception {
		// a[i] and c[i] form a cycle, and c[i] also reads b[i], which is written between them
		String out = distribute("for(i=1;i<n;i++){ a[i]=c[i-1]; b[i]=n; c[i]=a[i]+b[i]; }");
		assertEquals(2, loops(out), out);
		// b[i] = n depends on nothing in the loop, so its loop must run before the a/c cycle that
		// reads b[i].
		assertTrue(out.indexOf("b[i] = n;") < out.indexOf("a[i] = c[i-1];"), out);
	}

	@Test
	public void keepsTheSetsOfTwoNodesWithOneIdentityHashApart() {
		// nodes are made until two share an identity hash code, as in a large program
		HashMap<Integer, Traversable> made = new HashMap<Integer, Traversable>();
		Traversable node = new CompoundStatement();
		// Identity hash codes are not unique, and the loop relies on that to stop once a new node
		// repeats one already seen.
		while (!made.containsKey(System.identityHashCode(node))) {
			made.put(System.identityHashCode(node), node);
			node = new CompoundStatement();
		}
		Traversable other = made.get(System.identityHashCode(node));
		ElementSet first = new ElementSet();
		DependencyPool.addDefUseSet(first, other);
		DependencyPool.addDefUseSet(new ElementSet(), node);
		// The second add must not replace the first set, even though both keys share a hash code.
		assertSame(first, DependencyPool.getDefUseSet(other));
		// DependencyPool is static, so its entries are cleared to keep them out of other tests.
		DependencyPool.clear();
	}

	@Test
	public void keepsALoopCarriedCycleTogether() throws Exception {
		// a[i] reads b[i-1] and b[i] reads a[i], a cycle across iterations, so the two statements
		// cannot be separated.
		assertEquals(1, loops(distribute("for(i=1;i<n;i++){ a[i]=b[i-1]+1; b[i]=a[i]*2; }")));
	}

	@Test
	public void keepsAScalarDependenceTogether() throws Exception {
		// t is written and then read in the same iteration, which binds the two statements
		// together.
		assertEquals(1, loops(distribute("for(i=0;i<n;i++){ t=a[i]; b[i]=t; }")));
	}

	@Test
	public void leavesLoopsWithAnIfOrACallAlone() throws Exception {
		assertEquals(1, loops(distribute("for(i=0;i<n;i++){ if (n) a[i]=1; b[i]=2; }")));
		assertEquals(1, loops(distribute("for(i=0;i<n;i++){ a[i]=g(i); b[i]=2; }")));
	}
}
