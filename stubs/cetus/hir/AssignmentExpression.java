/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** lhs = rhs (or a compound assignment); children [lhs, rhs]. */
public class AssignmentExpression extends BinaryExpression {

	public AssignmentExpression(Expression lhs, AssignmentOperator op, Expression rhs) {
		super(lhs, op, rhs);
	}

	public AssignmentOperator getOperator() {
		return (AssignmentOperator) op;
	}

	String text() {
		return sub(getLHS(), 14) + " " + op.text + " " + sub(getRHS(), 2);
	}
}
