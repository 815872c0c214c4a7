/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** A binary operator of C; compared by identity. */
public class BinaryOperator {
	public static final BinaryOperator MULTIPLY = new BinaryOperator("*", 13), DIVIDE = new BinaryOperator("/", 13),
			MODULUS = new BinaryOperator("%", 13), ADD = new BinaryOperator("+", 12),
			SUBTRACT = new BinaryOperator("-", 12), SHIFT_LEFT = new BinaryOperator("<<", 11),
			SHIFT_RIGHT = new BinaryOperator(">>", 11), COMPARE_LT = new BinaryOperator("<", 10),
			COMPARE_GT = new BinaryOperator(">", 10), COMPARE_LE = new BinaryOperator("<=", 10),
			COMPARE_GE = new BinaryOperator(">=", 10), COMPARE_EQ = new BinaryOperator("==", 9),
			COMPARE_NE = new BinaryOperator("!=", 9), BITWISE_AND = new BinaryOperator("&", 8),
			BITWISE_EXCLUSIVE_OR = new BinaryOperator("^", 7), BITWISE_INCLUSIVE_OR = new BinaryOperator("|", 6),
			LOGICAL_AND = new BinaryOperator("&&", 5), LOGICAL_OR = new BinaryOperator("||", 4);

	final String text;
	final int prec;

	BinaryOperator(String text, int prec) {
		this.text = text;
		this.prec = prec;
	}

	public String toString() {
		return text;
	}
}
