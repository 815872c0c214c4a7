package ida.pelab.prt.temporalAnalysis;

import java.sql.Time;

/**
 * It is analysis time
 *
 */
public class AnalysisTime
{
	
	/**start time */
	private long startTime;
	
	/* end time*/
	private long endTime=0;

	/**
	 * constructor
	 */
	public AnalysisTime(){
		startTime=0;   
	}

	/**
	 * PPurpose: 
	 * use this function to start collect time
	 */
	public void Start()
	{
		//to avoid report wrong time, first we reset start and end time
		reset();
		startTime=System.currentTimeMillis(); 
	}
	/**
	 * PPurpose:
	 * at the end of anaylize code, use this function
	 */
	public void End()
	{
		endTime=System.currentTimeMillis();
	}

	/**
	 * Purpose:
	 * return the time of Analysis
	 * @return string correspond to time duration in seconds(sec)
	 */
	public String getTime()
	{
		Time ts;
		double seconds;
		long timeInterval = endTime-startTime;
		ts = new Time(endTime-startTime);
		seconds = ts.getSeconds();
		// just to be sure system does not 
		//eliminate less than a second times
		if(timeInterval > (seconds*1000)) {
			// Adds the part below one second. For example, 2500 ms gives 2 from getSeconds, and
			// 500/1000 is added, so the result is "2.5sec".
			seconds = seconds + (timeInterval - (seconds*1000)) / 1000;
		}
		return Double.toString(seconds)+"sec";
	}

	/**
	 * reset the time marks
	 */
	public void reset(){
		startTime=0;
		endTime=0;		
	}

}
