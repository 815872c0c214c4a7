/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** lhs.member or lhs->member; children [lhs, member]. */
public class AccessExpression extends Expression {
	final AccessOperator op;

	public AccessExpression(Expression lhs, AccessOperator op, Expression member) {
		super(lhs, member);
		this.op = op;
	}

	public AccessOperator getOperator() {
		return op;
	}

	public Expression getLHS() {
		return ex(0);
	}

	public Expression getRHS() {
		return ex(1);
	}

	Object data() {
		return op;
	}

	String text() {
		return sub(getLHS(), 16) + op.text + getRHS();
	}
}
