/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** A #pragma line inside a function, attached to the statement that follows it. */
public class PragmaAnnotation extends Annotation {
	private static final long serialVersionUID = 1L;
	final String line;

	public PragmaAnnotation(String line) {
		this.line = line;
	}

	public String toString() {
		return line;
	}
}
