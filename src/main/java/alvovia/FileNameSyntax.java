package alvovia;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Accepts the C source files of a folder, the names that end in ".c".
 */
public class FileNameSyntax implements FilenameFilter {

	@Override
	public boolean accept(File dir, String name) {
		return name.endsWith(".c");
	}
}
