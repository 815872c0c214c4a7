package ida.pelab.loopdistributionTool;

import cetus.hir.Traversable;

import java.util.IdentityHashMap;

/**
 * a hash table to quickly lookup definition use sets for elements throughout
 * the program 
 */
public class DependencyPool
{
	/**
	 * The table is static, so it is shared by all callers until clear(). Keys are the nodes
	 * themselves, compared by identity, not equals().
	 */
	private static IdentityHashMap<Traversable, ElementSet> dependencyTree = new IdentityHashMap<Traversable, ElementSet>();

	/**
	 * searches the pool for the value against the input key
	 * @param currentNode node to be looked up
	 * @return null if no value available, the stored set otherwise
	 */
	public static ElementSet getDefUseSet(Traversable currentNode)
	{
		if (dependencyTree.containsKey(currentNode))
			return dependencyTree.get(currentNode);

		else
			return null;
	}

	/**
	 * adds a new entry to hash table with input key
	 * @param newSet set of elements to be added to map 
	 * @param currentNode node whose identity is used as the key
	 */
	public static void addDefUseSet(ElementSet newSet, Traversable currentNode)
	{
		// Replaces any set already stored under the same node's key.
		dependencyTree.put(currentNode, newSet);
	}

	/**
	 * remove the dependency value against the key
	 * @param currentNode the node to remove the value for
	 */
	public static void removeDependency(Traversable currentNode)
	{
		if (dependencyTree.containsKey(currentNode))
			dependencyTree.remove(currentNode);
	}

	/**
	 * clears the entire table
	 */
	public static void clear()
	{
		dependencyTree.clear();
	}
}
