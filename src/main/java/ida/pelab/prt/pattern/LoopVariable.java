/*
 * Describes one for-loop index as an Expression node: the variable, its lower and upper bounds,
 * step, direction and the comparison operator of the loop condition. buildVariable fills these
 * from LoopFunctions by reading a ForLoop. The string forms simplify each part and print
 * "lower:upper", with the step added only when it is not 1, or prefixed by the variable for an
 * index annotation. equals matches the wrapped variable, and SymbolicComparison compares two
 * instances part by part after simplifying.
 */
package ida.pelab.prt.pattern;

import cetus.hir.BinaryExpression;
import cetus.hir.BinaryOperator;
import cetus.hir.Expression;
import cetus.hir.ForLoop;
import cetus.hir.IntegerLiteral;

import ida.pelab.prt.generalfunctions.LoopDirectionType;
import ida.pelab.prt.generalfunctions.LoopFunctions;
import ida.pelab.prt.transformation.ExpressionSimplifier;

public class LoopVariable extends Expression {

    private Expression lowerBound;
    private Expression upperBound;
    private Expression step;
    private Expression variableExp;
    private LoopDirectionType loopDirection;
    private BinaryOperator ConditionOpr;

    /**
     * Leaves every field null. getAbsoluteUpperBound and the string methods need the fields set
     * before they are used.
     */
    public LoopVariable(){

    }

    public LoopVariable(Expression ex, Expression lb, Expression ub, Expression step, LoopDirectionType dir, BinaryOperator op){

        setAnnotatedExpression(ex);
        setLowerBound(lb);
        setUpperBound(ub);
        setStep(step);
        setDirection(dir);
        setConditionOpr(op);
    }

    public void setDirection(LoopDirectionType dir){

        loopDirection = dir;
    }

    public LoopDirectionType getDirection(){

        return loopDirection;
    }

    public void setLowerBound(Expression lowerBound){

        this.lowerBound = lowerBound;
    }

    public Expression getLowerBound(){

        return lowerBound;
    }

    public void setStep(Expression step){

        this.step = step;
    }

    public Expression getStep(){

        return step;
    }

    public void setUpperBound(Expression upperBound){

        this.upperBound = upperBound;
    }

    public Expression getUpperBound(){

        return upperBound;
    }

    /**
     * Adjusts the stored upper bound by one based on the condition operator: with < it adds 1, so
     * upper bound 9 gives 10, and with > it subtracts 1. Any other operator returns the bound
     * unchanged. The condition operator must be set, or the first comparison throws.
     */
    public Expression getAbsoluteUpperBound(){

        Expression result = upperBound;

        if (ConditionOpr.equals(BinaryOperator.COMPARE_LT)){
            result = new BinaryExpression(upperBound, BinaryOperator.ADD, new IntegerLiteral(1));
        }
        else if (ConditionOpr.equals(BinaryOperator.COMPARE_GT)){
            result = new BinaryExpression(upperBound, BinaryOperator.SUBTRACT, new IntegerLiteral(1));
        }

        // Only a newly built sum or difference is simplified, and an unchanged bound is returned
        // as stored.
        if (!result.equals(upperBound)){
            result = ExpressionSimplifier.Simplify(result);
        }

        return result;
    }


    public void setAnnotatedExpression(Expression expression){

        variableExp = expression;
    }

    public Expression getVariableExpression(){

        return variableExp;
    }

    /**
     * Each part comes from its own LoopFunctions query on the same loop, so the result reflects
     * how those helpers read the loop header.
     */
    public static LoopVariable buildVariable(ForLoop loop){

        Expression loopVariableExpr = LoopFunctions.getLoopvariable(loop);
        Expression lb = LoopFunctions.getLowerBoundExpression(loop);
        Expression ub = LoopFunctions.getUpperBoundExpression(loop);
        LoopDirectionType direction =  LoopFunctions.detectLoopDirection(loop);
        Expression step = LoopFunctions.getStepIncrement(loop);
        BinaryOperator op = LoopFunctions.getLoopOperator(loop);
        return new LoopVariable(loopVariableExpr, lb, ub, step, direction, op);
    }

    @Override
    public String toString(){

        String resultString = ExpressionSimplifier.Simplify(lowerBound).toString() + ":" + ExpressionSimplifier.Simplify(upperBound).toString();
        // The step is left out when it is null or simplifies to "1". For example, bounds 0 and N
        // with step 2 print as "0:N:2", and with step 1 as "0:N".
        if ((this.step != null) && !ExpressionSimplifier.Simplify(step).toString().equals("1"))
            resultString += ":" + ExpressionSimplifier.Simplify(step).toString();

        return resultString;
    }

    /**
     * Always prints just the two bounds, whatever the step.
     */
    public String toAnnotationString(){

        return ExpressionSimplifier.Simplify(lowerBound).toString() + ":" + ExpressionSimplifier.Simplify(upperBound).toString();
    }

    public String toIndexString(){

        // Prefixes the variable to the range, for example "i=[0:N]".
        return ExpressionSimplifier.Simplify(variableExp).toString() + "=[" + this.toString() + "]";
    }

    @Override
    public boolean equals(Object input) {
        if (this == input) return true;
        // Any Expression is compared with the wrapped variable, so a LoopVariable equals a plain
        // occurrence of its own variable. Inputs that are not expressions are never equal.
        if(input instanceof Expression)
            return this.variableExp.equals((Expression)input);
        return false;
    }

    public static boolean SymbolicComparison(LoopVariable first, LoopVariable second){


        // Compares the simplified variable, bounds and step. Direction and condition operator are
        // not compared, so loops that differ only in those count as the same.
        if (
                ExpressionSimplifier.Simplify(first.getVariableExpression()).equals(ExpressionSimplifier.Simplify(second.getVariableExpression())) &&
                ExpressionSimplifier.Simplify(first.getLowerBound()).equals(ExpressionSimplifier.Simplify(second.getLowerBound())) &&
                ExpressionSimplifier.Simplify(first.getUpperBound()).equals(ExpressionSimplifier.Simplify(second.getUpperBound())) &&
                ExpressionSimplifier.Simplify(first.getStep()).equals(ExpressionSimplifier.Simplify(second.getStep())))
        {
            return true;
        }

        return false;
    }

    public void setConditionOpr(BinaryOperator conditionOpr){

        ConditionOpr = conditionOpr;
    }

    public BinaryOperator getConditionOpr(){

        return ConditionOpr;
    }
}
