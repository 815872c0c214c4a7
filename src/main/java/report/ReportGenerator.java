package report;

import cetus.hir.ExpressionStatement;

import alvovia.TestcaseRunner;

import ida.pelab.prt.analysis.RecognitionAnalysis;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * This class is used to generate information about the remedied codes.
 */
public class ReportGenerator {

	/**
	 * PPurpose: This method is used to generate an online report as HTML format, which shows statistics about
	 * each remedy process.
	 * 
	 * @param values
	 *            : All values to generate statistics in the HTML format.
	 */
	public static void generateReport(ArrayList<ReportData> values)
	{
		// The file is written to the working directory and replaced on each run. The relative
		// links expect sorttable.js, cetus_output and non_detected beside it.
		String outputFile=System.getProperty("user.dir")+"/"+"Results.html";
		PrintWriter ostream = null;
		try {
			ostream = new PrintWriter(new FileWriter(outputFile)); 
			ostream.println("<html><script src=\"sorttable.js\" type=\"text/javascript\"></script> <body>");
			ostream.println("<TABLE   class=\"sortable\" border=\"1\" bordercolor=\"075B01\" style=\"background-color:F7F7F7\"  cellpadding=\"3\" cellspacing=\"3\">"
							+ "<tr><td colspan=1></td><td>File</td><td>Size</td><td>#Statement</td><td>#Matched Patterns " +
							"</td><td>Relevant Code Ratio</td><td>Statement Coverage</td><td>Pointer Occurrence Percentage</td><td>Matched For-Loops</td>" +
							"<td>Matched For-Loops Percentage</td><td>Transformation-Time</td><td>Recognition-Time</td> <td>Non Detected Level0</td></tr>");
			// Every row must have 13 cells to match the header: number, name and size, then either
			// ten values, or the error and nine blanks.
			for (int i = 0; i < values.size(); i++) 
			{	
				//Start row for each file.
				ostream.println("<tr>");
				//File number.
				addColumn(ostream, Integer.toString(i+1));
				//File name and link to its code.
				String link="<A href=\"cetus_output/"+values.get(i).getFileName()+"\">"+values.get(i).getFileName()+"</A>";
				addColumn(ostream,link);
				//File size.
				addColumn(ostream,values.get(i).getSize());
				//When an error occurs, during transformation or recognition error statement is written.
				if(!"".equals(values.get(i).getErrorStatement()))
				{
					addColumn(ostream,escapeHtml(values.get(i).getErrorStatement()));
					//skip other columns.
					for (int j = 0; j < 9; j++) 
					{
						addColumn(ostream,"");
					}
				}
				else
				{
					//#statement information.
					addColumn(ostream,values.get(i).getStatementCount());
					//#Matched-Statements.
					addColumn(ostream,values.get(i).getDetectedPattern());
					//relevant ratio to find relevant code piece.
					addColumn(ostream,values.get(i).getValidCodePercentage());
					//Detected statement percentage information.
					addColumn(ostream,values.get(i).getDetectedStatmentPercentage());
					//Pointer occurrence percentage.
					addColumn(ostream,values.get(i).getDetectedPointersInStatements());
					//#Detected For-loops information.
					addColumn(ostream,values.get(i).getDetectedForloop());
					//Detected for-loop percentage information.				
					addColumn(ostream,values.get(i).getDetectedForloopPercentage());
					//Transformation time.
					addColumn(ostream,values.get(i).getTransformationTime());
					//Recognition time.
					addColumn(ostream,values.get(i).getRecogntionTime());
					// This must match the name printNonDetectedLevel0Patterns writes; that file
					// exists only when some statement was left undetected.
					String  nondetectedLink="<A href=\"non_detected/"+values.get(i).getFileName()+"_nondetected.html"+"\">"+values.get(i).getFileName()+"_nondetected.html"+"</A>";
					addColumn(ostream,nondetectedLink);
				}
				//New row.
				ostream.println("</tr>");
			}
			//Close table.			
			ostream.println("</TABLE>");		
			// The averages come from TestcaseRunner's static lists, not from values.
			calculateAverage(ostream);			
			ostream.println("</body></html>");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		finally
		{
			// Closing flushes the writer, so a file cut short by an exception still keeps the rows
			// printed so far.
			if (ostream != null)
				ostream.close();
		}
	
	}
	
	/**
	 * Purpose:
	 * We need to calculate some average values to report them as summary.
	 * 
	 * @param pWriter: file stream.
	 */
	private static void calculateAverage(PrintWriter pWriter)
	{
		// The entries are fractions from 0 to 1, shown as percentages. For example, 0.5 and 1.0
		// sum to 1.5, and 1.5/2*100 gives "75%".
		ArrayList<Double> loopCoverageInfo=TestcaseRunner.getForLoopDetectionInfo();
		ArrayList<Double> StatementCoverageInfo=TestcaseRunner.getStatementDetectionInfo();
		//FOR-aloop average.
		double sum=0;
		for(int i=0;i<loopCoverageInfo.size();i++)
		{
			sum+=loopCoverageInfo.get(i);
		}
		 NumberFormat percentageFormat = NumberFormat.getInstance();
		 percentageFormat.setMaximumFractionDigits(2);
		 
		// An empty list divides 0 by 0, which gives NaN.
		pWriter.println("</br>"+"Average ForLoop Coverage: "+percentageFormat.format((sum/loopCoverageInfo.size())*100)+"%"+"</br>");
		//Useful statement average.
		sum=0;
		for(int i=0;i<StatementCoverageInfo.size();i++)
		{
			sum+=StatementCoverageInfo.get(i);
		}
		pWriter.println("Average Statement Coverage: "+percentageFormat.format((sum/StatementCoverageInfo.size())*100)+"%"+"</br>");
		
		
		// Each bucket is the share of files whose percentage lies in the range. The upper bound
		// 101 makes 1.0 (100%) count in the top bucket. For example, 1 file of 4 gives 0.25, shown
		// as "25%".
		double stmtCov33=countValue(StatementCoverageInfo,0,34)/StatementCoverageInfo.size();
		double stmtCov66=countValue(StatementCoverageInfo,34,67)/StatementCoverageInfo.size();
		double stmtCov100=countValue(StatementCoverageInfo,67,101)/StatementCoverageInfo.size();
		
		double forCov33=countValue(loopCoverageInfo,0,34)/loopCoverageInfo.size();
		double forCov66=countValue(loopCoverageInfo,34,67)/loopCoverageInfo.size();
		double forCov100=countValue(loopCoverageInfo,67,101)/loopCoverageInfo.size();
		
		pWriter.println("<TABLE border=1 >"
				+ "<tr><td colspan=1>Recognition Rate "+"</td><td>0%-33%</td><td>34%-66%</td><td>67%-100%</td></tr>");
		pWriter.println("<tr><td >Statement Coverage"+"</td><td>"+percentageFormat.format(stmtCov33*100)+"%"+"</td>"
				+"<td>"+percentageFormat.format(stmtCov66*100)  +"%"+"</td>"
				+"<td>"+percentageFormat.format(stmtCov100*100)  +"%"+"</td>"
				+"</tr>");
		
		pWriter.println("<tr><td >For-Loop Coverage"+"</td><td>"+percentageFormat.format(forCov33*100)+"%"+"</td>"
				+"<td>"+percentageFormat.format(forCov66*100)  +"%"+"</td>"
				+"<td>"+percentageFormat.format(forCov100*100)  +"%"+"</td>"
				+"</tr>");
		
		pWriter.println("</Table>");
		}
	
	/**
	 * Purpose:
	 * Write all the non-detected level0 patterns in a specific file.
	 * 
	 * @param fileName: name of the analysed file, used for the output file name.
	 * @param statements: Statements for which the pattern recognizer could not find any level0 pattern. 
	 */
	public static void printNonDetectedLevel0Patterns(String fileName,ArrayList<ExpressionStatement> statements)
	{
		//Do not create any file when all statements are detected.
		if(statements.size()==0)
			return;
		
		//create non detected statements directory.
		File dir=new File(System.getProperty("user.dir")+"/non_detected/");
		
		// mkdir creates only the last directory level, under the working directory.
		if (!dir.exists()) 
			dir.mkdir();
		
		String outputFile=System.getProperty("user.dir")+"/non_detected/"+fileName+"_nondetected.html";
		PrintWriter ostream = null;
		try 
		{
			ostream = new PrintWriter(new FileWriter(outputFile)); 
			ostream.println("<html><script src=\"sorttable.js\" type=\"text/javascript\"></script> <body>");
			ostream.println("<TABLE border=1 >"	+ "<tr><td colspan=1> Non Detected Level0 Statements "+"</td></tr>");
			for (int i = 0; i < statements.size(); i++) 
			{
				//Start statement row.
				ostream.println("<tr>");
				// An invalid statement still gets a row, but the row is empty.
				if(!RecognitionAnalysis.isInvalid(statements.get(i)))
					addColumn(ostream,escapeHtml(statements.get(i).toString()));
				//Close statement row.
				ostream.println("</tr>");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			if (ostream != null)
			{
				// The closing tags are written here so the page is closed even after an exception.
				// This runs only if the file was opened.
				ostream.println("</Table>"+"</body></html>");
				ostream.close();
			}
		}
	}

	/**
	 * Purpose:
	 * Escapes source text so it is shown literally in the HTML report.
	 */
	private static String escapeHtml(String text)
	{
		// "&" must be replaced first; otherwise the "&" in "&lt;" and "&gt;" would be escaped
		// again to "&amp;lt;".
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/**
	 * Purpose:
	 * Counts the values whose percentage lies in [lowerBound, upperBound).
	 */
	private static double countValue(ArrayList<Double> values,double lowerBound,double upperBound)
	{
		double count=0;
		for(int i=0;i<values.size();i++)
		{
			// The range is half-open, and the fractions are scaled by 100 before comparing. For
			// example, 0.3333 gives 33.33, which falls in [0, 34).
			if(values.get(i)*100>=lowerBound && values.get(i)*100<upperBound)
			{
				count++;
			}
		}
		return count;
	}

	/**
	 * Purpose:
	 * Adds a column to a table of the HTML report. 
	 */
	private static void addColumn(PrintWriter writer, String value) 
	{
		writer.print("<td bordercolorlight=\"black\"  " +
						"bordercolordark=\"black\"  " +
						"style=\"font-weight: bold;\">"
						);
		// The value is written as raw HTML, so links pass through. Plain text must be escaped
		// first, as escapeHtml does.
		writer.print(value);
		writer.print("</td>");
	}	
	
}
