/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Canonical form of integer expressions: a sum of terms, each an integer coefficient times a
 * product of kept factors, in order of first appearance, the constant last.
 */
public class Symbolic {

	/** Terms of a sum: the factors of a term (none for the constant) mapped to its coefficient. */
	private static class Sum extends LinkedHashMap<List<Expression>, Long> {
		/** Adds c to the term with these factors, in any order. */
		void put(List<Expression> k, long c) {
			for (List<Expression> o : keySet())
				if (o.size() == k.size() && sorted(o).equals(sorted(k))) {
					k = o;
					break;
				}
			merge(k, c, Long::sum);
		}

		static List<String> sorted(List<Expression> k) {
			List<String> l = new ArrayList<>();
			for (Expression e : k)
				l.add(e.toString());
			Collections.sort(l);
			return l;
		}
	}

	/** Returns a new, parentless expression equal in value to e, in canonical form. */
	public static Expression simplify(Expression e) {
		return e == null ? null : build(sum(e));
	}

	private static Sum sum(Expression e) {
		Sum s = new Sum();
		if (e instanceof IntegerLiteral) {
			s.put(List.of(), ((IntegerLiteral) e).getValue());
			return s;
		}
		if (e instanceof UnaryExpression && ((UnaryExpression) e).getOperator() == UnaryOperator.PLUS)
			return sum(((UnaryExpression) e).getExpression());
		if (e instanceof UnaryExpression && ((UnaryExpression) e).getOperator() == UnaryOperator.MINUS)
			return times(sum(((UnaryExpression) e).getExpression()), constant(-1));
		if (e instanceof BinaryExpression && !(e instanceof AssignmentExpression)) {
			BinaryExpression b = (BinaryExpression) e;
			BinaryOperator op = b.getOperator();
			Sum l = sum(b.getLHS()), r = sum(b.getRHS());
			if (op == BinaryOperator.ADD || op == BinaryOperator.SUBTRACT) {
				for (Map.Entry<List<Expression>, Long> t : r.entrySet())
					l.put(t.getKey(), op == BinaryOperator.ADD ? t.getValue() : -t.getValue());
				return l;
			}
			if (op == BinaryOperator.MULTIPLY)
				return times(l, r);
			Long x = value(l), y = value(r);
			// Division folds only when exact; the remainder of two constants always folds.
			if (x != null && y != null && y != 0 && (op == BinaryOperator.MODULUS || op == BinaryOperator.DIVIDE && x % y == 0))
				return constant(op == BinaryOperator.DIVIDE ? x / y : x % y);
			s.put(List.of(new BinaryExpression(build(l), op, build(r))), 1);
			return s;
		}
		// Anything else is kept as a factor, with its own sub-expressions simplified.
		Expression k = e.clone();
		List<Traversable> ch = k.getChildren();
		for (int i = 0; ch != null && i < ch.size(); i++)
			if (ch.get(i) instanceof Expression)
				k.setChild(i, simplify((Expression) ch.get(i)));
		s.put(List.of(k), 1);
		return s;
	}

	private static Sum constant(long c) {
		Sum s = new Sum();
		s.put(List.of(), c);
		return s;
	}

	private static Sum times(Sum l, Sum r) {
		Sum s = new Sum();
		for (Map.Entry<List<Expression>, Long> a : l.entrySet())
			for (Map.Entry<List<Expression>, Long> b : r.entrySet()) {
				List<Expression> k = new ArrayList<>(a.getKey());
				k.addAll(b.getKey());
				s.put(k, a.getValue() * b.getValue());
			}
		return s;
	}

	/** The value of a sum that is a constant, or null. */
	private static Long value(Sum s) {
		for (Map.Entry<List<Expression>, Long> t : s.entrySet())
			if (!t.getKey().isEmpty() && t.getValue() != 0)
				return null;
		return s.getOrDefault(List.of(), 0L);
	}

	private static Expression build(Sum s) {
		Expression r = null;
		for (Map.Entry<List<Expression>, Long> t : s.entrySet()) {
			long c = t.getValue();
			if (t.getKey().isEmpty() || c == 0)
				continue;
			// The first term carries its sign; later ones are added or subtracted.
			long m = r == null ? c : Math.abs(c);
			Expression p = m == 1 || m == -1 ? null : new IntegerLiteral(m);
			for (Expression f : t.getKey())
				p = p == null ? f.clone() : new BinaryExpression(p, BinaryOperator.MULTIPLY, f.clone());
			if (r == null)
				r = m == -1 ? new UnaryExpression(UnaryOperator.MINUS, p) : p;
			else
				r = new BinaryExpression(r, c > 0 ? BinaryOperator.ADD : BinaryOperator.SUBTRACT, p);
		}
		long k = s.getOrDefault(List.of(), 0L);
		if (r == null)
			return new IntegerLiteral(k);
		return k == 0 ? r : new BinaryExpression(r, k > 0 ? BinaryOperator.ADD : BinaryOperator.SUBTRACT, new IntegerLiteral(Math.abs(k)));
	}
}
