package ida.pelab.loopdistributionTool;

import cetus.hir.Traversable;

/**
 * Represents a produce consumer dependency between two traversable element
 */ 
public class Dependency
{

	private Traversable source;
	/**
	 * Statements holding the source and sink elements. DirectedGraph uses them directly as edge
	 * endpoints, and getSuccessors matches endpoints to vertices by identity.
	 */
	private Traversable sourceStatement;
	private Traversable sink;
	private Traversable sinkStatement;
	private DependenceType type;
	/**
	 * Dependency constructor 
	 * @param src source of the dependency
	 * @param snk sink of the dependency
	 */
	public Dependency(Traversable src ,Traversable srcStatement , Traversable snk , Traversable snkStatement, DependenceType type)
	{
		this.setSink(snk);
		this.setSource(src);
		this.setType(type);
		this.setSourceStatement(srcStatement);
		this.setSinkStatement(snkStatement);
	}
	
	/**
	 * returns a string representation of the dependency for use in debugging
	 */
	public String toString()
	{
		// Every field must be non-null here, or building the string throws NullPointerException.
		String result = "Source: " + this.getSource().toString();
		result += " Sink: " + this.getSink().toString();
		result += "SourceStatement:  "+ this.getSourceStatement().toString();
		result += " SinkStatement: "+this.getSinkStatement().toString();
			result += " Type: " +this.getType().toString();
		return result;
	}

	/**
	 * sets the source of the dependency to <b>source</b>
	 * @param source
	 */
	public void setSource(Traversable source)
	{
		this.source = source;
	}

	/**
	 * returns the source of the dependency
	 * @return source of the dependency
	 */
	public Traversable getSource()
	{
		return source;
	}

	/**
	 * sets the sink of the dependency to <b>sink</b>
	 * @param sink
	 */
	public void setSink(Traversable sink)
	{
		this.sink = sink;
	}

	/**
	 * returns the sink of the dependency
	 * @return sink of the dependency
	 */
	public Traversable getSink()
	{
		return sink;
	}

	/**
	 * sets the type of dependency
	 * @param type
	 */
	public void setType(DependenceType type)
	{
		this.type = type;
	}

	/**
	 * returns the type of dependency
	 * @return dependency type
	 */
	public DependenceType getType()
	{
		return type;
	}

	public void setSourceStatement(Traversable sourceStatement)
	{
		this.sourceStatement = sourceStatement;
	}

	public Traversable getSourceStatement()
	{
		return sourceStatement;
	}

	public void setSinkStatement(Traversable sinkStatement)
	{
		this.sinkStatement = sinkStatement;
	}

	public Traversable getSinkStatement()
	{
		return sinkStatement;
	}
}
