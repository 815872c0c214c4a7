/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** A declaration (at file level, in a block, or a parameter). */
public abstract class Declaration extends Node {

	Declaration(Traversable... kids) {
		super(kids);
	}

	public String toString() {
		return printed(0).trim();
	}
}
