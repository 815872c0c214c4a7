/*
 * Holds one recognised pattern and the ordered list of parameters printed for it.
 * ToPatternInstance builds the list by walking the pattern's output syntax arguments in order and
 * turning each into a parameter based on its kind: mapped pattern parameters, extra strings, the
 * loop variable of the root ForLoop, all mapped parameters at once, an if-condition, or the
 * printing name of a sub-pattern. The list order follows the output syntax.
 */
package ida.pelab.prt.pattern;

import cetus.hir.ForLoop;
import cetus.hir.IfStatement;
import cetus.hir.Traversable;

import ida.pelab.prt.constraints.RuleParameterType;
import ida.pelab.prt.patternrecognitionTool.StructuralComparison;

import java.util.ArrayList;

public class PatternInstance {

    private PatternStructure pattern;
    /**
     * Starts empty and only grows, in the order the parameters are added.
     */
    private ArrayList<PatternInstanceParameter> parameters = new ArrayList<PatternInstanceParameter>();

    public PatternInstance(PatternStructure pattern){

        setPattern(pattern);
    }

    public void addParameter(PatternInstanceParameter param){

        parameters.add(param);
    }

    public ArrayList<PatternInstanceParameter> getParameters() {

        return parameters;
    }

    public PatternStructure getPattern() {

        return pattern;
    }

    public void setPattern(PatternStructure patternRef){

        pattern = patternRef;
    }

    public static PatternInstance ToPatternInstance(Traversable rootNode, PatternStructure pattern, ArrayList<MatchedInstance> subPatterns)
    {
        PatternInstance outputResult = new PatternInstance(pattern);

        ArrayList<PrintArgument> outputArgs = pattern.getOutputSyntax().getParameters();
        for(int i = 0; i < outputArgs.size(); i++)
        {
            switch (outputArgs.get(i).getType())
            {
                case Parameter:
                    PatternInstanceParameter newParam = StructuralComparison.mapParameterInstance(pattern, outputArgs.get(i).getValue(), subPatterns);
                    // Only the last output argument is marked, and only for the named patterns:
                    // negated for the four addition names, divided for the two multiplication
                    // names.
                    if(i == outputArgs.size() - 1) // Set Negated and Divided for the last output syntax parameter
                    {
                        if (pattern.getName().equals("ADD2OP2") || pattern.getName().equals("AADD5") || pattern.getName().equals("ADDMUL2OP3") || pattern.getName().equals("AADDMUL3"))
                            newParam.setNegated(true);
                        if(pattern.getName().equals("MUL2OP2") || pattern.getName().equals("AMUL5"))
                            newParam.setDivided(true);
                    }
                    outputResult.addParameter(newParam); // mapping outputSyntax parameters (X, Y1, Y2, ...) to actual pattern parameters and add it to the results
                    break;
                case Extra:
                    outputResult.addParameter(new PatternInstanceParameter(outputArgs.get(i).getValue())); //From outputSyntax: set parameterInstance.stringValue = example 'barrier'
                    break;
                case Loopvariable:
                    // The root node is cast to ForLoop, so a Loopvariable argument needs the match
                    // to be rooted at a for loop, or the cast throws.
                    LoopVariable lp = LoopVariable.buildVariable((ForLoop)rootNode);
                    outputResult.addParameter(new PatternInstanceParameter(lp, RuleParameterType.Loopvariable));
                    break;
                case Allparams:
                    // Adds the whole mapped list straight to the list, so several parameters can
                    // come from one output argument.
                    outputResult.parameters.addAll(StructuralComparison.mapAllParameterInstance(pattern, outputArgs.get(i).getValue(), subPatterns));
                    break;
                case Condition:
                    // For a root that is not an if statement, this argument adds nothing, so the
                    // list is shorter than the output syntax.
                    if(!(rootNode instanceof IfStatement))
                        break;
                    Traversable condExp = ((IfStatement)rootNode).getControlExpression();
                    outputResult.addParameter(new PatternInstanceParameter(condExp, RuleParameterType.Condition));
                    break;
                case PatternName:
                    String patternIndx = outputArgs.get(i).getValue();
                    // The value is a one-based position in subPatterns: "2" reads
                    // subPatterns.get(1). A value that is not a number throws
                    // NumberFormatException, and one out of range throws
                    // IndexOutOfBoundsException.
                    int index = Integer.parseInt(patternIndx);
                    String ptrName = subPatterns.get(index - 1).getInstance().getPattern().getOutputSyntax().getPrintingName();
                    outputResult.addParameter(new PatternInstanceParameter(ptrName));
                    break;
                default: break;
            }
        }

        return outputResult;
    }

}
