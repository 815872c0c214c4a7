/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;

/** continue; */
public class ContinueStatement extends Statement {

	public ContinueStatement() {
	}

	void body(PrintWriter o, int ind) {
		indent(o, ind);
		o.println("continue;");
	}
}
