/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.Serializable;

/** Text attached to a statement or standing as a declaration; subclasses give it by toString(). */
public abstract class Annotation implements Serializable {
	private static final long serialVersionUID = 1L;
}
