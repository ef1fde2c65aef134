/*
 * Gives the layout one bridge converter built from the whole pattern and keeps it, so the layout
 * can reach it after parsing.
 */
package ru.fentetec.platform.logger.db.pattern;

import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;

public final class DBBridgePatternParser extends PatternParser {
	private DBBridgePatternConverter patternConverter=null;
	public DBBridgePatternConverter getPatternConverter(){
		return this.patternConverter;
	}
	public DBBridgePatternParser(String conversionPattern) {
		super(conversionPattern);
	}
	public PatternConverter parse() {
		patternConverter=new DBBridgePatternConverter(this.pattern);
		return patternConverter;
	}
}
