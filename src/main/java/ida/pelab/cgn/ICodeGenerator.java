package ida.pelab.cgn;

import cetus.hir.Annotation;
import cetus.hir.Traversable;

import ida.pelab.prt.pattern.MatchedInstance;
import ida.pelab.prt.pattern.PatternLevel;

/**
 * code generator interface, responsible for generating the code that is attached as an Inline annotation to the source code  
 * 
 *
 */
public interface ICodeGenerator {

     /**
      * Builds the annotation attached to the source for one matched pattern instance.
      */
     Annotation generateCode(MatchedInstance matchedInstance);
     
     void runExtraOperation(Traversable irTreeRoot);
    
     boolean hideCode();
     
     PatternLevel getLevel();
}
