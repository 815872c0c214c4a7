/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** A string literal (adjacent ones joined), kept as written. */
public class StringLiteral extends Expression {
	final String src;

	StringLiteral(String src) {
		this.src = src;
	}

	Object data() {
		return src;
	}

	String text() {
		return src;
	}
}
