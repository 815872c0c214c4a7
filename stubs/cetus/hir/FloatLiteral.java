/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** A floating constant; printed as written in the source. */
public class FloatLiteral extends Expression {
	final double value;
	final String src;

	public FloatLiteral(double value) {
		this(value, null);
	}

	FloatLiteral(double value, String src) {
		this.value = value;
		this.src = src;
	}

	public double getValue() {
		return value;
	}

	Object data() {
		return value;
	}

	int prec() {
		return value < 0 ? 14 : 16;
	}

	String text() {
		return src != null ? src : Double.toString(value);
	}
}
