/*
 * Keeps one process-wide table that maps syntax-tree nodes to SubscriptedIndexList records.
 * addIndex and addCandidateIndex create a record on first use. addCandidateasIndex and the getters
 * only touch records that already exist. Clear empties the whole table.
 */
package ida.pelab.prt.pattern;

import cetus.hir.Traversable;

import java.util.Hashtable;

public class SubscriptedIndexTree {
	/**
	 * Keyed by System.identityHashCode rather than by the node itself, so equal but distinct nodes
	 * get separate entries. Distinct nodes that share an identity hash would share one record.
	 */
	private static final Hashtable<Integer, SubscriptedIndexList> indexTree;
	
	static {
		indexTree = new Hashtable<Integer, SubscriptedIndexList>();
	}
	
	public static SubscriptedIndexList getIndexList(Traversable parentNode) {
		
		if (indexTree.containsKey(System.identityHashCode(parentNode))) {
			return indexTree.get(System.identityHashCode(parentNode));
		} 
		return null;
	}
	
	public static void addIndex(Traversable node, int index) {
		SubscriptedIndexList indexList;
		
		if (indexTree.containsKey(System.identityHashCode(node))) {
			indexList = indexTree.get(System.identityHashCode(node));
			indexList.addSubscriptedIndex(index);	
		} else {
			indexList = new SubscriptedIndexList();
			indexList.addSubscriptedIndex(index);
			indexTree.put(System.identityHashCode(node), indexList);
		}
		
	}
	
	/**
	 * Copies the record's current candidate index into its list, and appends -1 if no candidate
	 * was set. Does nothing for an unknown node.
	 */
	public static void addCandidateasIndex(Traversable node) {
		SubscriptedIndexList indexList;
		
		if (indexTree.containsKey(System.identityHashCode(node))) {
			indexList = indexTree.get(System.identityHashCode(node));
			indexList.addSubscriptedIndex(indexList.getCandidateIndex());	
		}
	}
	
	public static void addCandidateIndex(Traversable node, int index) {
		SubscriptedIndexList indexList;
		
		if (indexTree.containsKey(System.identityHashCode(node))) {
			indexList = indexTree.get(System.identityHashCode(node));
			indexList.setCandidateIndex(index);	
		} else {
			indexList = new SubscriptedIndexList();
			indexList.setCandidateIndex(index);
			indexTree.put(System.identityHashCode(node), indexList);
		}
	}
	
	/**
	 * Returns -1 both for an unknown node and for a record whose candidate was never set.
	 */
	public static int getCandidateIndex(Traversable node) {
		if (indexTree.containsKey(System.identityHashCode(node))) {
			return indexTree.get(System.identityHashCode(node)).getCandidateIndex();	
		} 
		return -1;
	}

	public static void Clear() {
		indexTree.clear();
		
	}
	

}
