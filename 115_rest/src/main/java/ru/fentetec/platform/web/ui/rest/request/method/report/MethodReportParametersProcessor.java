/*
 * Turns the report parameter bindings of a meta method into a command line style parameter string
 * and applies reserved print settings to a MethodReportProperties object. process asks the API for
 * the relations between method parameters and report parameters, then reads each method
 * parameter's value through the shared value getter. Names matching a
 * MethodReportSystemParametersEnum constant go to the override chain, which changes device,
 * format, path, copies, orientation, target type or collation in place, and all other names are
 * appended as NAME="value" pairs. metaMethod and valueGetter must be set before process, or the
 * string stays empty; getParameters returns what it built.
 */
package ru.fentetec.platform.web.ui.rest.request.method.report;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.sql.SQLException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.List;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodParameter;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.ApplicationException;
import ru.fentetec.platform.web.api.protocol.report.ReportParametersRelationsCommand;
import ru.fentetec.platform.web.api.protocol.report.ReportParametersRelationsResult;
import ru.fentetec.platform.web.ui.rest.model.report.ReportDeviceEnum;
import ru.fentetec.platform.web.ui.rest.model.value.BaseValue;
import ru.fentetec.platform.web.ui.rest.model.value.DateValue;
import ru.fentetec.platform.web.ui.rest.model.value.MethodFeatureValueGetter;
import ru.fentetec.platform.web.ui.rest.model.value.ValueFactory;
import ru.fentetec.platform.web.ui.rest.request.AbstractRequestContext;

public class MethodReportParametersProcessor extends AbstractRequestContext
{
	private static final ILogger		log							= Logger.getLogger(MethodReportParametersProcessor.class);
	private static final String			SINGLE_QUOTE				= "'";
	private static final String			DD_MM_YYYY					= "dd/MM/yyyy";
	private static final String			DOUBLE_QUOTE				= "\"";
	public static final String			MODE_BITMAP					= "BITMAP";
	public static final String			MODE_CHARACTER				= "CHARACTER";
	public static final String			YES							= "YES";

	/**
	 * Mutated in place by the override methods; none of them null-checks it, so it must be set
	 * before process whenever a relation names a system parameter.
	 */
	private MethodReportProperties		methodReportProperties;
	/**
	 * Shared with the value factory; process repoints its qualificator at each method parameter in
	 * turn before reading the value.
	 */
	private MethodFeatureValueGetter	valueGetter;
	private MetaMethod					metaMethod;
	@Inject
	private ReportParametersRelationsCommand parametersRelationsCommand;
	@Inject
	private ValueFactory				valueFactory;

	/**
	 * Result of the last process call; reset to empty at its start and left empty when inputs are
	 * missing or the API returns no result.
	 */
	private String						parameters;

	//@formatter:off
	private List<OverrideLambda>		systemParametersOverriders	= Arrays.asList(	this::overrideCollateCopies,
																							this::overrideDevice,
																							this::overrideFileFormat,
																							this::overrideFilePath,
																							this::overrideNumberOfCopies,
																							this::overrideOrientation,
																							this::overrideTargetType);
	//@formatter:on

	public void process() throws ApplicationException, SQLException
	{
		// Resetting first means a skipped or aborted call never leaves the previous string behind.
		parameters = "";
		if (metaMethod != null && valueGetter != null && getApi() != null)
		{
			StringBuilder parametersString = new StringBuilder();

			// The command is filled from this request's session and the method id; the result
			// pairs each method parameter short name with a report parameter name.
			parametersRelationsCommand.setSessionId(getSessionId());
			parametersRelationsCommand.setMethodID(metaMethod.getId());

			ReportParametersRelationsResult reportParametersRelationsResult = getApi().handle(parametersRelationsCommand);

			if (reportParametersRelationsResult == null)
			{
				return;
			}
			// Iterates over a copy of the relations in the order the API returned them, which is
			// also the order of pairs in the output string.
			for (ReportParametersRelationsResult.Relation relation : Lists.newArrayList(reportParametersRelationsResult.getRelations()))
			{
				// Qualifies the short name with %PARAM%. before reading, so each pass reads
				// through the getter under that parameter's name.
				valueGetter.setQualificator("%PARAM%." + relation.getMethodParameter());
				String value = valueGetter.getValue();
				MethodReportSystemParametersEnum reportSystemParameter = null;
				try
				{
					// valueOf needs the exact constant name; an IllegalArgumentException leaves
					// reportSystemParameter null, which marks an ordinary report parameter.
					reportSystemParameter = MethodReportSystemParametersEnum.valueOf(relation.getReportParameter());
				}
				catch (IllegalArgumentException e)
				{
				}
				// Null or empty values are dropped for both kinds, so neither a pair is written
				// nor a setting overridden.
				if (!Strings.isNullOrEmpty(value))
				{
					if (reportSystemParameter == null)
					{
						// A value with both quote characters cannot be quoted safely and is skipped.
						if (value.contains(SINGLE_QUOTE) && value.contains(DOUBLE_QUOTE))
						{
							continue;
						}
						// A space separates pairs and none goes before the first, so two values
						// give A="x" B="y".
						if (!Strings.isNullOrEmpty(parametersString.toString()))
						{
							parametersString.append(" ");
						}

						parametersString.append(relation.getReportParameter());
						parametersString.append("=");
						// The quote is chosen from the raw value and reused for the closing quote
						// at the end of the pair, so both sides match.
						parametersString.append(getValueQuote(value));

						// When the method declares the parameter, the raw value is converted by
						// its type class and re-rendered; otherwise it is written as read.
						MetaMethodParameter parameter = metaMethod.getParameterByShortName(relation.getMethodParameter());
						if (parameter != null)
						{
							BaseValue baseValue = valueFactory.getValue(parameter.getTypeClass(), value, null, valueGetter);

							if (baseValue instanceof DateValue)
							{
								LocalDate dateValue = ((DateValue) baseValue).getValue();
								if (dateValue == null)
								{
									// When the DateValue holds no LocalDate the raw text is
									// written instead.
									parametersString.append(value);
								}
								else
								{
									// Dates are written as two-digit day, two-digit month and
									// four-digit year separated by slashes.
									DateTimeFormatter formatter = DateTimeFormatter.ofPattern(DD_MM_YYYY);
									parametersString.append(dateValue.format(formatter));
								}
							}
							else if (baseValue != null)
							{
								parametersString.append(baseValue.toString());
							}
						}
						else
						{
							parametersString.append(value);
						}

						parametersString.append(getValueQuote(value));
					}
					else
					{
						// Reserved names never appear in the string; they only change
						// methodReportProperties.
						overridePrintProperties(reportSystemParameter, value);
					}
				}
			}

			parameters = parametersString.toString();
		}
	}

	/**
	 * Double quotes are the default; a value containing a double quote is wrapped in single quotes
	 * instead, e.g. 5" pipe becomes '5" pipe'. Values holding both kinds are skipped earlier, so
	 * the chosen quote never occurs inside the value.
	 */
	private String getValueQuote(String value)
	{
		return value.contains(DOUBLE_QUOTE) ? SINGLE_QUOTE : DOUBLE_QUOTE;
	}

	private void overridePrintProperties(MethodReportSystemParametersEnum reportSystemParameter, String value)
	{
		if (Strings.isNullOrEmpty(value))
		{
			return;
		}
		// The stream is lazy, so overriders run in list order only until one returns true; each
		// claims just its own constant, so at most one applies, and the findFirst result is
		// discarded because the work is the side effect. A constant no overrider claims is
		// ignored.
		systemParametersOverriders.stream().filter(c -> c.override(reportSystemParameter, value)).findFirst();
	}

	private boolean overrideCollateCopies(MethodReportSystemParametersEnum reportSystemParameter, String value)
	{
		if (!reportSystemParameter.equals(MethodReportSystemParametersEnum.COLLATE))
		{
			return false;
		}
		// Collation is stored only on MethodReportPrinter; for the other subtype or no printer the
		// value is ignored but still claimed. Only YES, in any case, gives true and anything else
		// sets false.
		if (methodReportProperties.getPrinter() instanceof MethodReportPrinter)
		{
			((MethodReportPrinter) methodReportProperties.getPrinter()).setCollateCopies(YES.equalsIgnoreCase(value));
		}

		return true;
	}

	private boolean overrideNumberOfCopies(MethodReportSystemParametersEnum reportSystemParameter, String value)
	{
		if (!reportSystemParameter.equals(MethodReportSystemParametersEnum.COPIES))
		{
			return false;
		}
		if (methodReportProperties.getPrinter() != null)
		{
			try
			{
				// Any printer subtype takes copies, since the count lives in
				// MethodReportPrinterBase; text such as "3" becomes 3, and non-numeric text is
				// logged and leaves the count unchanged.
				methodReportProperties.getPrinter().setNumberOfCopies(Integer.valueOf(value));
			}
			catch (NumberFormatException e)
			{
				log.error(e);
			}
		}

		return true;
	}

	private boolean overrideFilePath(MethodReportSystemParametersEnum reportSystemParameter, String value)
	{
		if (!reportSystemParameter.equals(MethodReportSystemParametersEnum.DESNAME))
		{
			return false;
		}
		// Without a file section the path is dropped, yet the parameter still counts as handled.
		if (methodReportProperties.getFile() != null)
		{
			methodReportProperties.getFile().setPath(value);
		}

		return true;
	}

	private boolean overrideFileFormat(MethodReportSystemParametersEnum reportSystemParameter, String value)
	{
		if (!reportSystemParameter.equals(MethodReportSystemParametersEnum.DESFORMAT))
		{
			return false;
		}
		// A null result or a missing file section leaves the format unchanged.
		MethodReportFileFormatEnum format = MethodReportFileFormatEnum.fromStringValue(value);

		if (format != null && methodReportProperties.getFile() != null)
		{
			methodReportProperties.getFile().setFormat(format);
		}

		return true;
	}

	private boolean overrideDevice(MethodReportSystemParametersEnum reportSystemParameter, String value)
	{
		if (!reportSystemParameter.equals(MethodReportSystemParametersEnum.DESTYPE))
		{
			return false;
		}
		// A null device from ReportDeviceEnum.fromString leaves the device unchanged.
		ReportDeviceEnum device = ReportDeviceEnum.fromString(value);

		if (device != null)
		{
			methodReportProperties.setDevice(device);
		}

		return true;
	}

	private boolean overrideTargetType(MethodReportSystemParametersEnum reportSystemParameter, String value)
	{
		if (!reportSystemParameter.equals(MethodReportSystemParametersEnum.MODE))
		{
			return false;
		}
		// CHARACTER maps to TEXT and BITMAP to GRAPHIC, in any case; other modes change nothing
		// but still count as handled.
		if (MODE_CHARACTER.equalsIgnoreCase(value))
		{
			methodReportProperties.setTargetType(MethodReportTargetTypeEnum.TEXT);
		}
		else if (MODE_BITMAP.equalsIgnoreCase(value))
		{
			methodReportProperties.setTargetType(MethodReportTargetTypeEnum.GRAPHIC);
		}

		return true;
	}

	private boolean overrideOrientation(MethodReportSystemParametersEnum reportSystemParameter, String value)
	{
		if (!reportSystemParameter.equals(MethodReportSystemParametersEnum.ORIENTATION))
		{
			return false;
		}
		// fromString receives REPORT as its fallback, and a null result still leaves the
		// orientation unchanged.
		MethodReportOrientationEnum orientation = MethodReportOrientationEnum.fromString(value);

		if (orientation != null)
		{
			methodReportProperties.setOrientation(orientation);
		}

		return true;
	}

	public void setMethodReportProperties(MethodReportProperties methodReportProperties)
	{
		this.methodReportProperties = methodReportProperties;
	}

	public void setValueGetter(MethodFeatureValueGetter valueGetter)
	{
		this.valueGetter = valueGetter;
	}

	public void setMetaMethod(MetaMethod metaMethod)
	{
		this.metaMethod = metaMethod;
	}

	public String getParameters()
	{
		return parameters;
	}

	/**
	 * Returns true when the given constant is the one it handles, even if the value could not be
	 * applied, which stops the chain in overridePrintProperties.
	 */
	private interface OverrideLambda
	{
		boolean override(MethodReportSystemParametersEnum reportSystemParameter, String value);
	}
}
