/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;

/** switch (expr) body; children [expr, body]. */
public class SwitchStatement extends Statement {

	public SwitchStatement(Expression e, Statement body) {
		super(e, body);
	}

	public Expression getExpression() {
		return (Expression) kid(0);
	}

	public Statement getBody() {
		return (Statement) kid(1);
	}

	void body(PrintWriter o, int ind) {
		block(o, ind, "switch (" + getExpression() + ")", getBody());
	}
}
