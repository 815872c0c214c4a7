package ida.pelab.cgn.ccode;

import cetus.hir.Annotation;

/**
 * Defines CGN annotation format.
 * <p>
 *
 */
public class CGNAnnotation extends Annotation {

	/**
	 * variable serial Version
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * variable annotation
	 */
	private String annotation;
	
	/**
	 * initializes the constructor 
	 * @param annotationString
	 */
	public CGNAnnotation(String annotationString) {
		this.annotation = annotationString;
	}
	
	/**
	 * toString
	 */
	@Override
	public String toString() {
		// The annotation is padded with a newline on each side so the generated code sits on its
		// own lines.
		return " \n"+annotation+"\n ";
	}
}
