package ida.pelab.loopdistributionTool;

import cetus.hir.Traversable;

import java.util.ArrayList;
import java.util.Stack;

/**
 * Tarjan's strongly connected components. All state is static, so only one search may run at a
 * time. Each call resets the state.
 */
public class TarjanAlgorithm {
	private static DirectedGraph directedGraph;
	private static int[] vertexIndex;
	private static int[] lowLink;
	private static int index = -1;
	private static Stack<Traversable> vertexStack;
	private static ArrayList<ArrayList<Traversable>> scComponents; //Strongly connected components

	private static void setValues(DirectedGraph inputGraph) {
		//Set Directed Graph
		setDirectedGraph(inputGraph);

		//Get vertices
		ArrayList<Traversable> vertices = inputGraph.getVertices();

		//Initialize Values
		vertexIndex = new int[vertices.size()];
		lowLink = new int[vertices.size()];
		vertexStack = new Stack<Traversable>();
		scComponents = new ArrayList<ArrayList<Traversable>>();

		//Fill values of vertexIndex to -1 (undefined)
		for (int i = 0; i < vertexIndex.length; i++) {
			vertexIndex[i] = -1;
		}
		//Fill values of lowLink to -1 (undefined)
		for (int i = 0; i < lowLink.length; i++) {
			lowLink[i] = -1;
		}
	}

	public static ArrayList<ArrayList<Traversable>> findStronglyConnectedComponents(DirectedGraph inputGraph) {
		//initializational setup 
		setValues(inputGraph);

		//Set index
		setIndex(0);

		//Get vertices 
		ArrayList<Traversable> vertices = getDirectedGraph().getVertices();

		//Locate strongly connect components
		for (int i = 0; i< vertices.size(); i++){
			if (isUndefined(i)){
				strongConnect(i, vertices.get(i));
			}		
		}
		
		return scComponents;
	}
	
	private static void addNewStronglyConnectedComponent(ArrayList<Traversable> input){
		scComponents.add(input);
	}

	/**
	 * vertexID must be the position of vertex in getVertices(). Recursion depth can reach the
	 * vertex count.
	 */
	private static void strongConnect(int vertexID, Traversable vertex) {
		// set the index and low-links to the current index
		vertexIndex[vertexID] = getIndex();
		lowLink[vertexID] = getIndex();

		setIndex(getIndex() + 1);
		vertexStack.push(vertex);					

		// Consider successor of the current node
		ArrayList<Traversable> successors = getDirectedGraph().getSuccessors(vertex);

		for (int i = 0; i < successors.size(); i++){
			Traversable w = successors.get(i);
			// successors is new
			int vIndex = getDirectedGraph().getVertices().indexOf(successors.get(i));
			if (isUndefined(vIndex)){
				strongConnect(vIndex, w);
				// Set low link
				lowLink[vertexID] = Math.min(lowLink[vertexID], lowLink[vIndex]);
			}
			else if(vertexStack.contains(w)){
				lowLink[vertexID] =  Math.min(lowLink[vertexID], vertexIndex[vIndex]);
			}
		}

		// If my root is equal to my index then it is a strongly connected comp
		if (lowLink[vertexID] == vertexIndex[vertexID]){

			ArrayList<Traversable> newComponent = new ArrayList<Traversable>();
			Traversable w;
			// Take nodes from the vertexStack
			do {
				w = vertexStack.pop();					
				newComponent.add(w);				
			}	
			while (vertex != w);
			
			// add
			addNewStronglyConnectedComponent(newComponent);			
		}
	}

	private static void setDirectedGraph(DirectedGraph drg) {
		directedGraph = drg;
	}

	private static DirectedGraph getDirectedGraph() {
		return directedGraph;
	}


	private static boolean isUndefined(int i) {
		if (vertexIndex[i]==-1)
			return true;
		return false;
	}	

	private static void setIndex(int idx) {
		index=idx;
	}

	private static int getIndex() {
		return index;
	}
}
