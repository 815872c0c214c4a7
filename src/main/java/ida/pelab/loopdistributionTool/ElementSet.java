package ida.pelab.loopdistributionTool;

import cetus.hir.Expression;

import java.util.ArrayList;

/**
 * Represents the set of defined and used variables in a statement
 */
public class ElementSet
{
	/**
	 * set of all defined variables
	 */
	private ArrayList<Expression> defSet;

	/**
	 * set of all used variables
	 */
	private ArrayList<Expression> useSet;

	/**
	 * constructs an empty object of elementset
	 */
	public ElementSet()
	{
		// This constructor always gives two empty lists. The two-argument one stores whatever it
		// is given, null included.
		defSet = new ArrayList<Expression>();
		useSet = new ArrayList<Expression>();
	}

	/**
	 * constructs an object of elementset using <b>def</b> and <b>use<b/> lists
	 * as the internal use sets
	 * 
	 * @param def
	 *            list of defined variables
	 * @param use
	 *            list of used variables
	 */
	public ElementSet(ArrayList<Expression> def, ArrayList<Expression> use)
	{
		// The lists are kept, not copied, so later changes by the caller show up here.
		this.setDefSet(def);
		this.setUseSet(use);
	}

	/**
	 * sets the defined variables to <b>defSet</b>
	 * 
	 * @param defSet
	 *            set of defined variables
	 */
	public void setDefSet(ArrayList<Expression> defSet)
	{
		this.defSet = defSet;
	}

	/**
	 * returns the defined variables
	 * 
	 * @return set of defined variables
	 */
	public ArrayList<Expression> getDefinitionSet()
	{
		return defSet;
	}

	/**
	 * sets the used variables for this object
	 * 
	 * @param useSet
	 *            list of used variables
	 */
	public void setUseSet(ArrayList<Expression> useSet)
	{
		this.useSet = useSet;
	}

	/**
	 * returns the used variables for this object
	 * 
	 * @return list of used variables
	 */
	public ArrayList<Expression> getUseSet()
	{
		return useSet;
	}
}
