/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** Pre-order walk over a snapshot of the subtree taken when the iterator is made. */
public class DepthFirstIterator<E extends Traversable> extends SnapshotIterator<E> {

	public DepthFirstIterator(Traversable root) {
		walk(root);
	}

	void walk(Traversable t) {
		nodes.add(t);
		for (Traversable c : t.getChildren())
			walk(c);
	}
}
