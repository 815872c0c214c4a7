/*
 * Holds the per-file statistics, as ready-made strings, that ReportGenerator.generateReport turns
 * into one HTML table row each. Values arrive through the nine-argument constructor or through the
 * setters, and the getters are read back in the report's column order; nothing here parses or
 * checks them.
 */
package report;

/**
 * This class is used to store some useful information about the remedied program.
 */
public class ReportData{
	
	/**
	 * Used both as the visible file name and to build the links to cetus_output/ and
	 * non_detected/<fileName>_nondetected.html, so it must match the names of those output files.
	 */
	private String fileName;
	private String size;
	private String statementCount;
	private String detectedPattern;
	/**
	 * The percentages are shown exactly as stored; the summary averages below the report table
	 * come from TestcaseRunner's lists, not from these fields.
	 */
	private String detectedStatmentPercentage;
	private String detectedForloop;
	private String detectedForloopPercentage;
	private String transformationTime;
	private String recogntionTime;
	/**
	 * Anything other than the empty string marks the file as failed: generateReport writes it,
	 * escaped, in the #Statement column and leaves the next nine columns empty. A normal row
	 * therefore needs "" here, and null also counts as an error.
	 */
	private String errorStatement;
	private String detectedPointersInStatements;
	private String validCodePercentage;

	public ReportData(){};

	/**
	 * Sets nine of the twelve fields. detectedForloopPercentage, detectedPointersInStatements and
	 * validCodePercentage stay null until their setters are called, and a null value prints as the
	 * text null in its cell.
	 */
	public ReportData(String fileName,String size,String statementCount,
			String detectedPattern,String DetectedstatmentPercentage,
			String detectedForloop,String transformationTime,String recognitionTime,String errstms)
	{
		this.fileName=fileName;
		this.size=size;
		this.statementCount=statementCount;
		this.detectedPattern=detectedPattern;
		this.detectedStatmentPercentage=DetectedstatmentPercentage;
		this.detectedForloop=detectedForloop;
		this.transformationTime=transformationTime;
		this.recogntionTime=recognitionTime;
		this.errorStatement=errstms;
	}
	
	public String getDetectedPattern() {
		return detectedPattern;
	}



	public void setDetectedPattern(String detectedPattern) {
		this.detectedPattern = detectedPattern;
	}

	
	
	public String getDetectedStatmentPercentage() {
		return detectedStatmentPercentage;
	}



	public void setDetectedStatmentPercentage(String detectedStatmentPercentage) {
		this.detectedStatmentPercentage = detectedStatmentPercentage;
	}

		

	public String getDetectedForloop() {
		return detectedForloop;
	}



	public void setDetectedForloop(String detectedForloop) {
		this.detectedForloop = detectedForloop;
	}



	public String getTransformationTime() {
		return transformationTime;
	}

	
	public void setTransformationTime(String transformationTime) {
		this.transformationTime = transformationTime;
	}



	public String getRecogntionTime() {
		return recogntionTime;
	}



	public void setRecogntionTime(String recogntionTime) {
		this.recogntionTime = recogntionTime;
	}
	
		

	public String getErrorStatement() {
		return errorStatement;
	}

	public void setErrorStatement(String errorStatement) {
		this.errorStatement = errorStatement;
	}

	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}

	
	public void setStatementCount(String statementCount) {
		this.statementCount = statementCount;
	}

	public String getStatementCount() {
		return statementCount;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getSize() {
		return size;
	}
	
	

	public void setDetectedForloopPercentage(String detectedForloopPercentage) {
		this.detectedForloopPercentage = detectedForloopPercentage;
	}

	public String getDetectedForloopPercentage() {
		return detectedForloopPercentage;
	}


	
	
	public void setDetectedPointersInStatements(String detectedPointersInStatements) {
		this.detectedPointersInStatements = detectedPointersInStatements;
	}

	public String getDetectedPointersInStatements() {
		return this.detectedPointersInStatements;
	}
	
	public void setValidCodePercentage(String validCodePercentage) {
		this.validCodePercentage = validCodePercentage;
	}

	public String getValidCodePercentage() {
		return validCodePercentage;
	}
	
}
