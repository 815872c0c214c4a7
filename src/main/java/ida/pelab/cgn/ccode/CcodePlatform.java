package ida.pelab.cgn.ccode;

import ida.pelab.cgn.TargetArchitecture;

import java.util.ArrayList;

/**
 * Generates C code related information.
 * 
 *
 */
public class CcodePlatform extends TargetArchitecture {

	/**
	 * variable wrapperFileName
	 */
	private String wrapperFileName;
	
	/**
	 * variable directiveList
	 */
	private ArrayList<String> directiveList;
	
	/**
	 * Constructor
	 */
	public CcodePlatform() {
		// Defaults to hidden code, an empty wrapper name and an empty directive list, so a new
		// platform has a list to add to.
		super();
		this.setShowCode(false);
		this.setWrapperFileName("");
		this.setDirectiveList(new ArrayList<String>());
	}
	
	/**
	 * sets the wrapper file name
	 * @param wrapperFileName
	 */
	public void setWrapperFileName(String wrapperFileName) {
		this.wrapperFileName = wrapperFileName;
	}
	
	/**
	 * gets the wrapper file name 
	 * @return the wrapper file name
	 */
	public  String getWrapperFileName() {
		return wrapperFileName;
	}
	
	/**
	 * sets the directive list
	 * @param directiveList
	 */
	public void setDirectiveList(ArrayList<String> directiveList) {
		this.directiveList = directiveList;
	}
	
	/**
	 * gets the directive list
	 * @return the directive list
	 */
	public  ArrayList<String> getDirectiveList() {
		return directiveList;
	}
	
	/**
	 * adds the directive 
	 * @param directive
	 */
	public void addDirective(String directive) {
		// Appends to the stored list itself, so a list passed to setDirectiveList is changed as
		// well.
		this.getDirectiveList().add(directive);
	}
}
