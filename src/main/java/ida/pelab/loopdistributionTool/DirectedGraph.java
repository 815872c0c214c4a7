package ida.pelab.loopdistributionTool;

import cetus.analysis.DDGraph;
import cetus.analysis.DependenceVector;
import cetus.hir.ForLoop;
import cetus.hir.Traversable;

import ida.pelab.prt.generalfunctions.IgnoredNodes;

import java.util.ArrayList;
import java.util.List;

/**
 * implements a simple directed graph
 */
public class DirectedGraph
{
	/**
	 * holds all vertices of the graph
	 */
	private ArrayList<Traversable> vertices = new ArrayList<Traversable>();

	/**
	 * holds all the edges of the graph
	 */
	private ArrayList<Edge> edges = new ArrayList<Edge>();

	
	/**
	 * adds a new edge to the graph unless it already exists or is a self loop
	 */
	public void addEdge(Edge inputEdge)
	{
		// indexOf uses Edge.equals, which compares both endpoints by identity. A repeated edge or
		// a self loop is dropped without notice.
		if (edges.indexOf(inputEdge) < 0 && inputEdge.getSink() != inputEdge.getSource())
		{
			edges.add(inputEdge);
		}
	}

	/**
	 * adds a new vertex to the graph
	 * 
	 * @param vertex
	 *            vertex to be added
	 */
	public void addVertex(Traversable vertex)
	{
		if (!vertices.contains(vertex))
			vertices.add(vertex);
	}

	/**
	 * returns the list of all edges in the graph
	 * 
	 * @return list of all edges
	 */
	public ArrayList<Edge> getEdges()
	{
		// Returns the live list, so changes made by a caller alter the graph.
		return edges;
	}

	/**
	 * returns the list of all vertices in the graph
	 * 
	 * @return list of vertices
	 */
	public ArrayList<Traversable> getVertices()
	{
		return vertices;
	}
	
	/**
	 * get a new list of all successors of the input node
	 * 
	 * @param vertex
	 *            input node to search successors for
	 * @return list of successors
	 */
	public ArrayList<Traversable> getSuccessors(Traversable vertex)
	{
		ArrayList<Traversable> output = new ArrayList<Traversable>();
		// An unknown vertex gives an empty list, never null.
		if (vertices.indexOf(vertex) > -1)
		{
			for (int i = 0; i < edges.size(); i++)
				if (edges.get(i).getSource() == vertex)
					output.add(edges.get(i).getSink());
			return output;
		} else
			return output;
	}
	
	/**
	 * orders groups of vertices, such as the strongly connected components, so that each group
	 * comes after every group that holds the source of an edge into it. Of the groups free to go
	 * next, the first in the input list goes, so a list already in that order is kept.
	 * 
	 * @param groups
	 *            groups of vertices, none of them empty, with no cycle between two groups
	 * @return a new list of the same groups
	 */
	public ArrayList<ArrayList<Traversable>> orderByDependence(ArrayList<ArrayList<Traversable>> groups)
	{
		ArrayList<ArrayList<Traversable>> left = new ArrayList<ArrayList<Traversable>>(groups);
		ArrayList<ArrayList<Traversable>> ordered = new ArrayList<ArrayList<Traversable>>();
		while (left.size() > 0)
		{
			int next = 0;
			while (hasSourceIn(left.get(next), left))
				next++;
			ordered.add(left.remove(next));
		}
		return ordered;
	}

	/**
	 * tells whether an edge into the group comes from a vertex of another of the given groups
	 */
	private boolean hasSourceIn(ArrayList<Traversable> group, ArrayList<ArrayList<Traversable>> groups)
	{
		for (int i = 0; i < edges.size(); i++)
			if (group.contains(edges.get(i).getSink()) && !group.contains(edges.get(i).getSource()))
				for (int j = 0; j < groups.size(); j++)
					if (groups.get(j).contains(edges.get(i).getSource()))
						return true;
		return false;
	}

	/**
	 * Builds the graph in three steps: vertices from the body's direct children, then scalar
	 * dependence edges, then the array dependence arcs.
	 */
	public void ConstructFromForLoop (ForLoop loop,ArrayList<DDGraph.Arc> subdep ,ArrayList<Dependency> listDep)
    {
        //examin each node of the statement within the loops body and sets it as a vertex list
    	List<Traversable> bodychildren = loop.getBody().getChildren();
        for (int i = 0; i < bodychildren.size(); i++)
        {
            if (IgnoredNodes.isUninteresting(bodychildren.get(i)))
                continue;
            addVertex(bodychildren.get(i));
        }
        for (int i=0 ; i<listDep.size() ; i++)
        {
        	Dependency dps = listDep.get(i);
            // Scalar edges take the statements as stored. Array arcs below are first lifted to
            // body level.
            Edge edge = new Edge(dps.getSourceStatement() , dps.getSinkStatement());
            addEdge(edge);     
        }
        for ( int i=0 ; i< subdep.size() ;i++)
        {
        	DDGraph.Arc dependencyArc = subdep.get(i);
            if (LoopDistributor.isBackwardDependency(dependencyArc, loop.getBody()))
            {
                // Both directions form a cycle. This keeps the two statements in one strongly
                // connected component and so in one new loop.
                if (isDependencyVectorValid(dependencyArc.getDependenceVector()))
                {
                    // getEquivalentNodeLevel lifts nested statements to direct children of the
                    // body, so the endpoints match the vertices.
                    Edge forward = new Edge(LoopDistributor.getEquivalentNodeLevel(dependencyArc.getSourceStatement(), loop.getBody()), LoopDistributor.getEquivalentNodeLevel(dependencyArc.getSinkStatement(), loop.getBody()));
                    Edge backward = new Edge(LoopDistributor.getEquivalentNodeLevel(dependencyArc.getSinkStatement(), loop.getBody()), LoopDistributor.getEquivalentNodeLevel(dependencyArc.getSourceStatement(), loop.getBody()));
                    addEdge(forward);
                    addEdge(backward);
                }
                else
                {
                    // Only the sink-to-source edge is added. Since the source lies later in the
                    // body, this edge follows text order.
                    Edge backward = new Edge(LoopDistributor.getEquivalentNodeLevel(dependencyArc.getSinkStatement(), loop.getBody()), LoopDistributor.getEquivalentNodeLevel(dependencyArc.getSourceStatement(), loop.getBody()));
                    addEdge(backward);
                }
            }
            else
            {
                Edge edge = new Edge(LoopDistributor.getEquivalentNodeLevel(dependencyArc.getSourceStatement(), loop.getBody()), LoopDistributor.getEquivalentNodeLevel(dependencyArc.getSinkStatement(), loop.getBody()));
                addEdge(edge  );        	
            }
        }
    }
	
	
	/**
     * This Method is used for finding if sequentially forward dependencies are
     * available in the dependency vector. in some cases even if there is a backward dependency it might be negated later by a forward dependency this method checks for that so
     * unnessary jumps would not occur.
     * 
     * @param dpVector
     * Dependency vector of a dependency
     * @return FALSE if the loop consists only of backward dependencies and TRUE
     * if sequentially forward dependencies are available for that level
     */
    private boolean isDependencyVectorValid (DependenceVector dpVector)
    {
        // The first symbol other than '=' decides. For example, "=<" or "=*" gives true and "=>"
        // gives false. A string of only '=' or other characters gives false.
        String vectorString = dpVector.toString();
        for (int counter = 0; counter < vectorString.length(); counter++)
        {
            if (vectorString.charAt(counter) == '>')
            {
                return false;
            }
            else if (vectorString.charAt(counter) == '=')
            {
                continue;
            }
            else if (vectorString.charAt(counter) == '<' || vectorString.charAt(counter) == '*')
            {
            	return true;
            }
        }
        return false;
    }
}
