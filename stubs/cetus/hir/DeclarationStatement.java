/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;

/** A declaration inside a block; children [declaration]. */
public class DeclarationStatement extends Statement {

	public DeclarationStatement(Declaration d) {
		super(d);
	}

	public Declaration getDeclaration() {
		return (Declaration) kid(0);
	}

	void body(PrintWriter o, int ind) {
		getDeclaration().print(o, ind);
	}
}
