package ida.pelab.prt.transformation;

import cetus.hir.Expression;
import cetus.hir.Traversable;
import cetus.hir.UnaryExpression;
import cetus.hir.UnaryOperator;

/**
 * This class is used to transform expressions. Currently it is specialized for transformation of unary 
 * minus expressions.
 */
public class ExpressionTransformation{
	
	
	/**
	 * Purpose:
	 * Simplify possible negative Expressions in the program
	 * Example-->
	 * s[i] = -a[i] * -4  to  s[i] = a[i] *4;
	 * @return : If there is some unary minus expressions the method returns modified traversable,
	 *  otherwise it returns original statement
	 */
	public static Traversable simplifyNegativeOperator(Traversable node)
	{
		// Only unary minus nodes are rewritten; every other node is returned as it is.
		if (node instanceof UnaryExpression 
				&& ((UnaryExpression)node).getOperator().equals(UnaryOperator.MINUS))
		{
			Expression simplifiedExpression=ExpressionSimplifier.Simplify(((Expression)node));
			Traversable parent=node.getParent();
			// The node needs a parent. The simplified expression takes the node's place in the
			// parent's children, and its parent link is set to match.
			simplifiedExpression.setParent(parent);
			parent.getChildren().set(parent.getChildren().indexOf(node),simplifiedExpression);
			return simplifiedExpression;
		}
		return node;
	}

}
