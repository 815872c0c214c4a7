/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** A declaration specifier (type, qualifier, storage class, struct or typedef name). */
public class Specifier {
	public static final Specifier VOID = new Specifier("void"), CHAR = new Specifier("char"),
			SHORT = new Specifier("short"), INT = new Specifier("int"), LONG = new Specifier("long"),
			FLOAT = new Specifier("float"), DOUBLE = new Specifier("double"), SIGNED = new Specifier("signed"),
			UNSIGNED = new Specifier("unsigned"), CONST = new Specifier("const"), VOLATILE = new Specifier("volatile"),
			STATIC = new Specifier("static"), EXTERN = new Specifier("extern"), REGISTER = new Specifier("register"),
			AUTO = new Specifier("auto"), INLINE = new Specifier("inline"), TYPEDEF = new Specifier("typedef");
	static final Specifier[] KEYWORDS = { VOID, CHAR, SHORT, INT, LONG, FLOAT, DOUBLE, SIGNED, UNSIGNED, CONST,
			VOLATILE, STATIC, EXTERN, REGISTER, AUTO, INLINE, TYPEDEF };

	final String text;

	Specifier(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
