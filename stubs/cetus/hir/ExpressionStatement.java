/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;

/** expr; children [expr]. */
public class ExpressionStatement extends Statement {

	public ExpressionStatement(Expression e) {
		super(e);
	}

	public Expression getExpression() {
		return (Expression) kid(0);
	}

	void body(PrintWriter o, int ind) {
		indent(o, ind);
		o.println(getExpression() + ";");
	}
}
