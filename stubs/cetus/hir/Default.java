/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;

/** default: (a label inside a switch) */
public class Default extends Statement {

	public Default() {
	}

	void body(PrintWriter o, int ind) {
		indent(o, ind);
		o.println("default:");
	}
}
