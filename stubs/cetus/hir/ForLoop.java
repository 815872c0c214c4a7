/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;

/** for (init cond; step) body; children [init, cond, step, body], an absent cond or step left out. */
public class ForLoop extends Statement implements Loop {
	final boolean hasCond, hasStep;

	public ForLoop(Statement init, Expression cond, Expression step, Statement body) {
		super(init == null ? new NullStatement() : init, cond, step, body);
		hasCond = cond != null;
		hasStep = step != null;
	}

	public Statement getInitialStatement() {
		return (Statement) kid(0);
	}

	public Expression getCondition() {
		return hasCond ? (Expression) kid(1) : null;
	}

	public Expression getStep() {
		return hasStep ? (Expression) kid(hasCond ? 2 : 1) : null;
	}

	public Statement getBody() {
		return (Statement) kid(children.size() - 1);
	}

	void body(PrintWriter o, int ind) {
		Expression c = getCondition(), s = getStep();
		String init = getInitialStatement().bare();
		block(o, ind, "for (" + init + (c == null ? "" : " " + c.text()) + ";" + (s == null ? "" : " " + s.text()) + ")",
				getBody());
	}
}
