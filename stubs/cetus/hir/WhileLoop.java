/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;

/** while (cond) body; children [cond, body]. */
public class WhileLoop extends Statement implements Loop {

	public WhileLoop(Expression cond, Statement body) {
		super(cond, body);
	}

	public Expression getCondition() {
		return (Expression) kid(0);
	}

	public Statement getBody() {
		return (Statement) kid(1);
	}

	void body(PrintWriter o, int ind) {
		block(o, ind, "while (" + getCondition() + ")", getBody());
	}
}
