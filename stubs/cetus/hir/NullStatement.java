/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;

/** The empty statement ; */
public class NullStatement extends Statement {

	public NullStatement() {
	}

	void body(PrintWriter o, int ind) {
		indent(o, ind);
		o.println(";");
	}
}
