/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;

/** { statements }; children the statements. */
public class CompoundStatement extends Statement {

	public CompoundStatement() {
	}

	public void addStatement(Statement s) {
		children.add(s);
	}

	/** Inserts s just before ref (by identity); appends when ref is not a child. */
	public void addStatementBefore(Statement ref, Statement s) {
		int i = find(ref);
		children.add(i < 0 ? children.size() : i, s);
	}

	public void removeChild(Traversable t) {
		int i = find(t);
		if (i >= 0)
			children.remove(i);
	}

	void body(PrintWriter o, int ind) {
		indent(o, ind);
		o.println("{");
		for (Traversable t : children)
			((Node) t).print(o, ind + 1);
		indent(o, ind);
		o.println("}");
	}
}
