package ida.pelab.prt.transformation;

import cetus.hir.ArrayAccess;
import cetus.hir.ForLoop;

public class SymbolicAnalysis {
	
	/**
	 * Purpose:
	 * compare two memory access ranges
	 * @return : currently always true
	 */
	public static boolean compareMemoryAccessRange(ArrayAccess frstArray,ForLoop frstLoop, 
			ArrayAccess secArray,ForLoop sec){
		// Every pair of accesses is treated as compatible; the arguments are not examined.
		return true;
	}

}
