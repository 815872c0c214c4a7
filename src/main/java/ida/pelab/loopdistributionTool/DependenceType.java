package ida.pelab.loopdistributionTool;

/**
 * Enums for the types of the arcs of Dependency Graph
 */
public enum DependenceType
{
	/**
	 * Flow is write-then-read, Anti is read-then-write, Output is write-then-write.
	 */
	Flow,
	Anti,
	Output,
	None
}
