/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

/** A loop statement. */
public interface Loop extends Traversable {
	Statement getBody();

	Expression getCondition();
}
