/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.util.LinkedList;

/** Level-order walk over a snapshot of the subtree taken when the iterator is made. */
public class BreadthFirstIterator<E extends Traversable> extends SnapshotIterator<E> {

	public BreadthFirstIterator(Traversable root) {
		nodes.add(root);
		for (int i = 0; i < nodes.size(); i++)
			nodes.addAll(nodes.get(i).getChildren());
	}

	/** The remaining nodes of class c, in walk order; the walk is used up. */
	@SuppressWarnings("unchecked")
	public <T> LinkedList<T> getList(Class<T> c) {
		LinkedList<T> l = new LinkedList<>();
		while (hasNext()) {
			Traversable t = nodes.get(pos++);
			if (c.isInstance(t))
				l.add((T) t);
		}
		return l;
	}
}
