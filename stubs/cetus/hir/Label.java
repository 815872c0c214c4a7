/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;

/** name: */
public class Label extends Statement {
	final String name;

	public Label(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	void body(PrintWriter o, int ind) {
		indent(o, ind);
		o.println(name + ":");
	}
}
