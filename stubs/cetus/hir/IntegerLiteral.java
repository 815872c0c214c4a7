/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** An integer constant. */
public class IntegerLiteral extends Expression {
	final long value;
	final String src;

	public IntegerLiteral(long value) {
		this(value, null);
	}

	IntegerLiteral(long value, String src) {
		this.value = value;
		this.src = src;
	}

	public long getValue() {
		return value;
	}

	Object data() {
		return value;
	}

	int prec() {
		return value < 0 ? 14 : 16;
	}

	String text() {
		return src != null ? src : Long.toString(value);
	}
}
