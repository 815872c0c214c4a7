/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.util.List;

/** Something a name can refer to: a declarator. */
public interface Symbol {
	String getSymbolName();

	/** The specifiers of the declaration the symbol belongs to. */
	List<Specifier> getTypeSpecifiers();
}
