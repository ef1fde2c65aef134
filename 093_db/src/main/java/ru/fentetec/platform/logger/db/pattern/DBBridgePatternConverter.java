package ru.fentetec.platform.logger.db.pattern;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.helpers.PatternConverter;
import org.apache.log4j.pattern.FormattingInfo;
import org.apache.log4j.pattern.LiteralPatternConverter;
import org.apache.log4j.pattern.LoggingEventPatternConverter;
import org.apache.log4j.pattern.PatternParser;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Bridges the enhanced pattern to the columns of the appender's SQL: each conversion of the
 * pattern ("%d{ISO8601} %p %c %m") gives one value, in order, for the "?" of the statement; the
 * literal text between the conversions only separates them. As a plain converter it prints the
 * whole pattern, like log4j's BridgePatternConverter.
 */
public final class DBBridgePatternConverter extends PatternConverter {
	private LoggingEventPatternConverter[] patternConverters;
	private FormattingInfo[] patternFields;

	public DBBridgePatternConverter(String pattern) {
		next = null;
		List<Object> converters = new ArrayList<Object>();
		List<Object> fields = new ArrayList<Object>();
		PatternParser.parse(pattern, converters, fields, null, PatternParser.getPatternLayoutRules());
		patternConverters = new LoggingEventPatternConverter[converters.size()];
		patternFields = new FormattingInfo[converters.size()];
		for (int i = 0; i < converters.size(); i++) {
			Object converter = converters.get(i);
			if (converter instanceof LoggingEventPatternConverter) {
				patternConverters[i] = (LoggingEventPatternConverter) converter;
			} else {
				patternConverters[i] = new LiteralPatternConverter("");
			}
			patternFields[i] = i < fields.size() ? (FormattingInfo) fields.get(i) : FormattingInfo.getDefault();
		}
	}

	protected String convert(LoggingEvent event) {
		StringBuffer sbuf = new StringBuffer();
		format(sbuf, event);
		return sbuf.toString();
	}

	public void format(StringBuffer sbuf, LoggingEvent event) {
		for (int i = 0; i < patternConverters.length; i++) {
			int startField = sbuf.length();
			patternConverters[i].format(event, sbuf);
			patternFields[i].format(startField, sbuf);
		}
	}

	/**
	 * Appends one value for each conversion of the pattern.
	 */
	public void format(ArrayList<String> values, LoggingEvent event) {
		for (int i = 0; i < patternConverters.length; i++) {
			if (patternConverters[i] instanceof LiteralPatternConverter) {
				continue;
			}
			StringBuffer sbuf = new StringBuffer();
			patternConverters[i].format(event, sbuf);
			patternFields[i].format(0, sbuf);
			values.add(sbuf.toString());
		}
	}
}
