/*
 * Holds one value of a pattern instance: an AST node with a rule parameter type, or a plain
 * string. The negated and divided flags mark the output operand. The constructor used sets which
 * fields are filled, and the copy constructor carries every field over while sharing the same tree
 * node reference.
 */
package ida.pelab.prt.pattern;

import cetus.hir.Traversable;

import ida.pelab.prt.constraints.RuleParameterType;

public class PatternInstanceParameter {

    private boolean negated;
    private boolean divided;
    private Traversable treeNode;
    private RuleParameterType type;
    private String stringValue;

    /**
     * Sets the node only and leaves the type null.
     */
    public PatternInstanceParameter(Traversable node)
    {
        setTreeNode(node);
        this.negated = false;
        this.divided = false;
    }

    /**
     * Copies each field, but the tree node is the same object as in the source, not a copy of it.
     */
    public PatternInstanceParameter(PatternInstanceParameter copy){

        setTreeNode(copy.getTreeNode());
        this.negated = copy.isNegated();
        this.divided = copy.isDivided();
        this.stringValue = copy.getStringValue();
        this.type = copy.getType();
    }

    public PatternInstanceParameter(Traversable node, RuleParameterType nodetype)
    {
        setTreeNode(node);
        setType(nodetype);
        this.negated = false;
        this.divided = false;

    }

    /**
     * Leaves the tree node null and fixes the type to String, and both flags start false.
     */
    public PatternInstanceParameter(String value){

        setStringValue(value);
        setType(RuleParameterType.String);
    }

    public Traversable getTreeNode() {

        return treeNode;
    }

    public void setTreeNode(Traversable treeNode){

        this.treeNode = treeNode;
    }

    public void setType(RuleParameterType type)
    {
        this.type = type;
    }

    public RuleParameterType getType()
    {
        return type;
    }

    public void setStringValue(String stringValue){

        this.stringValue = stringValue;
    }

    public String getStringValue(){

        return stringValue;
    }

    public void setNegated(boolean negated)
    {
        this.negated = negated;
    }

    public boolean isNegated(){
        return negated;
    }

    public void setDivided(boolean divided)
    {
        this.divided = divided;
    }

    public boolean isDivided(){
        return divided;
    }
}
