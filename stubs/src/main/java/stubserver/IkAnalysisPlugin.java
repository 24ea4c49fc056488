// Stand-in for the analysers ik_smart and ik_max_word that the ES node lacks, on Lucene's served Chinese analysers.
package stubserver;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.cjk.CJKAnalyzer;
import org.apache.lucene.analysis.cn.smart.SmartChineseAnalyzer;
import org.elasticsearch.index.analysis.AbstractIndexAnalyzerProvider;
import org.elasticsearch.index.analysis.AnalyzerProvider;
import org.elasticsearch.indices.analysis.AnalysisModule.AnalysisProvider;
import org.elasticsearch.plugins.AnalysisPlugin;
import org.elasticsearch.plugins.Plugin;

public class IkAnalysisPlugin extends Plugin implements AnalysisPlugin {

	/** ik_smart: one word split (SmartChineseAnalyzer); ik_max_word: every overlapping pair (CJKAnalyzer). */
	@Override
	public Map<String, AnalysisProvider<AnalyzerProvider<? extends Analyzer>>> getAnalyzers() {
		// Only analysers are registered; the IK plugin also gives tokenizers named ik_smart and
		// ik_max_word, so index settings naming them as tokenizers fail here.
		Map<String, AnalysisProvider<AnalyzerProvider<? extends Analyzer>>> analyzers = new HashMap<>();
		analyzers.put("ik_smart", provider(SmartChineseAnalyzer::new));
		analyzers.put("ik_max_word", provider(CJKAnalyzer::new));
		return analyzers;
	}

	private static AnalysisProvider<AnalyzerProvider<? extends Analyzer>> provider(Supplier<Analyzer> analyzer) {
		return (indexSettings, env, name, settings) -> new AbstractIndexAnalyzerProvider<Analyzer>(indexSettings, name, settings) {
			private final Analyzer instance = analyzer.get();

			@Override
			public Analyzer get() {
				return instance;
			}
		};
	}
}
