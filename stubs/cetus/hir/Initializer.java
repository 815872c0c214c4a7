/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.util.List;

/** A brace-enclosed initializer list; children the elements. */
public class Initializer extends Expression {

	Initializer(List<Expression> l) {
		children.addAll(l);
	}

	String text() {
		return "{" + FunctionCall.list(children) + "}";
	}
}
