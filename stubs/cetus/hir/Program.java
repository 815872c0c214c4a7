/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/** The whole program; children its TranslationUnits. */
public class Program extends Node {

	public Program() {
	}

	public void addTranslationUnit(TranslationUnit t) {
		children.add(t);
	}

	/** Writes each unit to cetus_output/&lt;input file name&gt; under the working directory. */
	public void print() throws IOException {
		File dir = new File(System.getProperty("user.dir"), "cetus_output");
		dir.mkdirs();
		for (Traversable t : children)
			try (PrintWriter o = new PrintWriter(new FileWriter(new File(dir, ((TranslationUnit) t).name)))) {
				((Node) t).print(o, 0);
			}
	}
}
