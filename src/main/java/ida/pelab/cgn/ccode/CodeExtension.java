package ida.pelab.cgn.ccode;

import cetus.hir.AnnotationDeclaration;
import cetus.hir.ArrayAccess;
import cetus.hir.CodeAnnotation;
import cetus.hir.Identifier;
import cetus.hir.Specifier;
import cetus.hir.Symbol;
import cetus.hir.TranslationUnit;
import cetus.hir.Traversable;

import ida.pelab.prt.pattern.ArrayBoundary;
import ida.pelab.prt.pattern.LoopVariable;
import ida.pelab.prt.pattern.SubscriptedIndexList;
import ida.pelab.prt.pattern.SubscriptedIndexTree;
import ida.pelab.prt.transformation.ExpressionSimplifier;

import java.util.ArrayList;
import java.util.List;

/**
 * Module that provides some extensions in order to 
 * get an actual valid C code
 * 
 *
 */
public class CodeExtension {
	
	/**
	 * initializes the constructor 
	 */
	public CodeExtension(){
		super();
	}
	
	/**
	 * add the loop variable statement in the init function
	 * @param subTreeRoot
	 * @param lv
	 * @return the range structure declaration
	 */
	public String addLoopVariable(Traversable subTreeRoot,LoopVariable lv) {
		
		// For i from 0 to n-1 by 1 this gives "struct range rng_<hash> ={ .lowerBound=0,
		// .upperBound=n-1, .step= 1};". The suffix matches the "rng_" argument that generateCode
		// builds for the same expression.
		return "   struct range rng_"+getNodeName(lv.getVariableExpression())+" ={ "+
								".lowerBound="+ExpressionSimplifier.Simplify(lv.getLowerBound()).toString()+", "+
								".upperBound="+ExpressionSimplifier.Simplify(lv.getUpperBound()).toString()+", "+
								".step= "+ExpressionSimplifier.Simplify(lv.getStep()).toString()+"};\n";
	}
	
	/**
	 * Returns vector into structure based on the array access
	 * @param arrayNode ((Traversable) input)
	 * @param boundaryList (ArrayList<ArrayBoundary>) input
	 * @return the vector declaration statements
	 */
	public String addVectorStatement(Traversable arrayNode,ArrayList<ArrayBoundary> boundaryList){
		// With no boundary, this text goes into the annotation in place of declarations.
		if(boundaryList.size()<1){
			return "boundary not valid" ;
		}
		// A vector uses only the first boundary; any others are ignored.
		ArrayBoundary boundary = boundaryList.get(0);
		/*
		 * Example 
		 * int dima[4]={1,1,1,4};
		 * struct vector vtr_0023={.source={.ptr=a,.type=1, .dimension=4} ,
		 * 						   .subscriptedDimension=2 // last one is important
		 * 						   .boundary= {.lowerBound=2 ,.upperBound=faverage,.step=2}};
		 */
		String vectorString ="" ;
		
		/*   add dim a array for input array*/
		vectorString +=getDimensionArray((ArrayAccess)arrayNode);
		
		/* Add the vector definition */
		vectorString +="   struct vector vtr_"+getNodeName(arrayNode)+"={\n"+
					   "     .source={.ptr= "+((ArrayAccess)arrayNode).getArrayName()+",  "+
					   ".type="+getArrayType(arrayNode)+", .dimension=5} ,"+ 
		               " \n     .subscriptedDimension="+getSubscriptedDimension(arrayNode,1)+",\n"+
				       "     .boundary= {"+".lowerBound=" + boundary.getLowerBound() +" ,"+".upperBound="+boundary.getUpperBound()+","+
		               ".step="+boundary.getStride()+"}\n"+
				       "    };\n";
				
		/*  add initial vector dimension array for input array*/
		vectorString +=getDimensionInitialStatement(arrayNode,"vtr_");	
		
		return vectorString;		
	}

	
	
	
	/**
	 * Returns matrix into structure based on the array access
	 * @param arrayNode ((Traversable) input)
	 * @param boundaryList (ArrayList<ArrayBoundary>) input
	 * @return the matrix declaration statements
	 */
	public String addMatrixStatement(Traversable arrayNode,ArrayList<ArrayBoundary> boundaryList){
		// a matrix needs both the first and the second boundary
		if(boundaryList.size()<2){
			// Fewer than two boundaries yields this text in place of declarations; boundaries past
			// the second are ignored.
			return "boundary not valid" ;
		}
		ArrayBoundary firstBnd = boundaryList.get(0);
		ArrayBoundary secBnd = boundaryList.get(1);
		/*
		 * Example 
		 * int dima[4]={1,1,1,4};
		 * struct vector vec_0023={.source={.ptr=a,.type=1, .dimension=4} ,
		 * 						   .subscriptedDimension=2 // last one is important
		 * 						   .boundary= {.lowerBound=2 ,.upperBound=faverage,.step=2}};
		 */
		String vectorString ="" ;
		
		/*   add dim a array for input array*/
		vectorString +=getDimensionArray((ArrayAccess)arrayNode);
		
		/* Add the matrix definition */
		vectorString +="   struct matrix mtrx_"+getNodeName(arrayNode)+"={\n"+
					   "     .source={.ptr= "+((ArrayAccess)arrayNode).getArrayName()+",  "+
					   ".type="+getArrayType(arrayNode)+", .dimension=5} ,"+ 
		               " \n     .fstSubscriptedDim="+getSubscriptedDimension(arrayNode,1)+",\n"+
				       " \n     .secSubscriptedDim="+getSubscriptedDimension(arrayNode,2)+",\n"+
				       "     .fstBoundary= {"+".lowerBound=" + firstBnd.getLowerBound() +" ,"+".upperBound="+firstBnd.getUpperBound()+","+
		               ".step="+firstBnd.getStride()+"},"+"\n"+
				       "     .secBoundary= {"+".lowerBound=" + secBnd.getLowerBound() +" ,"+".upperBound="+secBnd.getUpperBound()+","+
		               ".step="+secBnd.getStride()+"}"+"\n"+
				       "    };\n";
				
		/*  add initial vector dimension array for input array*/
		vectorString +=getDimensionInitialStatement(arrayNode,"mtrx_");	
		
		return vectorString;		
	}
	
	/**
	 * returns initial for array dimensions statement based on the input array tree node
	 * @param arrayNode
	 * @param prefix name prefix of the declared structure, "vtr_" or "mtrx_"
	 */
	private String getDimensionInitialStatement(Traversable arrayNode,String prefix)
	{
		/* example  : vtr_sum
		* array_copydimension(& vtr_sum.source,dim_sum,1);
		*/
		String vectorName =prefix+getNodeName(arrayNode);
		// Same name that getDimensionArray declares, e.g. "dima_<id>" for array a. The last argument is
		// the number of indices.
		String dimArrayName = "dim"+((ArrayAccess)arrayNode).getArrayName()+"_"+getNodeName(arrayNode);
		return "   array_copydimension(& "+vectorName+".source,"+
			   dimArrayName+","+Integer.toString(((ArrayAccess)arrayNode).getIndices().size())+" ); \n\n";
		
	}
	/**
	 * get the dimension array based on the input arrayAccess
	 * @param array
	 * @return the dimension array declaration
	 */
	private String getDimensionArray(ArrayAccess array)
	{
		/*
		 * example : int a[]  a array declaration is extracted form the input array
		 * int dima[4]={1,1,1,4};
		 */
		String dimensionString = "   int dim"+array.getArrayName()+"_"+getNodeName(array)+"[";
		// For a[i][2][j] this declares "int dima_<id>[3]={i,2,j};", where the length is the index count
		// and each entry is the printed index expression.
		dimensionString +=Integer.toString(array.getIndices().size())+"]={";
		for(int i=0;i<array.getIndices().size();i++){
			dimensionString +=array.getIndex(i).toString()+",";
		}
		//remove the last ","
		dimensionString =dimensionString.substring(0,dimensionString.lastIndexOf(","));
		dimensionString +="}; \n";
		return dimensionString;
	}
	
	/**
	 * get the subscripted dimension
	 * @param arrayNode
	 * @param index position counted from the end of the subscripted list
	 * @return the subscripted dimension, or "-1" if there is none
	 */
	private String getSubscriptedDimension(Traversable arrayNode,int index){
		SubscriptedIndexList indexList = SubscriptedIndexTree.getIndexList(arrayNode);
		if(indexList.getSubscriptedList().size()<1){
			return "-1";
		}
		//get the element counted from the end based on the size
		int subscriptedIndex =  indexList.getSubscriptedList().size()-index;
		return Integer.toString(indexList.getSubscriptedList().get(subscriptedIndex));
	}
	
	/**
	 * get the array type 
	 * @param arrayNode
	 * @return the type code, or "-1" if the type is not supported
	 */
	private String getArrayType(Traversable arrayNode){
		// The array name must be an Identifier, or this cast throws.
		Identifier arrayName =(Identifier) ((ArrayAccess)arrayNode).getArrayName();
		Symbol eqSymb = arrayName.getSymbol();
		if(eqSymb == null){
			return "-1"; // There is no symbol for the array..
		}
		List<?> typeList =eqSymb.getTypeSpecifiers(); 
		if(typeList != null)
		{
			// Codes are int 1, float 2, double 3 and long 4. The first supported specifier in list
			// order wins, so [LONG, INT] gives "4".
			for (int i = 0; i < typeList.size(); i++) {
				if(typeList.get(i) instanceof Specifier){
					Specifier typeCast = (Specifier) typeList.get(i);
					if(typeCast.equals(Specifier.INT)){
						return "1";
					}
					else if(typeCast.equals(Specifier.FLOAT)){
						return "2";
					}
					else if(typeCast.equals(Specifier.DOUBLE)){
						return "3";
					}
					else if(typeCast.equals(Specifier.LONG)){
						return "4";
					}		
				}
			}
			//none of the type specifiers is a supported type
			return "-1";
		}else{
			return "-1";
		}
		
		
		
		
	}
	
		
	/**
	 * gets unique name of node based on its identity hashcode
	 * @param node
	 * @return the node name
	 */
	public String getNodeName(Traversable node) 
	{
		// The same node object always gets the same suffix, which keeps names consistent across
		// calls. Identity hashes of distinct objects can coincide.
		return Integer.toString(System.identityHashCode(node));
	}
	
	/**
	 * add C include files for the directives
	 * @param rootNode
	 * @param directiveLists
	 */
	public static void addIncludeStatements(Traversable rootNode,ArrayList<String> directiveLists){
		
		
		// Only the root's first child is examined. If it is not a TranslationUnit, nothing is
		// added.
		Traversable translationNode=rootNode.getChildren().get(0);
		if(translationNode instanceof TranslationUnit == false)
			return;
		TranslationUnit translationUnit =(TranslationUnit)translationNode;
		for(int i=0;i< directiveLists.size();i++){
			AnnotationDeclaration includeDec = new AnnotationDeclaration(new CodeAnnotation("#include \""+directiveLists.get(i)+"\""));
			// Each include is inserted at the front, so the list order reverses: [a.h, b.h] puts
			// b.h above a.h.
			translationUnit.addDeclarationFirst(includeDec);
		}
		
		
	}
	
	/**
	 * TODO : Generates a wrapper file based on all generated pattern functions
	 */

	public void generateWrapperFile() {

	}
}
