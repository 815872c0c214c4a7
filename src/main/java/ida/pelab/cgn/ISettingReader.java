package ida.pelab.cgn;

/**
 * Interface for loading the setting the determine showing or hiding the actual code from the output file as well as the architecture target
 * 
 *
 */
public interface ISettingReader {

	/**
	 * Implementations may return null when no setting is found.
	 */
	TargetArchitecture loadSetting();
}
