/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;

/** A file-level annotation, such as a preprocessor line kept verbatim. */
public class AnnotationDeclaration extends Declaration {
	final Annotation note;

	public AnnotationDeclaration(Annotation note) {
		this.note = note;
	}

	public Annotation getAnnotation() {
		return note;
	}

	void print(PrintWriter o, int ind) {
		if (!printedBy(o))
			o.println(note);
	}
}
