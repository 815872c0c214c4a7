/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.util.List;

/** e1, e2, ...; children the operands. */
public class CommaExpression extends Expression {

	public CommaExpression(List<Expression> l) {
		children.addAll(l);
	}

	int prec() {
		return 1;
	}

	String text() {
		return FunctionCall.list(children);
	}
}
