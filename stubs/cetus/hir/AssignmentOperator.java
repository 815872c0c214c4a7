/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** An assignment operator of C; a BinaryOperator distinct from the arithmetic ones. */
public class AssignmentOperator extends BinaryOperator {
	public static final AssignmentOperator NORMAL = new AssignmentOperator("="), ADD = new AssignmentOperator("+="),
			SUBTRACT = new AssignmentOperator("-="), MULTIPLY = new AssignmentOperator("*="),
			DIVIDE = new AssignmentOperator("/="), MODULUS = new AssignmentOperator("%="),
			SHIFT_LEFT = new AssignmentOperator("<<="), SHIFT_RIGHT = new AssignmentOperator(">>="),
			BITWISE_AND = new AssignmentOperator("&="), BITWISE_EXCLUSIVE_OR = new AssignmentOperator("^="),
			BITWISE_INCLUSIVE_OR = new AssignmentOperator("|=");

	AssignmentOperator(String text) {
		super(text, 2);
	}
}
