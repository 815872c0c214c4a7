/* Part of stubs/: the project's own small working replacement of the C compiler infrastructure (cetus.analysis). */
package cetus.analysis;

/**
 * Direction of a dependence, one character per loop, outermost first: '<' when the sink runs in a
 * later iteration, '=' in the same one, '*' when unknown.
 */
public class DependenceVector {
	private final String directions;

	DependenceVector(String directions) {
		this.directions = directions;
	}

	public String VectorToString() {
		return directions;
	}

	@Override
	public String toString() {
		return directions;
	}
}
