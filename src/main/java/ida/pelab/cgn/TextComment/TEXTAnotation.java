package ida.pelab.cgn.TextComment;

import cetus.hir.Annotation;

/**
 * class to represent a source code annotation
 * 
 *
 */
public class TEXTAnotation extends Annotation {

	private static final long serialVersionUID = 1L;
	private String annotation;

	public TEXTAnotation(String annotationString) {
		this.annotation = annotationString;
	}

	/**
	 * Prints the contents of the annotation.
	 */
	@Override
	public String toString() {
		// Wraps the text in a C block comment, with the text on its own line.
		return "/* \n" + this.annotation + "\n */";
	}
}
