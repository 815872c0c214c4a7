/*
 * Runs the translation tool on each matching C file in one folder and gathers per-file metrics
 * into a report. main lists the folder and calls Driver.main on each file. It then reads the
 * results from static getters of RecognitionAnalysis and TemporalAnalysis, so those values have to
 * reflect the file just translated. Each file yields one ReportData row, whether it succeeded or
 * failed, and ReportGenerator.generateReport writes all rows at the end. Coverage values from
 * files that have statements or loops are also gathered in two static lists that last for the
 * whole run.
 */
package alvovia;

import cetus.exec.Driver;

import ida.pelab.prt.analysis.RecognitionAnalysis;
import ida.pelab.prt.temporalAnalysis.TemporalAnalysis;

import java.io.File;
import java.security.Permission;
import java.text.NumberFormat;
import java.util.ArrayList;

import report.ReportData;
import report.ReportGenerator;

public class TestcaseRunner {
	private String path;

	public TestcaseRunner() {
		this.setPath("");
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Holds the loop coverage of each file whose loop count is nonzero, in processing order; the
	 * getter hands out this live list itself.
	 */
	private static ArrayList<Double> forLoopDetectionInfo = new ArrayList<Double>();

	public static ArrayList<Double> getStatementDetectionInfo() {
		return statementDetectionInfo;
	}

	public static ArrayList<Double> getForLoopDetectionInfo() {
		return forLoopDetectionInfo;
	}

	/**
	 * Same as forLoopDetectionInfo, but for statement coverage, and filled only when the statement
	 * count is nonzero.
	 */
	private static ArrayList<Double> statementDetectionInfo = new ArrayList<Double>();

	public static void main(String[] args) {

		if (args.length < 1) {
			System.err.println("Please enter the path for the folder containing the C files:");
			return;
		}
		TestcaseRunner programTester = new TestcaseRunner();
		programTester.setPath(args[0]);
		// security manager to prevent exit (or any security constraint)
		SecurityManager securityManager = new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
				if (permission.getName().indexOf("exitVM") > -1) {
					System.err.println("program is trying to exit");
					throw new SecurityException("System.exit attempted and blocked.");
				}
			}
		};
		System.setSecurityManager(securityManager);

		File sourceDirectory = new File(programTester.getPath());
		ArrayList<ReportData> data = new ArrayList<ReportData>();
		// File.list returns null when the path is not a directory or cannot be read, which the
		// check below catches.
		String[] fileList = sourceDirectory.list(new FileNameSyntax());

		if (fileList == null) {
			// sourceDirectory is not a directory
			System.err.println("The Path of the Source folder is not valid");
			return;
		}
		for (int i = 0; i < fileList.length; i++) {
			ReportData rdt = new ReportData();
			File tmpfile = new File(sourceDirectory, fileList[i]);
			rdt.setFileName(tmpfile.getName());
			rdt.setSize(Long.toString(tmpfile.getAbsoluteFile().length()));
			System.out.println("running the tool on " + tmpfile.getName() + "(" + Integer.toString(i + 1) + "/"
					+ Integer.toString(fileList.length) + ")");
			String[] programArgs = new String[2];
			programArgs[0] = "-idaprt=";
			programArgs[1] = sourceDirectory + "/" + tmpfile.getName();

			// Any exception in this block, including the blocked exit, marks the file with an
			// error row instead of stopping the run.
			try {

				// translate the program using the locally given arguments
				Driver.main(programArgs);

				NumberFormat percentageFormat = NumberFormat.getInstance();
				percentageFormat.setMaximumFractionDigits(2);
				
				rdt.setStatementCount(Double.toString(RecognitionAnalysis.getStatementCount()));
				rdt.setDetectedPattern(Double.toString(RecognitionAnalysis.getDetectedPatterns()));
				
				double stmtCount = RecognitionAnalysis.getStatementCount();
				// Coverage is scaled to a percentage with at most two fraction digits, so 0.4
				// becomes 40%; separators follow the default locale.
				String stmtCoverage = percentageFormat.format(RecognitionAnalysis.getStatementCoverage() * 100) + "%";
				// With no statements the percentage is struck through in the report and left out
				// of statementDetectionInfo.
				if(stmtCount == 0) {
					stmtCoverage = "<STRIKE>" + stmtCoverage + "</STRIKE>";
				}else {
					statementDetectionInfo.add(RecognitionAnalysis.getStatementCoverage());
				}
				
				
				rdt.setDetectedStatmentPercentage(stmtCoverage);
				
					
				
				String detectedLoopPercentage = percentageFormat.format(RecognitionAnalysis.getForLoopCoverage()*100) + "%";
				// Counts print as doubles, for example 3.0 out of 4.0.
				String detectedLoopResult = Double.toString(RecognitionAnalysis.getDetectedForloopCNT())+" out of "+Double.toString(RecognitionAnalysis.getLoopCount()); 
				// Same rule as for statements: with no loops both texts are struck through and
				// nothing is added to forLoopDetectionInfo.
				if(RecognitionAnalysis.getLoopCount() == 0) {
					detectedLoopPercentage = "<STRIKE>" + detectedLoopPercentage + "</STRIKE>";
					detectedLoopResult  = "<STRIKE>" + detectedLoopResult+ "</STRIKE>";
				}else {
					forLoopDetectionInfo.add(RecognitionAnalysis.getForLoopCoverage());
				}
				
				rdt.setDetectedForloop(detectedLoopResult);
				rdt.setDetectedForloopPercentage(detectedLoopPercentage);
				rdt.setValidCodePercentage(percentageFormat.format(RecognitionAnalysis.getValidCodeRatio() * 100) + "%");
				rdt.setRecogntionTime(TemporalAnalysis.getRecognitionTime());
				rdt.setTransformationTime(TemporalAnalysis.getTransformationTime());
				rdt.setDetectedPointersInStatements(percentageFormat.format(RecognitionAnalysis.getPointerCoverage() * 100) + "%");
				ReportGenerator.printNonDetectedLevel0Patterns(tmpfile.getName(),
						RecognitionAnalysis.getNonDetectedStatements());
				// An empty error text marks success; it is set last, so a failure in any earlier
				// step leaves the catch message in place instead.
				rdt.setErrorStatement("");

			} catch (Exception e) {

				// Only unexpected exceptions get a stack trace; either way the row gets the same
				// error text.
				if (!(e instanceof SecurityException)) { // SecurityException is
															// thrown by
														// securityManager
														// whenever Exit() is
														// called
					e.printStackTrace();
				}
				rdt.setErrorStatement("Error parsing the file");

			} finally {

				// Adding the row in finally gives one row per file, whether translation succeeded
				// or failed.
				data.add(rdt);

			}

		}
		ReportGenerator.generateReport(data);

		System.out.println("program finished successfully ");
	}
}
