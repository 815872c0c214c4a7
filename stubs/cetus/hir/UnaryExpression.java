/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** op expr (or expr op for the postfix ones); children [expr]. */
public class UnaryExpression extends Expression {
	UnaryOperator op;

	public UnaryExpression(UnaryOperator op, Expression e) {
		super(e);
		this.op = op;
	}

	public UnaryOperator getOperator() {
		return op;
	}

	public Expression getExpression() {
		return ex(0);
	}

	Object data() {
		return op;
	}

	int prec() {
		return op.postfix ? 16 : 14;
	}

	String text() {
		return op.postfix ? sub(getExpression(), 16) + op.text : glue(op.text, sub(getExpression(), 14));
	}
}
