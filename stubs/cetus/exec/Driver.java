/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.exec). */
package cetus.exec;

import cetus.hir.Parser;
import cetus.hir.Program;
import ida.pelab.prt.patternrecognitionTool.PatternRecognitionTool;

import java.io.IOException;

/** Command line entry: options first (-idaprt= runs the pattern recognition tool), then one C file. */
public class Driver {

	public static void main(String[] args) {
		boolean prt = false;
		String file = null;
		for (String a : args)
			if (file == null && a.startsWith("-"))
				prt |= a.startsWith("-idaprt=");
			else if (file == null)
				file = a;
		if (file == null) {
			System.err.println("usage: Driver [-idaprt=] file.c");
			System.exit(1);
		}
		Program p = null;
		try {
			p = Parser.parse(file);
		} catch (Parser.SyntaxError e) {
			System.err.println(file + ":" + e.line + ": " + e.getMessage());
		}
		if (p == null)
			System.exit(1);
		if (prt)
			new PatternRecognitionTool(p).run();
		else
			try {
				p.print();
			} catch (IOException e) {
				System.err.println(file + ": " + e);
			}
	}
}
