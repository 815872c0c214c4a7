package ida.pelab.cgn;

/**
 * data structure for the target architecture setting 
 * 
 *
 */
public class TargetArchitecture {
	/* Show or hide the actual parallel code */
	protected boolean showCode;
	
	
	/**
	 * showCode stays false until this is called.
	 */
	public void setShowCode(boolean showCode) {
		this.showCode = showCode;
	}

	public boolean isShowCode() {
		return showCode;
	}

	
}
