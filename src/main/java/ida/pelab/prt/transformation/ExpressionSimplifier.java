package ida.pelab.prt.transformation;

import cetus.hir.Expression;
import cetus.hir.PostOrderIterator;
import cetus.hir.Symbolic;
import cetus.hir.Traversable;

/**
 * this class is used to simplify expressions and replace values in them
 */
public class ExpressionSimplifier
{
	/**
	 * Purpose:
	 * This method can simplify all expressions
	 * @return :Simplified Expression, or the original one if simplification fails
	 */
	public static Expression  Simplify(Expression exp)
	{
		try{
		return Symbolic.simplify(exp);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			// On failure the input expression itself is returned unchanged, so the caller still
			// gets a usable expression.
			return exp;
		}
	}
	/**
	 * Purpose:
	 * method for replacing in a specific expression
	 * @return :Modified Expression
	 */
	public static Expression replaceValueInExpression(Expression expStatement,Expression key,Expression value)
	{
		@SuppressWarnings("unchecked")
		PostOrderIterator<Traversable> pIterator=new PostOrderIterator(expStatement, Expression.class);
		while (pIterator.hasNext()) {
			Traversable nextExp = pIterator.next();
			if(nextExp.equals(key))
			{
				// A match at the root has no parent to insert into, so the value replaces the
				// whole expression and is returned unsimplified.
				if (nextExp.getParent()==null) {
					return value;
				}
				// A copy of the value is inserted at every match; post-order visits children
				// before their parent.
				nextExp.getParent().setChild(nextExp.getParent().getChildren().indexOf(nextExp), value.clone());
			}
		}
		return Symbolic.simplify(expStatement);
	}
	
}
