/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** lhs op rhs; children [lhs, rhs]. */
public class BinaryExpression extends Expression {
	BinaryOperator op;

	public BinaryExpression(Expression lhs, BinaryOperator op, Expression rhs) {
		super(lhs, rhs);
		this.op = op;
	}

	public Expression getLHS() {
		return ex(0);
	}

	public Expression getRHS() {
		return ex(1);
	}

	public BinaryOperator getOperator() {
		return op;
	}

	public void setOperator(BinaryOperator op) {
		this.op = op;
	}

	Object data() {
		return op;
	}

	int prec() {
		return op.prec;
	}

	String text() {
		return glue(glue(sub(getLHS(), op.prec), op.text), sub(getRHS(), op.prec + 1));
	}
}
