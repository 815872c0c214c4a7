/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;

/** break; */
public class BreakStatement extends Statement {

	public BreakStatement() {
	}

	void body(PrintWriter o, int ind) {
		indent(o, ind);
		o.println("break;");
	}
}
