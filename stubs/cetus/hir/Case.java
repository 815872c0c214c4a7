/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;

/** case expr: (a label inside a switch); children [expr]. */
public class Case extends Statement {

	public Case(Expression e) {
		super(e);
	}

	public Expression getExpression() {
		return (Expression) kid(0);
	}

	void body(PrintWriter o, int ind) {
		indent(o, ind);
		o.println("case " + getExpression() + ":");
	}
}
