/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;

/** return [expr]; children [expr?]. */
public class ReturnStatement extends Statement {

	public ReturnStatement(Expression e) {
		super(e);
	}

	public Expression getExpression() {
		return (Expression) kid(0);
	}

	void body(PrintWriter o, int ind) {
		indent(o, ind);
		o.println("return" + (kid(0) == null ? "" : " " + getExpression()) + ";");
	}
}
