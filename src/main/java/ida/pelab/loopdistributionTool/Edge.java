package ida.pelab.loopdistributionTool;

import cetus.hir.Traversable;

/**
 * represents a directed enge from a source to a sink node
 */
public class Edge
{
	/**
	 * source node of the edge
	 */
	private Traversable source;

	/**
	 * sink node of the edge
	 */
	private Traversable sink;

	/**
	 * constructs the edge using <b>src</b> for source and <b>snk</b> for
	 * sink
	 * 
	 * @param src
	 * @param snk
	 */
	public Edge(Traversable src, Traversable snk)
	{
		source = src;
		sink = snk;
	}

	/**
	 * sets the source of the edge to <b>source</b>
	 * 
	 * @param source
	 */
	public void setSource(Traversable source)
	{
		this.source = source;
	}

	/**
	 * returns the source of the edge
	 * 
	 * @return source of the edge
	 */
	public Traversable getSource()
	{
		return source;
	}

	/**
	 * sets the sink of the edge to <b>sink</b>
	 * 
	 * @param sink
	 */
	public void setSink(Traversable sink)
	{
		this.sink = sink;
	}

	/**
	 * returns the sink of the edge
	 * 
	 * @return sink of the edge
	 */
	public Traversable getSink()
	{
		return sink;
	}

	/**
	 * Returns a string representation of the edge to be used in debugging
	 * 
	 * @return string representation of the edge
	 */
	public String toString()
	{
		// Lines are split with the platform line separator. A null endpoint throws here.
		return "Source :" + source.toString()+System.getProperty("line.separator")+"Sink :" + sink.toString()+System.getProperty("line.separator");
	}

	/**
	 * Equality is by identity of both endpoints. Edges over distinct but equal-looking nodes are
	 * different.
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof Edge)
		{
			Edge newEdge = (Edge) obj;
			if (newEdge.getSink() == this.getSink() && newEdge.getSource() == this.getSource())
				return true;
			else
				return false;
		} else
			return false;
	}

    /**
     * Every edge hashes to 31 * 1 + 4334 = 4365. This stays consistent with equals, but hashed
     * collections put all edges in one bucket.
     */
    @Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + 4334;
		return result;
	}
}
