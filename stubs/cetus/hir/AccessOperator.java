/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** Member access operators: . and ->. */
public class AccessOperator {
	public static final AccessOperator MEMBER_ACCESS = new AccessOperator("."),
			POINTER_ACCESS = new AccessOperator("->");

	final String text;

	AccessOperator(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
