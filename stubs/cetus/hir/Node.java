/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** Common base of every node: the children list (adopting what is put in it), parent, print method. */
abstract class Node implements Traversable, Cloneable {
	Traversable parent;
	Kids children = new Kids(this);
	Method printMethod;

	Node(Traversable... kids) {
		for (Traversable k : kids)
			if (k != null)
				children.add(k);
	}

	public List<Traversable> getChildren() {
		return children;
	}

	public Traversable getParent() {
		return parent;
	}

	public void setParent(Traversable t) {
		parent = t;
	}

	public void setChild(int index, Traversable t) {
		children.set(index, t);
	}

	public void setPrintMethod(Method m) {
		printMethod = m;
	}

	Traversable kid(int i) {
		return i >= 0 && i < children.size() ? children.get(i) : null;
	}

	/** Calls the print method set on this node, if any; true when it did. */
	boolean printedBy(PrintWriter o) {
		if (printMethod == null)
			return false;
		try {
			printMethod.invoke(null, this, o);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
		return true;
	}

	/** Prints this node at indentation level ind. */
	void print(PrintWriter o, int ind) {
		o.print(this);
	}

	static void indent(PrintWriter o, int ind) {
		for (int i = 0; i < ind; i++)
			o.print('\t');
	}

	String printed(int ind) {
		StringWriter w = new StringWriter();
		PrintWriter o = new PrintWriter(w);
		print(o, ind);
		o.flush();
		return w.toString();
	}

	/** Deep copy without parent. */
	Node copy() {
		Node n;
		try {
			n = (Node) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e);
		}
		n.parent = null;
		n.children = new Kids(n);
		for (Traversable c : children)
			n.children.add(((Node) c).copy());
		return n;
	}

	/** Index of t among the children, by identity. */
	int find(Traversable t) {
		for (int i = 0; i < children.size(); i++)
			if (children.get(i) == t)
				return i;
		return -1;
	}

	/** The live children list: whatever is put in it gets its parent set to the owner. */
	static class Kids extends ArrayList<Traversable> {
		private static final long serialVersionUID = 1L;
		final Traversable owner;

		Kids(Traversable owner) {
			this.owner = owner;
		}

		private Traversable adopt(Traversable t) {
			if (t == null)
				throw new NullPointerException("null child");
			t.setParent(owner);
			return t;
		}

		public boolean add(Traversable t) {
			return super.add(adopt(t));
		}

		public void add(int i, Traversable t) {
			super.add(i, adopt(t));
		}

		public Traversable set(int i, Traversable t) {
			return super.set(i, adopt(t));
		}

		public boolean addAll(Collection<? extends Traversable> c) {
			for (Traversable t : c)
				add(t);
			return !c.isEmpty();
		}

		public boolean addAll(int i, Collection<? extends Traversable> c) {
			for (Traversable t : c)
				add(i++, t);
			return !c.isEmpty();
		}
	}
}
