/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.analysis). */
package cetus.analysis;

import cetus.hir.ArrayAccess;
import cetus.hir.AssignmentExpression;
import cetus.hir.AssignmentOperator;
import cetus.hir.BinaryExpression;
import cetus.hir.BinaryOperator;
import cetus.hir.DepthFirstIterator;
import cetus.hir.Expression;
import cetus.hir.ForLoop;
import cetus.hir.Identifier;
import cetus.hir.IntegerLiteral;
import cetus.hir.Program;
import cetus.hir.Statement;
import cetus.hir.Symbolic;
import cetus.hir.Traversable;
import cetus.hir.UnaryExpression;
import cetus.hir.UnaryOperator;
import cetus.hir.VariableDeclarator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Array dependence test. Each loop is analysed from its own subtree, so one driver serves any
 * number of programs.
 */
public class DDTDriver {

	public DDTDriver(Program program) {
	}

	/** Nothing to prepare: analyzeLoopsForDependence works from the loop alone. */
	public void start() {
	}

	/**
	 * Pairs the array accesses of the loop body, at any depth, that name the same array, at least
	 * one of them a write, and gives an arc for each pair that may touch the same element.
	 */
	public DDGraph analyzeLoopsForDependence(ForLoop loop) {
		DDGraph graph = new DDGraph();
		List<DDGraph.Access> accesses = new ArrayList<>();
		// Names of scalars assigned or declared in the loop: not loop-invariant.
		Set<String> written = new HashSet<>();
		Map<Traversable, Boolean> writes = new IdentityHashMap<>();
		Map<Traversable, Integer> statements = new IdentityHashMap<>();
		DepthFirstIterator<Traversable> it = new DepthFirstIterator<>(loop);
		// Pre-order: a statement comes before its expressions, an assignment before its left side.
		for (int n = 0; it.hasNext(); n++) {
			Traversable t = it.next();
			Expression target = null;
			if (t instanceof AssignmentExpression)
				target = ((AssignmentExpression) t).getLHS();
			else if (t instanceof UnaryExpression && step((UnaryExpression) t) != 0)
				target = ((UnaryExpression) t).getExpression();
			if (t instanceof VariableDeclarator)
				written.add(((VariableDeclarator) t).getSymbolName());
			if (target instanceof Identifier)
				written.add(target.toString());
			else if (target != null)
				writes.put(target, true);
			if (t instanceof Statement)
				statements.put(t, n);
			List<ForLoop> loops = t instanceof ArrayAccess ? enclosing(t, loop) : null;
			if (loops != null) {
				DDGraph.Access a = new DDGraph.Access((ArrayAccess) t, loops);
				a.write = writes.containsKey(t);
				a.order = ((long) statements.getOrDefault(a.statement, 0) << 32) + (a.write ? 1L << 31 : 0) + n;
				accesses.add(a);
			}
		}
		for (int i = 0; i < accesses.size(); i++)
			for (int j = i; j < accesses.size(); j++) {
				DDGraph.Access x = accesses.get(i), y = accesses.get(j);
				if ((x.write || y.write) && x.access.getArrayName().toString().equals(y.access.getArrayName().toString()))
					test(graph, x, y, written);
			}
		return graph;
	}

	/** The for loops around t from loop inward, or null when t is not in loop's body. */
	private static List<ForLoop> enclosing(Traversable t, ForLoop loop) {
		LinkedList<ForLoop> loops = new LinkedList<>();
		for (Traversable p = t; p != loop; p = p.getParent()) {
			if (p == null || p.getParent() == loop && p != loop.getBody())
				return null;
			if (p instanceof ForLoop)
				loops.addFirst((ForLoop) p);
		}
		loops.addFirst(loop);
		return loops;
	}

	private static void test(DDGraph graph, DDGraph.Access x, DDGraph.Access y, Set<String> written) {
		int n = 0;
		while (n < x.loops.size() && n < y.loops.size() && x.loops.get(n) == y.loops.get(n))
			n++;
		List<String> vars = new ArrayList<>();
		long[] steps = new long[n];
		for (int l = 0; l < n; l++)
			steps[l] = step(x.loops.get(l), vars);
		// Distance, in values of each loop's variable, from x's iteration to y's.
		Long[] dist = new Long[n];
		int dims = Math.min(x.access.getIndices().size(), y.access.getIndices().size());
		for (int d = 0; d < dims; d++) {
			Expression sx = x.access.getIndex(d), sy = y.access.getIndex(d);
			Map<String, Long> cx = coefficients(sx, vars, written), cy = coefficients(sy, vars, written);
			if (cx == null || !cx.equals(cy))
				continue;
			Expression k = Symbolic.simplify(new BinaryExpression(sx.clone(), BinaryOperator.SUBTRACT, sy.clone()));
			if (!(k instanceof IntegerLiteral))
				continue;
			// sum of c*(J-I) over the loops must equal k = x - y.
			long diff = ((IntegerLiteral) k).getValue(), g = 0;
			for (long c : cx.values())
				g = gcd(g, Math.abs(c));
			if (g == 0 ? diff != 0 : diff % g != 0)
				return;
			if (cx.size() == 1) {
				Map.Entry<String, Long> c = cx.entrySet().iterator().next();
				int l = vars.indexOf(c.getKey());
				if (dist[l] != null && dist[l] != diff / c.getValue())
					return;
				dist[l] = diff / c.getValue();
			}
		}
		StringBuilder v = new StringBuilder();
		for (int l = 0; l < n; l++) {
			if (dist[l] == null || steps[l] == 0)
				v.append(dist[l] != null && dist[l] == 0 ? '=' : '*');
			else if (dist[l] % steps[l] != 0)
				return;
			else
				v.append(dist[l] == 0 ? '=' : dist[l] / steps[l] > 0 ? '<' : '>');
		}
		String s = v.toString(), back = s.replace('<', '!').replace('>', '<').replace('!', '>');
		int first = 0;
		while (first < n && s.charAt(first) == '=')
			first++;
		if (first == n) {
			// Same iteration of every common loop: the order in the body decides.
			if (x != y)
				graph.add(x.order < y.order ? x : y, x.order < y.order ? y : x, s);
			return;
		}
		if (s.charAt(first) != '>')
			graph.add(x, y, s);
		if (s.charAt(first) != '<')
			graph.add(y, x, back);
	}

	/** Adds the loop's variable name (null when unknown) to vars and returns its constant step, 0 when unknown. */
	private static long step(ForLoop loop, List<String> vars) {
		Expression s = loop.getStep(), v = null, d = null;
		if (s instanceof UnaryExpression) {
			v = ((UnaryExpression) s).getExpression();
			d = new IntegerLiteral(step((UnaryExpression) s));
		} else if (s instanceof AssignmentExpression) {
			AssignmentExpression a = (AssignmentExpression) s;
			BinaryOperator op = a.getOperator();
			v = a.getLHS();
			if (op == AssignmentOperator.ADD)
				d = a.getRHS();
			else if (op == AssignmentOperator.SUBTRACT)
				d = new UnaryExpression(UnaryOperator.MINUS, a.getRHS().clone());
			else if (op == AssignmentOperator.NORMAL)
				d = new BinaryExpression(a.getRHS().clone(), BinaryOperator.SUBTRACT, v.clone());
		}
		vars.add(v instanceof Identifier ? v.toString() : null);
		Expression k = Symbolic.simplify(d);
		return k instanceof IntegerLiteral ? ((IntegerLiteral) k).getValue() : 0;
	}

	/** 1 for ++, -1 for --, 0 for other unary operators. */
	private static int step(UnaryExpression u) {
		UnaryOperator op = u.getOperator();
		return op == UnaryOperator.PRE_INCREMENT || op == UnaryOperator.POST_INCREMENT ? 1
				: op == UnaryOperator.PRE_DECREMENT || op == UnaryOperator.POST_DECREMENT ? -1 : 0;
	}

	/**
	 * Coefficients of the loop variables in e, or null when e is not affine in them or another
	 * of its terms uses a variable written in the loop.
	 */
	private static Map<String, Long> coefficients(Expression e, List<String> vars, Set<String> written) {
		Map<String, Long> m = new HashMap<>();
		return terms(Symbolic.simplify(e), 1, m, vars, written) ? m : null;
	}

	/** Walks a sum in the simplifier's canonical form. */
	private static boolean terms(Expression e, long sign, Map<String, Long> m, List<String> vars, Set<String> written) {
		if (e instanceof BinaryExpression && !(e instanceof AssignmentExpression)) {
			BinaryExpression b = (BinaryExpression) e;
			BinaryOperator op = b.getOperator();
			if (op == BinaryOperator.ADD || op == BinaryOperator.SUBTRACT)
				return terms(b.getLHS(), sign, m, vars, written) && terms(b.getRHS(), op == BinaryOperator.ADD ? sign : -sign, m, vars, written);
			if (op == BinaryOperator.MULTIPLY && b.getLHS() instanceof IntegerLiteral && b.getRHS() instanceof Identifier
					&& vars.contains(b.getRHS().toString())) {
				m.merge(b.getRHS().toString(), sign * ((IntegerLiteral) b.getLHS()).getValue(), Long::sum);
				return true;
			}
		}
		if (e instanceof UnaryExpression && ((UnaryExpression) e).getOperator() == UnaryOperator.MINUS)
			return terms(((UnaryExpression) e).getExpression(), -sign, m, vars, written);
		if (e instanceof Identifier && vars.contains(e.toString())) {
			m.merge(e.toString(), sign, Long::sum);
			return true;
		}
		DepthFirstIterator<Traversable> it = new DepthFirstIterator<>(e);
		while (it.hasNext()) {
			Traversable t = it.next();
			if (t instanceof Identifier && written.contains(t.toString()))
				return false;
		}
		return true;
	}

	private static long gcd(long a, long b) {
		return b == 0 ? a : gcd(b, a % b);
	}
}
