/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.analysis). */
package cetus.analysis;

import cetus.hir.ArrayAccess;
import cetus.hir.ForLoop;
import cetus.hir.Statement;

import java.util.ArrayList;
import java.util.List;

/** Array data dependences of one loop. */
public class DDGraph {
	private final ArrayList<Arc> arcs = new ArrayList<>();

	public ArrayList<Arc> getAllArcs() {
		return arcs;
	}

	void add(Access source, Access sink, String vector) {
		arcs.add(new Arc(source, sink, new DependenceVector(vector)));
	}

	/** One array access of the loop body. */
	public static class Access {
		final ArrayAccess access;
		final Statement statement;
		/** Enclosing loops, from the analysed loop inward. */
		final List<ForLoop> loops;
		boolean write;
		/** Execution order within one iteration: statement first, then reads before writes. */
		long order;

		Access(ArrayAccess access, List<ForLoop> loops) {
			this.access = access;
			this.statement = access.getStatement();
			this.loops = loops;
		}

		public ArrayAccess getArrayAccess() {
			return access;
		}
	}

	/** A dependence from the access that runs first to the one that runs later. */
	public static class Arc {
		private final Access source, sink;
		private final DependenceVector vector;

		Arc(Access source, Access sink, DependenceVector vector) {
			this.source = source;
			this.sink = sink;
			this.vector = vector;
		}

		public Access getSource() {
			return source;
		}

		public Access getSink() {
			return sink;
		}

		public Statement getSourceStatement() {
			return source.statement;
		}

		public Statement getSinkStatement() {
			return sink.statement;
		}

		public DependenceVector getDependenceVector() {
			return vector;
		}
	}
}
