/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/** Common base of the iterators: a walk over the nodes listed when the iterator was made. */
abstract class SnapshotIterator<E extends Traversable> implements Iterator<E> {
	final List<Traversable> nodes = new ArrayList<>();
	int pos;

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
