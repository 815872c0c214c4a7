/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;
import java.util.List;

/** A function definition; children [body]. */
public class Procedure extends Declaration {
	final List<Specifier> specs;
	final VariableDeclarator decl;

	Procedure(List<Specifier> specs, VariableDeclarator decl, CompoundStatement body) {
		super(body);
		this.specs = specs;
		this.decl = decl;
		decl.specs = specs;
	}

	public String getName() {
		return decl.name;
	}

	public CompoundStatement getBody() {
		return (CompoundStatement) kid(0);
	}

	void print(PrintWriter o, int ind) {
		if (printedBy(o))
			return;
		StringBuilder b = new StringBuilder();
		for (Specifier s : specs)
			b.append(s).append(' ');
		o.println(b + decl.head());
		getBody().print(o, ind);
	}
}
