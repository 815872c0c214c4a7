package ida.pelab.prt.temporalAnalysis;

/**
 * This class is for collecting analysis time
 */
public class TemporalAnalysis{
	
	/**instance of AnalysisTime, to calculate transform time */
	private static AnalysisTime transformationTime=new AnalysisTime();
	

	/**
	 * Purpose:
	 *
	 * @return String correspond to time of tranformation
	 */
	public static String getTransformationTime()
	{
		return transformationTime.getTime();
	}
	
	/**
	 * Purpose:
	 *
	 * @return String correspond to time of recognition
	 */
	public static String getRecognitionTime()
	{
		// recognitionTime is declared further down, but static fields are set when the class
		// loads, before any method can run.
		return recognitionTime.getTime();
	}

	/** instance of AnalysisTime, to calculate recognition time */
	private static AnalysisTime recognitionTime=new AnalysisTime();

	/**
	 * Purpose:
	 * Use it before transformation
	 */
	public  static void measureTransformTime()
	{
		// Each phase has one shared static timer, so starting it again discards the previous
		// measurement of that phase.
		transformationTime.reset();
		transformationTime.Start();
	}

	/**
	 * Purpose:
	 * Use it before pattern recognition
	 */
	public static void measureRecognitionTime()
	{
		recognitionTime.reset();
		recognitionTime.Start();
	}

	
/**
 * Purpose:
 * Use it after pattern recognition
 */
	public static void stopRecognitionTime()
	{
		recognitionTime.End();
	}

	/**
	 * Use it after transformation. It pairs with measureTransformTime; printResults reports
	 * whatever the last start and stop recorded.
	 */
	public static void stopTransformTime()
	{
		transformationTime.End();
	}

	
	/**
	 * Purpose:
	 *  The final result is printed by this method
	 */
	public static void printResults()
	{
		System.out.println("[pattern recognizer] Transformations Finished in "+transformationTime.getTime());
		System.out.println("[pattern recognizer] Pattern Recognition Finished in "+recognitionTime.getTime());
	}

	
	

}
