/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** A character constant, kept as written. */
public class CharLiteral extends Expression {
	final String src;

	CharLiteral(String src) {
		this.src = src;
	}

	Object data() {
		return src;
	}

	String text() {
		return src;
	}
}
