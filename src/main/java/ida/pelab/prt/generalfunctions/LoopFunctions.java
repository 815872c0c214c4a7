package ida.pelab.prt.generalfunctions;

import cetus.hir.ArrayAccess;
import cetus.hir.AssignmentExpression;
import cetus.hir.AssignmentOperator;
import cetus.hir.BinaryExpression;
import cetus.hir.BinaryOperator;
import cetus.hir.DeclarationStatement;
import cetus.hir.Expression;
import cetus.hir.ExpressionStatement;
import cetus.hir.ForLoop;
import cetus.hir.Identifier;
import cetus.hir.IntegerLiteral;
import cetus.hir.NullStatement;
import cetus.hir.PostOrderIterator;
import cetus.hir.Statement;
import cetus.hir.Traversable;
import cetus.hir.UnaryExpression;
import cetus.hir.UnaryOperator;
import cetus.hir.VariableDeclarator;

import ida.pelab.prt.transformation.ExpressionSimplifier;

import java.util.List;

/**
 * LoopFunctions provides functionality for the analysis of loop entities 
 * (ForLoop objects) in the input AST.
 * 
 * 
 */
public class LoopFunctions {
	/**
	 * This function will find loop variable from the loop condition
	 * @param fLoop
	 * @return the left hand side of the condition if it is an identifier or array access, otherwise null
	 */
	public static Expression getLoopvariable(ForLoop fLoop)
	{
		// Only the left side of a binary condition is taken. For i<n the result is i, but for n>i
		// it is n.
		if(fLoop.getCondition() instanceof BinaryExpression)//check if condition is a binary expression 
		{	
			BinaryExpression conditionExpression=(BinaryExpression) fLoop.getCondition();//typecast it to BinaryExpression
			Expression loopVariable=conditionExpression.getLHS();//find left hand side of binary expression
			//If it is an identifier or an array access
			if((loopVariable instanceof Identifier)||(loopVariable instanceof ArrayAccess))
				return loopVariable;//return the loop variable
			else return null;
		}
		return null;
	}
	/**
	 * Returns whatever operator the binary condition has, including && or ||. Returns null when
	 * the condition is absent or not binary.
	 */
	public static BinaryOperator getLoopOperator(ForLoop fLoop)
	{
		if(fLoop.getCondition() instanceof BinaryExpression)//check if condition is a binary expression 
		{	
			BinaryExpression conditionExpression=(BinaryExpression) fLoop.getCondition();//typecast it to BinaryExpression
			return conditionExpression.getOperator();//return the operator of the binary expression
		}
		return null;
	}
	
	/**
	 * Determines the direction of traversal in which a loop is parsing through its 
	 * iteration space.
	 * @param fLoop The loop to examine.
	 * @return the type of direction represented by this loop.
	 */
	public static LoopDirectionType detectLoopDirection(ForLoop fLoop){
		//find loop operand
		BinaryOperator loopOP=getLoopOperator(fLoop);
		// A loop without a binary condition has no operator and so no known direction.
		if (loopOP == null)
			return LoopDirectionType.Unkown;
		//return a corresponding direction type
		if (loopOP.equals(BinaryOperator.COMPARE_LE)||
			loopOP.equals(BinaryOperator.COMPARE_LT)){
			// Direction comes from the operator alone, not from the sign of the step.
			return LoopDirectionType.Ascending;
		}
		else if (loopOP.equals(BinaryOperator.COMPARE_GT)||
				loopOP.equals(BinaryOperator.COMPARE_GE)){
				// Any other operator, such as != or ==, is Unkown.
				return LoopDirectionType.Descending;
		}else return LoopDirectionType.Unkown;
	}//detectLoopDirection
	/**
	 * This function returns the expression which loop variable is initialized with
	 * In this case second expression is desired 
	 * @param fLoop
	 * @return
	 */
	
	public static Expression getLowerBoundExpression(ForLoop fLoop)
	{
		Expression resultExpression = null;
		Statement initialStatement=fLoop.getInitialStatement();//find loop initial statement
		// With an empty init the loop variable itself is the lower bound, so for(;i<n;i++) gives a
		// clone of i. getLoopvariable must then be non-null.
		if(initialStatement instanceof NullStatement) // sometimes initialstatement is empty while for loop is initializing outside the loop 
			return getLoopvariable(fLoop).clone();
		// for(int i=5;...) declares the loop variable in the header: its initializer, 5, is the lower
		// bound. Any other initial statement must be an ExpressionStatement, or this cast throws
		// ClassCastException.
		if(initialStatement instanceof DeclarationStatement)
			return ((VariableDeclarator)((DeclarationStatement)initialStatement).getDeclaration().getChildren().get(0)).getInitializer().clone();
		Expression initExp=((ExpressionStatement)initialStatement).getExpression();//typecast initial statement into Expression statement and get existing expression
		// For the init i=5 the result is a clone of 5. An init that is not binary gives null.
		if(initExp instanceof BinaryExpression)//if expresssion is a binary expression
			resultExpression=((BinaryExpression)initExp).getRHS().clone();//then loop variable is initialized by rhs of expression
		
		return resultExpression;

	}
	/**
	 * This function calculates the maximum value of loop variable
	 * which is beneath the loop operator in the condition of FOR TO LOOP
	 * @param lp
	 * @return
	 */
	public static Expression getUpperBoundExpression(ForLoop lp)
	{
		// Gives the last value the variable reaches: i<n gives n-1, i<=n gives n, i>0 gives 0+1,
		// and i>=0 gives 0. Other operators return the right side unchanged. The result is a new
		// tree, so the loop's own condition is never shared.
		if(lp.getCondition() instanceof BinaryExpression)//checks if condition is binary expression
		{
			BinaryExpression binExp=(BinaryExpression)lp.getCondition();//typecast into a binary expression
			Expression result=binExp.getRHS().clone();//find right hand side of binary condition and clone it as an upperbound for loop
			if(binExp.getOperator().equals(BinaryOperator.COMPARE_LT))//for a strict less-than condition the bound is right hand side minus one
				result=new BinaryExpression(result, BinaryOperator.SUBTRACT, new IntegerLiteral(1));
			else if(binExp.getOperator().equals(BinaryOperator.COMPARE_GT))//for a strict greater-than condition the bound is right hand side plus one
				result=new BinaryExpression(result, BinaryOperator.ADD, new IntegerLiteral(1));
			return result;
		}
		return null;
	}
	
	/**
	 * Unlike getUpperBoundExpression, this returns the raw right side, and only for strict < or >.
	 * For i<=n or i>=n it returns null.
	 */
	public static Expression getUpperBoundmax(ForLoop lp)
	{
		BinaryExpression binExp;
		Expression result;
		if(lp.getCondition() instanceof BinaryExpression)//checks if condition is binary expression
		{
			binExp=(BinaryExpression)lp.getCondition();//typecast into a binary expression
			result=binExp.getRHS().clone();//find right hand side of binary condition and clone it as an upperbound for loop
			if(binExp.getOperator().equals(BinaryOperator.COMPARE_LT))//only strict comparisons return the right hand side
				return result;
			else if(binExp.getOperator().equals(BinaryOperator.COMPARE_GT))
				return result;
		}
		return null;
	}
	/**
	 * This function converts a loop bound to a string 
	 * @param boundExpression
	 * @return the bound as a string, or the empty string if the bound is null
	 */
	public static String convertBoundToString(Expression boundExpression)//returns a string which is value of upperbound 
	{
		// A null bound becomes the empty string instead of throwing.
		String upperBound="";//implicitly we initialize upperbound with ""
		if(boundExpression!=null)//if upperbound is not null
			upperBound=boundExpression.toString();//convert the upperbound into string
		return upperBound;
	}
	
	/**
	 * Function returns an expression representing the amount by which the loop's iteration
	 * is incremented/decremented in each iteration. For example, if the same loop 
	 * variable i is incremented by 2, the respective expression when the step operation 
	 * is i+=2 is returned. Alternatively, if the step operation is i++, an instance of 
	 * the IntegerLiteral 1 is returned.
	 * @param fLoop The loop for which step amount should be returned.
	 * @return An expression representing the step amount. 
	 */
	public static Expression getStepIncrement(ForLoop fLoop) {
		
		//obtain the expression which represents the loop and check if it is
		//unary: e.g. for (i=1;i<=10;i++)
		Expression stepExpression=findStep(fLoop);

		
		// Worked values: i++ gives 1, i-- gives -1, i+=2 gives 2, i-=2 gives -(2). Every other
		// compound operator returns its right side unchanged.
		if (stepExpression instanceof UnaryExpression){
			//when step is i++ or ++i, increment operator is returned as 1
			if ((((UnaryExpression)stepExpression).getOperator()).equals(UnaryOperator.POST_INCREMENT)||
				(((UnaryExpression)stepExpression).getOperator()).equals(UnaryOperator.PRE_INCREMENT)){
				return new IntegerLiteral(1);
			}
			//when step is i-- or --i, increment operator is returned as -1
			if ((((UnaryExpression)stepExpression).getOperator()).equals(UnaryOperator.POST_DECREMENT)||
					(((UnaryExpression)stepExpression).getOperator()).equals(UnaryOperator.PRE_DECREMENT)){
					return new IntegerLiteral(-1);
			}//eof if
			else  {return null;}
		}//
		//Alternatively, we have i+=1
		//if step is not normal expression for example i+=2, we simply return RHS for example 2
		if (stepExpression instanceof AssignmentExpression
				&& !((AssignmentExpression)stepExpression).getOperator().equals(AssignmentOperator.NORMAL)){
			AssignmentOperator op=((AssignmentExpression)stepExpression).getOperator(); //get assignment operator which is used
			if (op.equals(AssignmentOperator.SUBTRACT)){//if it is subtract then we return -RHS as a unary expression 
				return new UnaryExpression(UnaryOperator.MINUS,((AssignmentExpression)stepExpression).getRHS().clone());
			}else  return ((AssignmentExpression)stepExpression).getRHS().clone();
			
		}
		/*if statement is i=i+2 we replace the occurrences of LHS in RHS by 0 and return it, which is 0+2
		 * Same goes for example for i=i-2 which we return 0-2*/ 
		//If no such explicit expression can be found, an attempt can be made to extract 
		//the step expression.
		if (stepExpression instanceof BinaryExpression){
			// A plain assignment such as i=i+2 reaches this branch, as does any other binary step
			// returned by findStep.
			Expression leftside = ((BinaryExpression)stepExpression).getLHS();
			// The right side is cloned first so that swapping in 0 leaves the loop's own step
			// untouched.
			Expression rightside = ((BinaryExpression)stepExpression).getRHS().clone();
			
			PostOrderIterator rightSideIterator = new PostOrderIterator(rightside); 
			//PostOrderIterator provides iteration over the nodes of a tree in post-order.
			
			while (rightSideIterator.hasNext()) {
				Object currentNode = rightSideIterator.next();
				
				// Every occurrence equal to the left side is replaced, so i=i+2 gives 0+2 and
				// i=i+i gives 0+0. The result is returned without simplification.
				if(currentNode instanceof Expression && ((Expression) currentNode).equals(leftside)) 
					((Expression)currentNode).swapWith(new IntegerLiteral(0));
			}
			return rightside;
		}//eof binary expression
			
		return null;
	}//eof getStepIncrement

	/**
	 * Finds the step expression of the input loop.
	 * @param fLoop
	 * @return An expression representing the step amount. 
	 */
	public static Expression findStep(ForLoop fLoop){
		
		//Retrieve loop variable - note that cetus uses as input type Expression
		Expression loopVariable=getLoopvariable(fLoop);
		
		if (loopVariable == null){//if loop variable is null then do nothing
			return null;
		}
		Expression tmpStep = null;
		//find the step expression using Cetus's own built-in function
		if ((tmpStep = fLoop.getStep()) != null){//check if isStepValid
			if(isStepValid(loopVariable,tmpStep)){//check the step to see if it is valid		
			return tmpStep;}else return null;
		}
		else{//otherwise traverse the body of the loop to find the an expression which contains loop variable
			// Without a header step, the first direct child statement of the body that updates the
			// loop variable is taken. Nested blocks are not searched.
			List<Traversable> bodychildren=fLoop.getBody().getChildren();//get body's children 
			for(int i=0;i<bodychildren.size();i++){
				Traversable child=bodychildren.get(i);//for each child do
				if(child instanceof ExpressionStatement)//check if it is an expression statement
					if(isStepValid(loopVariable,((ExpressionStatement)child).getExpression()))//check if input loop has the loop variable inside
					{
						return ((ExpressionStatement)child).getExpression();//if it has loop variable return it as an expression
					}
			}
			return null;
		}
	}
/**
 * Checks whether a particular expression is the step of the given loop.
 */
		public static boolean isStep(ForLoop fLoop, Traversable inputExp){
			
			// Matches only the step that findStep finds, and only when it has the same parent as
			// inputExp. Equality with the simplified form also counts.
			Expression loopExpr = findStep(fLoop);
			if(loopExpr!=null){	
				/*In order to manually set value of loop variable
				 *  we should first simplify the expression */
				Expression simplifiedExp=ExpressionSimplifier.Simplify(loopExpr);
				
				//return true statements since we found what we want in for loop  
				if((loopExpr.getParent()==inputExp.getParent())&&(loopExpr.equals(inputExp)))
					return true;
				if((loopExpr.getParent()==inputExp.getParent())&&(simplifiedExp.equals(inputExp)))
					return true;
								return false;
			}//eof if
			//return false, as no step was found for the loop
			else return false;
		}//eof isStep
		/**
	 * This function checks if a step for loop is valid
	 * @param loopVariable
	 * @param stepExression
	 * @return
	 */
	public static boolean isStepValid(Expression loopVariable, Expression stepExression)
	{
		// Only the left side of a binary or the operand of a unary is checked. So a comparison
		// such as i<10 also passes as a step for i.
		if(stepExression instanceof BinaryExpression)//check if given expression is binary
		{
			BinaryExpression binExpression=(BinaryExpression)stepExression;//typecast it
			Expression leftSide=binExpression.getLHS();//find left hand side of the binary expression
			if(leftSide.equals(loopVariable))//check if it does match loop variable, i.e. inside for statement we have for(i=0;i<10;i++)
				return true;//then the loop step is valid(true)
			else return false;//otherwise its not
		}else if(stepExression instanceof UnaryExpression)//check if expression is unary expression
		{
			UnaryExpression unExpression=(UnaryExpression)stepExression;
			if(!loopVariable.equals(unExpression.getExpression()))
				return false;
			else return true;
		}
		// Any other expression form, such as a function call, is rejected.
		return false;
	}
	
/**
 * This function is useful to find upper bound of a ForLoop 
 * if it has a condition like i<k or i<=k
 * then upper bound is k 
 * @param condition
 * @param variable
 * @return
 */
	public static Expression getConditionUpperbound(Expression condition, Expression variable)
	{
		// Returns the right side itself, not a clone, and does not subtract one for <, so i<k and
		// i<=k both give k. Returns null for > or >=, or when the variable is on the right, as in
		// k>i.
		Expression upperBound=null;

		if (condition instanceof BinaryExpression)
		{
			BinaryExpression binExp=(BinaryExpression)condition;
			if(((binExp.getOperator()).equals(BinaryOperator.COMPARE_LE))||(binExp.getOperator()).equals(BinaryOperator.COMPARE_LT)) //check if the condition is LT or LE order
			{
				if(binExp.getLHS().equals(variable)) //check if the variable is as left element in condition
				{
					upperBound=binExp.getRHS();

				}
			}

		}
		return upperBound;
	}
	
	/**
	 * This function checks if a ForLoop is valid or not according to its condition, step, loop variable and loop operator
	 * @param forLoop
	 * @return
	 */
	public static boolean isForLoopValid(ForLoop forLoop)
	{

		// A missing condition is rejected first. A non-null findStep already implies a binary
		// condition with an Identifier or ArrayAccess on the left.
		if(forLoop.getCondition()==null)//check if there is a loop condition or not
			return false;

		//if variables step, loopvariable, and loop operator are all acceptable and not null then forloop is valid 
		if(findStep(forLoop)!=null)
			if(getLoopvariable(forLoop)!=null) 
				if(getLoopOperator(forLoop)!=null)
					return true;

		return false;
	}


}//eof LoopFunctions
