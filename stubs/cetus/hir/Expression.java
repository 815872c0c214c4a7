/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Objects;

/**
 * An expression. Equality is structural (class, operator/name/value, children); toString gives C
 * text with parentheses only where precedence needs them.
 */
public abstract class Expression extends Node {

	protected Expression(Traversable... kids) {
		super(kids);
	}

	/** Operator, name or value that, with the class and children, decides equality. */
	Object data() {
		return null;
	}

	/** C precedence: 16 postfix/primary, 14 unary, 13..4 binary, 3 ?:, 2 assignment, 1 comma. */
	int prec() {
		return 16;
	}

	/** The C text of this node, without regard to a print method. */
	String text() {
		return "";
	}

	Expression ex(int i) {
		return (Expression) kid(i);
	}

	/** Text of e, parenthesised when its precedence is below p. */
	static String sub(Expression e, int p) {
		String s = e.toString();
		return e.prec() < p ? "(" + s + ")" : s;
	}

	/** Joins a, b with a space where gluing them would form another token. */
	static String glue(String a, String b) {
		if (a.isEmpty() || b.isEmpty())
			return a + b;
		String j = "" + a.charAt(a.length() - 1) + b.charAt(0);
		boolean w = Character.isLetterOrDigit(j.charAt(0)) || j.charAt(0) == '_';
		boolean v = Character.isLetterOrDigit(j.charAt(1)) || j.charAt(1) == '_';
		return a + (w && v || j.equals("++") || j.equals("--") || j.equals("&&") || j.equals("/*") ? " " : "") + b;
	}

	public String toString() {
		if (printMethod == null)
			return text();
		StringWriter w = new StringWriter();
		PrintWriter o = new PrintWriter(w);
		printedBy(o);
		o.flush();
		return w.toString();
	}

	public boolean equals(Object o) {
		return o instanceof Expression && o.getClass() == getClass() && Objects.equals(data(), ((Expression) o).data())
				&& children.equals(((Expression) o).children);
	}

	public int hashCode() {
		return Objects.hash(getClass().getName(), data(), children);
	}

	public Expression clone() {
		return (Expression) copy();
	}

	/** The statement that encloses this expression, or null. */
	public Statement getStatement() {
		Traversable t = parent;
		while (t != null && !(t instanceof Statement))
			t = t.getParent();
		return (Statement) t;
	}

	/** Puts other where this one stands (and this one where other stood, if it had a parent). */
	public void swapWith(Expression other) {
		Traversable p = parent, q = other.getParent();
		int i = p == null ? -1 : ((Node) p).find(this);
		int j = q == null ? -1 : ((Node) q).find(other);
		if (i >= 0)
			p.setChild(i, other);
		else
			other.setParent(null);
		if (j >= 0)
			q.setChild(j, this);
		else
			parent = null;
	}
}
