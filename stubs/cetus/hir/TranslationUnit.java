/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;

/** One C file; children its declarations. */
public class TranslationUnit extends Node {
	final String name;

	TranslationUnit(String name) {
		this.name = name;
	}

	/** The input file name (without directories). */
	public String getOutputFilename() {
		return name;
	}

	public void addDeclaration(Declaration d) {
		children.add(d);
	}

	public void addDeclarationFirst(Declaration d) {
		children.add(0, d);
	}

	void print(PrintWriter o, int ind) {
		if (printedBy(o))
			return;
		for (Traversable t : children) {
			((Node) t).print(o, 0);
			if (t instanceof Procedure)
				o.println();
		}
	}

	public String toString() {
		return printed(0);
	}
}
