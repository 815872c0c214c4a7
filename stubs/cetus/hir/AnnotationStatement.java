/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;

/** A statement that is only an annotation (a preprocessor line inside a function). */
public class AnnotationStatement extends Statement {
	final Annotation note;

	public AnnotationStatement(Annotation note) {
		this.note = note;
	}

	void body(PrintWriter o, int ind) {
		o.println(note);
	}
}
