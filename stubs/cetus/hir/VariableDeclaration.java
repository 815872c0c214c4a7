/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;
import java.util.List;

/** specifiers declarator, declarator, ...; children the declarators. */
public class VariableDeclaration extends Declaration {
	final List<Specifier> specs;
	/** Parameters carry no semicolon. */
	final boolean param;

	VariableDeclaration(List<Specifier> specs, List<VariableDeclarator> ds, boolean param) {
		this.specs = specs;
		this.param = param;
		for (VariableDeclarator d : ds) {
			d.specs = specs;
			children.add(d);
		}
	}

	public List<Specifier> getSpecifiers() {
		return specs;
	}

	void print(PrintWriter o, int ind) {
		if (printedBy(o))
			return;
		StringBuilder b = new StringBuilder();
		for (Specifier s : specs)
			b.append(b.length() > 0 ? " " : "").append(s);
		for (int i = 0; i < children.size(); i++)
			b.append(i > 0 ? ", " : " ").append(children.get(i));
		if (param) {
			o.print(b);
			return;
		}
		indent(o, ind);
		o.println(b + ";");
	}
}
