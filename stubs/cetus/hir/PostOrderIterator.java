/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Post-order walk over a snapshot of the subtree, optionally only over nodes of given classes. */
public class PostOrderIterator<E extends Traversable> implements Iterator<E> {
	final List<Traversable> nodes = new ArrayList<>();
	final Class<?>[] only;
	int pos;

	public PostOrderIterator(Traversable root, Class<?>... only) {
		this.only = only;
		walk(root);
	}

	void walk(Traversable t) {
		for (Traversable c : t.getChildren())
			walk(c);
		boolean take = only.length == 0;
		for (Class<?> c : only)
			take |= c.isInstance(t);
		if (take)
			nodes.add(t);
	}

	public boolean hasNext() {
		return pos < nodes.size();
	}

	@SuppressWarnings("unchecked")
	public E next() {
		if (!hasNext())
			throw new java.util.NoSuchElementException();
		return (E) nodes.get(pos++);
	}

	public void reset() {
		pos = 0;
	}
}
