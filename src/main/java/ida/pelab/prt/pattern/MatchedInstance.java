/*
 * Pairs an AST node where a pattern was recognised with the PatternInstance built for it.
 * getPatternName and toString reach through the instance to its pattern structure, so both need a
 * non-null instance and pattern. toString also needs the node.
 */
package ida.pelab.prt.pattern;

import cetus.hir.Traversable;

public class MatchedInstance {

    private Traversable treeNodeReference;
    private PatternInstance instance;

    public MatchedInstance(PatternInstance instance, Traversable treeNode)
    {
        setTreeNodeReference(treeNode);
        setInstance(instance);
    }

    public void setTreeNodeReference(Traversable treeNode){

        treeNodeReference = treeNode;
    }

    public Traversable getTreeNodeReference(){

        return treeNodeReference;
    }

    public void setInstance(PatternInstance instance) {

        this.instance = instance;
    }

    public PatternInstance getInstance(){

        return instance;
    }

    /**
     * Throws if the instance or its pattern is null, since the name is read through both.
     */
    public String getPatternName(){

        return instance.getPattern().getName();
    }

    @Override
    public String toString(){
        return "{" + treeNodeReference.toString() + "," + instance.getPattern().getName() + "}";
    }
}
