/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Pre-order walk over a snapshot of the subtree taken when the iterator is made. */
public class DepthFirstIterator<E extends Traversable> implements Iterator<E> {
	final List<Traversable> nodes = new ArrayList<>();
	int pos;

	public DepthFirstIterator(Traversable root) {
		walk(root);
	}

	void walk(Traversable t) {
		nodes.add(t);
		for (Traversable c : t.getChildren())
			walk(c);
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
