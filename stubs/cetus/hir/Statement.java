/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.hir). */
package cetus.hir;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/** A statement: identity equality, annotations printed before it, optional print method. */
public abstract class Statement extends Node {
	List<Annotation> annotations = new ArrayList<>();

	Statement(Traversable... kids) {
		super(kids);
	}

	public void annotate(Annotation a) {
		annotations.add(a);
	}

	/** The live list of annotations. */
	public List<Annotation> getAnnotations() {
		return annotations;
	}

	public Statement clone() {
		Statement s = (Statement) copy();
		s.annotations = new ArrayList<>(annotations);
		return s;
	}

	void print(PrintWriter o, int ind) {
		for (Annotation a : annotations) {
			indent(o, ind);
			o.println(a);
		}
		if (!printedBy(o))
			body(o, ind);
	}

	/** Prints the statement itself, indented, ending with a newline. */
	abstract void body(PrintWriter o, int ind);

	/** Prints a header line such as "while (c)", then the body statement at the same level. */
	static void block(PrintWriter o, int ind, String head, Traversable body) {
		indent(o, ind);
		o.println(head);
		((Node) body).print(o, ind);
	}

	/** The statement itself on one line, without annotations or print method. */
	String bare() {
		java.io.StringWriter w = new java.io.StringWriter();
		PrintWriter o = new PrintWriter(w);
		body(o, 0);
		o.flush();
		return w.toString().trim();
	}

	public String toString() {
		return printed(0);
	}
}
