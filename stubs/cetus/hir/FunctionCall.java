/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.util.ArrayList;
import java.util.List;

/** name(args); children [name, arg0, ...]. */
public class FunctionCall extends Expression {

	public FunctionCall(Expression name, List<Expression> args) {
		super(name);
		children.addAll(args);
	}

	public Expression getName() {
		return ex(0);
	}

	public List<Expression> getArguments() {
		List<Expression> l = new ArrayList<>();
		for (int i = 1; i < children.size(); i++)
			l.add(ex(i));
		return l;
	}

	public Expression getArgument(int i) {
		return ex(i + 1);
	}

	public int getNumArguments() {
		return children.size() - 1;
	}

	String text() {
		return sub(getName(), 16) + "(" + list(children.subList(1, children.size())) + ")";
	}

	/** Comma-separated texts, each parenthesised if it is a comma expression. */
	static String list(List<Traversable> l) {
		StringBuilder b = new StringBuilder();
		for (Traversable t : l)
			b.append(b.length() > 0 ? ", " : "").append(sub((Expression) t, 2));
		return b.toString();
	}
}
