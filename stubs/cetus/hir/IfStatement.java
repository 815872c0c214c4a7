/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;

/** if (cond) then [else else]; children [cond, then, else?]. */
public class IfStatement extends Statement {

	public IfStatement(Expression cond, Statement then, Statement otherwise) {
		super(cond, then, otherwise);
	}

	public Expression getControlExpression() {
		return (Expression) kid(0);
	}

	public Statement getThenStatement() {
		return (Statement) kid(1);
	}

	public Statement getElseStatement() {
		return (Statement) kid(2);
	}

	void body(PrintWriter o, int ind) {
		block(o, ind, "if (" + getControlExpression() + ")", getThenStatement());
		if (getElseStatement() != null)
			block(o, ind, "else", getElseStatement());
	}
}
