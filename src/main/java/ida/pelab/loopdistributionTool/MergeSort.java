package ida.pelab.loopdistributionTool;

import cetus.hir.Traversable;

import java.util.ArrayList;

/**
 * merge sort over program nodes or groups of program nodes.
 */
public class MergeSort
{
	/**
	 * sorts the input array and uses internal mechanism for comparison for
	 * examining order
	 * 
	 * @param inputList
	 *            list of elements to be sorted
	 * @return sorted list of elements
	 */
	public static <T> ArrayList<T> sort(ArrayList<T> inputList)
	{
		// Lists of size 0 or 1 are returned as the same object. Otherwise a new list is built and
		// the input is not modified.
		if (inputList.size() <= 1) return inputList;
		ArrayList<T> left = new ArrayList<T>();
		ArrayList<T> right = new ArrayList<T>();
		// For example, size 5 gives middle 2, so left holds 2 elements and right holds 3.
		int middle = inputList.size() / 2;
		for (int i = 0; i < middle; i++)
			left.add(inputList.get(i));
		for (int i = middle; i < inputList.size(); i++)
			right.add(inputList.get(i));
		left = sort(left);
		right = sort(right);
		return merge(left, right);
	}
	
	/**
	 * a helper method to support sort method. merge the sorted arrays of input
	 * list; elements are ordered by their position among their parent's
	 * children (groups by their first node)
	 * 
	 * @param left
	 * @param right
	 * @return
	 */
	@SuppressWarnings("unchecked")
	private static <T> ArrayList<T> merge(ArrayList<T> left, ArrayList<T> right)
	{
		ArrayList<T> result = new ArrayList<T>();
		while (left.size() > 0 || right.size() > 0)
		{
			if (left.size() > 0 && right.size() > 0)
			{
				Traversable rightNode = null;
				Traversable leftNode = null;
				if (left instanceof ArrayList)
				{
					Object obleft = left.get(0);
					Object obright = right.get(0);
					// Elements are either nodes or groups of nodes. A group is ranked by its first
					// node, so every group must be non-empty and already sorted.
					if (obleft instanceof ArrayList)
					{
						leftNode = ((ArrayList<Traversable>) obleft).get(0);
						rightNode = ((ArrayList<Traversable>) obright).get(0);
					} else
					{
						leftNode = (Traversable) left.get(0);
						rightNode = (Traversable) right.get(0);
					}
				} else
				{
					leftNode = (Traversable) left.get(0);
					rightNode = (Traversable) right.get(0);
				}
				// Both nodes are looked up in the left node's parent, so they must share that
				// parent. Ties take the left element first, which keeps the sort stable.
				if (leftNode.getParent().getChildren().indexOf(leftNode) <= leftNode.getParent().getChildren().indexOf( rightNode))
				{
					result.add(left.remove(0));
				} else
				{
					result.add(right.remove(0));
				}
			} else if (left.size() > 0)
			{
				result.add(left.remove(0));
			} else if (right.size() > 0)
			{
				result.add(right.remove(0));
			}
		}
		return result;
	}
}
