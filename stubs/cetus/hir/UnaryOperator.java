/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** A unary operator of C; compared by identity. */
public class UnaryOperator {
	public static final UnaryOperator PLUS = new UnaryOperator("+", false), MINUS = new UnaryOperator("-", false),
			BITWISE_COMPLEMENT = new UnaryOperator("~", false), LOGICAL_NEGATION = new UnaryOperator("!", false),
			ADDRESS_OF = new UnaryOperator("&", false), DEREFERENCE = new UnaryOperator("*", false),
			PRE_INCREMENT = new UnaryOperator("++", false), PRE_DECREMENT = new UnaryOperator("--", false),
			POST_INCREMENT = new UnaryOperator("++", true), POST_DECREMENT = new UnaryOperator("--", true);

	final String text;
	final boolean postfix;

	UnaryOperator(String text, boolean postfix) {
		this.text = text;
		this.postfix = postfix;
	}

	public String toString() {
		return text;
	}
}
