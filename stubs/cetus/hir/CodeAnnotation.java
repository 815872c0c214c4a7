/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** A piece of code kept verbatim, such as a preprocessor line. */
public class CodeAnnotation extends Annotation {
	private static final long serialVersionUID = 1L;
	final String code;

	public CodeAnnotation(String code) {
		this.code = code;
	}

	public String toString() {
		return code;
	}
}
