/*
 * Drives one whole run over a parsed program. It loads the pattern definitions, then applies loop
 * distribution to the tree, then runs recognition on the result. Each stage is timed. It then
 * picks an output target when none is set, annotates and prints the program, and prints
 * statistics. At the end it clears the static stores used during recognition.
 */
package ida.pelab.prt.patternrecognitionTool;

import cetus.exec.Driver;
import cetus.hir.Program;

import ida.pelab.cgn.TextComment.CommentCodeGenerator;
import ida.pelab.cgn.XMLSettingReader;
import ida.pelab.cgn.ccode.CCodeGenerator;
import ida.pelab.loopdistributionTool.DependencyPool;
import ida.pelab.loopdistributionTool.TopDownLoopDistributor;
import ida.pelab.prt.analysis.RecognitionAnalysis;
import ida.pelab.prt.annotation.AnnotationModule;
import ida.pelab.prt.pattern.SubscriptedIndexTree;
import ida.pelab.prt.patterndefinition.PatternParser;
import ida.pelab.prt.patternhierarchy.AnnotatedTree;
import ida.pelab.prt.temporalAnalysis.TemporalAnalysis;

import java.io.IOException;

public class PatternRecognitionTool {
	private Program cSourceCode;

	public PatternRecognitionTool(Program source) {
		setcSourceCode(source);
	}

	public void setcSourceCode(Program cSourceCode) {
		this.cSourceCode = cSourceCode;
	}

	public Program getcSourceCode() {
		return cSourceCode;
	}

	public void run() {
		System.out
				.println("[pattern recognizer] loading the patterns,please wait...");
		// If the patterns fail to load, none of the later steps run and only an error line is
		// printed.
		if (PatternParser.parse()) {
			RecognitionAnalysis.Start();
			System.out
					.println("[pattern recognizer]applying the transformation tool ...");
			TemporalAnalysis.measureTransformTime();
			// A failure in loop distribution is reported and skipped; recognition still runs on
			// the tree as it was left.
			try {
				TopDownLoopDistributor.applyForLoopDistribution(cSourceCode);
			} catch (Exception ex) {
				System.err
						.println("error during loop distribution process...... loop distribution is skipped");
			}
			TemporalAnalysis.stopTransformTime();
			TemporalAnalysis.measureRecognitionTime();
			System.out
					.println("[pattern recognizer]applying the recognition tool ...");
			// Recognition runs after distribution, so it sees the distributed loops.
			RecognitionAlgorithm.traverse(cSourceCode);

			System.out
					.println("[pattern recognizer] printing the detected patterns ...");
			// The target must be chosen before annotation, which uses the code tool set here.
			chooseTargetArchtecture();
			AnnotationModule.annotateSourceCode(cSourceCode);
			try {
				cSourceCode.print();
			} catch (IOException e) {
				// A print failure is only logged; timing, statistics and clearing still follow.
				e.printStackTrace();
			}
			TemporalAnalysis.stopRecognitionTime();
			RecognitionAnalysis.printAnalysisResult();
			TemporalAnalysis.printResults();
			// These stores are static and would otherwise carry state from this program into a
			// later run.
			AnnotatedTree.Clear();
			DependencyPool.clear();
			SubscriptedIndexTree.Clear();

		} else {
			System.out.println("error loading the patterns");
		}
	}

	public static void execute(String fileString) {
		// Hands the file to the Cetus driver with the "-idaprt=" option in front of it.
		String[] programArgs = new String[] { "-idaprt=", fileString };
		Driver.main(programArgs);
	}

	/**
	 * Only applies when no target is set yet. A default other than "Annotation" or "Ccode", or no
	 * settings file, leaves it unset.
	 */
	public void chooseTargetArchtecture() {
		if (!AnnotationModule.targetArchitectureDefined()) {
			XMLSettingReader setting = new XMLSettingReader();
			String defaultArch = setting.getDefaultPlatform();
			if ("Annotation".equals(defaultArch))
				AnnotationModule.setCodeTool(new CommentCodeGenerator());
			else if ("Ccode".equals(defaultArch))
				AnnotationModule.setCodeTool(new CCodeGenerator());
		}
	}
}
