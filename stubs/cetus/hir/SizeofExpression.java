/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** sizeof(type) (no children) or sizeof expr (children [expr]). */
public class SizeofExpression extends Expression {
	final String type;

	SizeofExpression(String type, Expression e) {
		super(e);
		this.type = type;
	}

	Object data() {
		return type;
	}

	int prec() {
		return 14;
	}

	String text() {
		return type != null ? "sizeof(" + type + ")" : glue("sizeof", sub(ex(0), 14));
	}
}
