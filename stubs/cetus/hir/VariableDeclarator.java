/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.util.ArrayList;
import java.util.List;

/**
 * One declarator of a declaration: pointers, name, array dimensions or parameter list, and an
 * initializer; children [initializer?].
 */
public class VariableDeclarator extends Node implements Symbol {
	final String pointer, name;
	/** Array dimensions (null for []), or null. */
	final List<Expression> dims;
	/** Parameters when this declares a function, else null. */
	final List<VariableDeclaration> params;
	List<Specifier> specs = new ArrayList<>();

	VariableDeclarator(String pointer, String name, List<Expression> dims, List<VariableDeclaration> params) {
		this.pointer = pointer;
		this.name = name;
		this.dims = dims;
		this.params = params;
	}

	void setInitializer(Expression e) {
		children.add(e);
	}

	public Expression getInitializer() {
		return (Expression) kid(0);
	}

	public String getSymbolName() {
		return name;
	}

	public List<Specifier> getTypeSpecifiers() {
		return specs;
	}

	/** The declarator without its initializer. */
	String head() {
		StringBuilder b = new StringBuilder(pointer);
		if (name != null)
			b.append(name);
		if (params != null) {
			b.append('(');
			for (int i = 0; i < params.size(); i++)
				b.append(i > 0 ? ", " : "").append(params.get(i));
			b.append(')');
		}
		if (dims != null)
			for (Expression d : dims)
				b.append('[').append(d == null ? "" : d.toString()).append(']');
		return b.toString();
	}

	public String toString() {
		return head() + (getInitializer() == null ? "" : " = " + Expression.sub(getInitializer(), 2));
	}
}
