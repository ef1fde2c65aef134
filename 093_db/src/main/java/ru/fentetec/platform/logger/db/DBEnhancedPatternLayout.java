/*
 * Turns a logging event into a list of column values rather than one string, by installing its own
 * pattern parser and later walking that parser's converter chain.
 */
package ru.fentetec.platform.logger.db;

import java.util.ArrayList;

import org.apache.log4j.EnhancedPatternLayout;
import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.helpers.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

import ru.fentetec.platform.logger.db.pattern.DBBridgePatternConverter;
import ru.fentetec.platform.logger.db.pattern.DBBridgePatternParser;

public final class DBEnhancedPatternLayout extends EnhancedPatternLayout {
	/**
	 * Null until createPatternParser runs, so format must not be called before a pattern is set.
	 */
	private DBBridgePatternParser parser=null;
	public void format(LoggingEvent event, ArrayList<String> values) {
		PatternConverter c=parser.getPatternConverter();
		while(c!=null){
			((DBBridgePatternConverter)c).format(values, event);
			c=c.next;
		}
	}
	protected PatternParser createPatternParser(String pattern) {
		parser = new DBBridgePatternParser(pattern);
		return parser;
	}
}
