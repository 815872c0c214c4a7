/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;

/** goto name; */
public class GotoStatement extends Statement {
	final String target;

	public GotoStatement(String target) {
		this.target = target;
	}

	void body(PrintWriter o, int ind) {
		indent(o, ind);
		o.println("goto " + target + ";");
	}
}
