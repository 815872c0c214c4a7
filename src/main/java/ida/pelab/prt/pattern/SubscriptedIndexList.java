/*
 * Pairs one candidate index, which is -1 until it is set, with a growing list of subscripted index
 * IDs. Instances can only be created within this package.
 */
package ida.pelab.prt.pattern;

import java.util.ArrayList;

public class SubscriptedIndexList {
	
	private ArrayList<Integer> subscriptedList;
	private int candidateIndex;
	
	SubscriptedIndexList () {
		setCandidateIndex(-1);
		setSubscriptedList(new ArrayList<Integer>());
		
	}
	
	public void setCandidateIndex(int candidateIndex) {
		this.candidateIndex = candidateIndex;
	}

	public int getCandidateIndex() {
		return candidateIndex;
	}

	private void setSubscriptedList(ArrayList<Integer> subscriptedList) {
		this.subscriptedList = subscriptedList;
	}

	public ArrayList<Integer> getSubscriptedList() {
		return subscriptedList;
	}

	/**
	 * Appends without checking for duplicates, so the same ID can appear more than once.
	 */
	public void addSubscriptedIndex(int indexID) {
		subscriptedList.add(indexID);
		
	}
}
