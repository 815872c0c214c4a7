/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.util.List;

/** A node of the tree: one live children list and a parent link. */
public interface Traversable {
	List<Traversable> getChildren();

	Traversable getParent();

	void setParent(Traversable t);

	void setChild(int index, Traversable t);
}
