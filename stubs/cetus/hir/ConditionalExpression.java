/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** c ? t : f; children [c, t, f]. */
public class ConditionalExpression extends Expression {

	public ConditionalExpression(Expression c, Expression t, Expression f) {
		super(c, t, f);
	}

	public Expression getCondition() {
		return ex(0);
	}

	public Expression getTrueExpression() {
		return ex(1);
	}

	public Expression getFalseExpression() {
		return ex(2);
	}

	int prec() {
		return 3;
	}

	String text() {
		return sub(getCondition(), 4) + " ? " + sub(getTrueExpression(), 2) + " : " + sub(getFalseExpression(), 3);
	}
}
