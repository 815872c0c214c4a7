/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;

/** do body while (cond); children [body, cond]. */
public class DoLoop extends Statement implements Loop {

	public DoLoop(Statement body, Expression cond) {
		super(body, cond);
	}

	public Statement getBody() {
		return (Statement) kid(0);
	}

	public Expression getCondition() {
		return (Expression) kid(1);
	}

	void body(PrintWriter o, int ind) {
		block(o, ind, "do", getBody());
		indent(o, ind);
		o.println("while (" + getCondition() + ");");
	}
}
