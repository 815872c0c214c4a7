/*
 * Holds the name a pattern is printed under and the ordered list of arguments printed with it, as
 * a plain mutable holder.
 */
package ida.pelab.prt.pattern;

import java.util.ArrayList;

public class PatternOutputFormat {

	private String printingName;
	private ArrayList<PrintArgument> parameters;

	
	/**
	 * Starts with an empty name and an empty list, so a default format has nothing to print.
	 */
	public PatternOutputFormat () {
		printingName = "";
		parameters = new ArrayList<PrintArgument>();
	}
	
	public PatternOutputFormat (String printingName, ArrayList<PrintArgument> parameters) {
		this.printingName = printingName;
		// Keeps a reference to the caller's list, so later changes to that list show up here.
		this.parameters = parameters;
	}
	
	public void setPrintingName(String printingName) {
		this.printingName = printingName;
	}
	public String getPrintingName() {
		return printingName;
	}
	public void setParameters(ArrayList<PrintArgument> parameters) {
		this.parameters = parameters;
	}
	public ArrayList<PrintArgument> getParameters() {
		return parameters;
	}
}
