/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.util.ArrayList;
import java.util.List;

/** name[i][j]...; children [name, index0, index1, ...]. */
public class ArrayAccess extends Expression {

	public ArrayAccess(Expression name, Expression index) {
		super(name, index);
	}

	public ArrayAccess(Expression name, List<Expression> indices) {
		super(name);
		children.addAll(indices);
	}

	public Expression getArrayName() {
		return ex(0);
	}

	public List<Expression> getIndices() {
		List<Expression> l = new ArrayList<>();
		for (int i = 1; i < children.size(); i++)
			l.add(ex(i));
		return l;
	}

	public Expression getIndex(int i) {
		return ex(i + 1);
	}

	public int getNumIndices() {
		return children.size() - 1;
	}

	String text() {
		StringBuilder b = new StringBuilder(sub(getArrayName(), 16));
		for (int i = 1; i < children.size(); i++)
			b.append('[').append(ex(i)).append(']');
		return b.toString();
	}
}
