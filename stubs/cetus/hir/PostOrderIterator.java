/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** Post-order walk over a snapshot of the subtree, optionally only over nodes of given classes. */
public class PostOrderIterator<E extends Traversable> extends SnapshotIterator<E> {
	final Class<?>[] only;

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
}
