/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** A name; equal to another Identifier of the same name. */
public class Identifier extends Expression {
	final String name;
	Symbol symbol;

	public Identifier(String name) {
		this.name = name;
	}

	Identifier(String name, Symbol symbol) {
		this.name = name;
		this.symbol = symbol;
	}

	public String getName() {
		return name;
	}

	/** The declarator of the declaration this name refers to, or null. */
	public Symbol getSymbol() {
		return symbol;
	}

	Object data() {
		return name;
	}

	String text() {
		return name;
	}
}
