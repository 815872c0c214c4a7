/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** (type) expr; children [expr]. */
public class Typecast extends Expression {
	final String type;

	Typecast(String type, Expression e) {
		super(e);
		this.type = type;
	}

	public Expression getExpression() {
		return ex(0);
	}

	Object data() {
		return type;
	}

	int prec() {
		return 14;
	}

	String text() {
		return "(" + type + ")" + sub(getExpression(), 14);
	}
}
