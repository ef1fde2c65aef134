/*
 * Turns a report method's RTF template into PDF bytes by filling `{alias}` placeholders with
 * formatted values read from an interface package. The public compose checks the license, reads
 * every alias value through the opened package, closes it, and then loads the template. It applies
 * margins and A4 paper, then runs three document passes in a fixed order: alias substitution,
 * macro hiding and space replacement. The first two passes share ReplacerHandler, which isolates
 * the exact runs a regex match covers so a subclass can restyle them. The third replaces plain
 * spaces across the whole range.
 */
package ru.fentetec.platform.web.ui.runtime.rtf;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import ru.fentetec.platform.aspose.words.ControlCharPlatform;
import ru.fentetec.platform.aspose.words.ConvertUtilPlatform;
import ru.fentetec.platform.aspose.words.DocumentBuilderPlatform;
import ru.fentetec.platform.aspose.words.DocumentPlatform;
import ru.fentetec.platform.aspose.words.FontPlatform;
import ru.fentetec.platform.aspose.words.LicensePlatform;
import ru.fentetec.platform.aspose.words.NodePlatform;
import ru.fentetec.platform.aspose.words.NodeTypePlatform;
import ru.fentetec.platform.aspose.words.PageSetupPlatform;
import ru.fentetec.platform.aspose.words.PaperSizePlatform;
import ru.fentetec.platform.aspose.words.ReplacingArgsPlatform;
import ru.fentetec.platform.aspose.words.ReplacingHandlerPlatform;
import ru.fentetec.platform.aspose.words.RunPlatform;
import ru.fentetec.platform.aspose.words.SaveFormatPlatform;
import ru.fentetec.platform.aspose.words.UnderlinePlatform;
import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.util.Properties;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.metamodel.MetaAlias;
import ru.fentetec.platform.web.ui.metamodel.MetaClass;
import ru.fentetec.platform.web.ui.metamodel.MetaMethod;
import ru.fentetec.platform.web.ui.metamodel.MetaModelHelper;
import ru.fentetec.platform.web.ui.runtime.IBaseInterfacePackage;
import ru.fentetec.platform.web.ui.runtime.IInterfacePackage;

public class PDFComposer
{
	/**
	 * Alias type names compared with MetaAlias.getType() in getFormattedValues; OLE picks the CLOB
	 * read path, and the other three pick a formatter.
	 */
	private static final String NUMBER_TYPE_NAME = "NUMBER";
	private static final String DATE_TYPE_NAME = "DATE";
	private static final String CHECK_TYPE_NAME = "CHECK";
	private static final String OLE_TYPE_NAME = "OLE";

	/**
	 * One document pass; the compose steps invoke each implementation once, in sequence, through
	 * update.
	 */
	private static interface IUpdater
	{
		public void update() throws UIException;
	}

	private static abstract class SimpleReplacer implements IUpdater
	{
		protected DocumentPlatform document;

		protected SimpleReplacer(DocumentPlatform document)
		{
			this.document = document;
		}
	}

	/**
	 * Runs one regex search over the whole document range, sends each match to the subclass's
	 * handler, and wraps any failure in a UIException.
	 */
	private static abstract class RegexPatternReplacer extends SimpleReplacer
	{
		protected RegexPatternReplacer(DocumentPlatform document)
		{
			super(document);
		}

		@Override
		public void update() throws UIException
		{
			try
			{
				document.getRange().replace(getReplacedRegexPattern(), getReplacerHandler(), false);
			}
			catch (Exception e)
			{
				throw new UIException(e.getMessage(), e);
			}
		}

		protected abstract Pattern getReplacedRegexPattern();

		protected abstract ReplacingHandlerPlatform getReplacerHandler();
	}

	/**
	 * Cuts runs so that one match maps onto whole runs, then passes only those runs to updateRuns.
	 * A match may start inside a run and span several runs.
	 */
	private static abstract class ReplacerHandler extends ReplacingHandlerPlatform
	{
		public int replacing(ReplacingArgsPlatform args) throws Exception
		{
			NodePlatform currentNode = args.getMatchNode();
			// A match that starts inside a run has its run cut at the offset; the part returned by
			// splitRun begins exactly at the match.
			if (args.getMatchOffset() > 0)
				currentNode = splitRun(currentNode.convertToRunPlatform(), args.getMatchOffset()).convertToNodePlatform();

			ArrayList<RunPlatform> runs = new ArrayList<RunPlatform>();

			// Takes whole runs while each fits in the unmatched length. Example: for "{name}" (6)
			// over runs "{na" and "me} x", "{na" is taken, leaving 3, and the loop stops at "me}
			// x" (5 > 3).
			int remainingLength = args.getMatch().group().length();
			while (remainingLength > 0 && currentNode != null && currentNode.getText().length() <= remainingLength)
			{
				runs.add(currentNode.convertToRunPlatform());
				remainingLength -= currentNode.getText().length();

				// переход к следующему узлу типа Run (21)
				do
				{
					currentNode = currentNode.getNextSibling();
				}
				while (currentNode != null && currentNode.getNodeType() != NodeTypePlatform.RUN);
			}

			// A match ending inside a run gets that run cut at the remaining length; currentNode
			// keeps the front part ("me}" in the example), and only that part is collected.
			if (currentNode != null && remainingLength > 0)
			{
				splitRun(currentNode.convertToRunPlatform(), remainingLength);
				runs.add(currentNode.convertToRunPlatform());
			}

			updateRuns(runs);

			return 1;
		}

		protected abstract void updateRuns(ArrayList<RunPlatform> runs) throws Exception;

		/**
		 * Clones the run with its formatting, keeps text before position in the original, and
		 * inserts the remainder as a new sibling right after it. Example: "Hi {na" at 3 leaves "Hi
		 * " and returns "{na".
		 */
		private static RunPlatform splitRun(RunPlatform run, int position) throws Exception
		{
			RunPlatform afterRun = run.deepClone(true);
			afterRun.setText(run.getText().substring(position));
			run.setText(run.getText().substring(0, 0 + position));
			run.getParentNode().insertAfter(afterRun, run);
			return afterRun;
		}
	}

	private static class AliasesReplacer extends RegexPatternReplacer
	{
		private static final String ALIAS_START = "\\{";
		private static final String ALIAS_END = "\\}";

		/**
		 * Matches a brace pair around one or more characters that are neither braces nor line
		 * breaks, so a placeholder never spans lines or nests.
		 */
		private static final Pattern REPLACED_ALIAS_REGEX_PATTERN = Pattern
				.compile(ALIAS_START + "[^\\{\\}\\r\\n]+" + ALIAS_END);
		private static final Color REPLACED_ALIAS_COLOR = new Color(0, 0, 153, 0);

		/**
		 * Alias-to-value map handed unchanged to each new handler; it is never modified here.
		 */
		private Map<String, String> values;

		public AliasesReplacer(DocumentPlatform document, Map<String, String> values)
		{
			super(document);
			this.values = values;
		}

		private static class AliasesReplacerHandler extends ReplacerHandler
		{
			private Map<String, String> values;

			public AliasesReplacerHandler(Map<String, String> values)
			{
				this.values = values;
			}

			@Override
			protected void updateRuns(ArrayList<RunPlatform> runs) throws Exception
			{
				// All matched runs are emptied and their joined text rebuilt, so the value goes
				// into one run even if the placeholder was split across formatting changes.
				StringBuilder aliasText = new StringBuilder();
				for (RunPlatform part : runs)
				{
					aliasText.append(part.getText());
					part.setText("");
				}
				if (!runs.isEmpty())
				{
					RunPlatform run = runs.get(0);
					String value;

					String alias = aliasText.toString();
					// Strips the outer braces and trims, so "{ name }" looks up "name". A name
					// absent from the map becomes an empty string, not the placeholder.
					alias = alias.substring(1, alias.length() - 1).trim();

					value = null;
					if (values.containsKey(alias))
					{
						value = values.get(alias);
						value = setCorrectLineFeedChar(value);
					}
					else
						value = "";

					// Only the first run receives the value and the highlight; the other matched
					// runs stay empty.
					run.setText(value);

					run.getFont().setColor(REPLACED_ALIAS_COLOR);
					run.getFont().setBold(true);
				}
			}

			private String setCorrectLineFeedChar(String value)
			{
				// CR_LF is replaced before LF so that a CRLF pair becomes one CR rather than two.
				return (value != null) ? value.replace(ControlCharPlatform.CR_LF, ControlCharPlatform.CR).replace(
						ControlCharPlatform.LF, ControlCharPlatform.CR) : value;
			}
		}

		@Override
		protected ReplacingHandlerPlatform getReplacerHandler()
		{
			return new AliasesReplacerHandler(values);
		}

		@Override
		protected Pattern getReplacedRegexPattern()
		{
			return REPLACED_ALIAS_REGEX_PATTERN;
		}
	}

	private static class MacrosHider extends RegexPatternReplacer
	{
		private static final String MACRO_START = "<!--";
		private static final String MACRO_END = "-->";

		private static class MacrosHiderHandler extends ReplacerHandler
		{
			private MacrosHiderHandler()
			{

			}

			@Override
			protected void updateRuns(ArrayList<RunPlatform> runs) throws Exception
			{
				for (RunPlatform run : runs)
				{
					FontPlatform macroFont = run.getFont();
					macroFont.setBold(true);
					macroFont.setUnderline(UnderlinePlatform.SINGLE);
					macroFont.setColor(MACRO_COLOR);
					macroFont.setHidden(true);
				}
			}
		}

		/**
		 * Matches a comment-style marker whose body holds only spaces, tabs and word characters.
		 * Because hiding runs after alias substitution, substituted values that match are hidden
		 * too.
		 */
		private static final Pattern REPLACED_MACRO_REGEX_PATTERN = Pattern.compile(MACRO_START
				+ "[ \\t\\w]*" + MACRO_END);
		private static final Color MACRO_COLOR = new Color(0, 140, 0, 0);

		public MacrosHider(DocumentPlatform document)
		{
			super(document);
		}

		@Override
		protected ReplacingHandlerPlatform getReplacerHandler()
		{
			return new MacrosHiderHandler();
		}

		@Override
		protected Pattern getReplacedRegexPattern() {
			return REPLACED_MACRO_REGEX_PATTERN;
		}
	}

	/*
	Заменяет пробелы неразрывными пробелами, обрамлёнными пробелами нулевой ширины
	 */
	private static class SpacesReplacer extends SimpleReplacer
	{
		private static final String SPACE_REPLACEABLE_STRING = Character.toString(' ');
		private static final String ZERO_WIDTH_SPACE_STRING = Character.toString((char) 8203);
		private static final String SPACE_REPLACING_STRING = ZERO_WIDTH_SPACE_STRING + ControlCharPlatform.NON_BREAKING_SPACE + ZERO_WIDTH_SPACE_STRING;

		protected SpacesReplacer(DocumentPlatform document)
		{
			super(document);
		}

		@Override
		public void update() throws UIException {
			try
			{
				// Runs last, so spaces in substituted values and in hidden macro text are also
				// replaced.
				document.getRange().replace(SPACE_REPLACEABLE_STRING, SPACE_REPLACING_STRING, true, false);
			}
			catch (Exception e)
			{
				throw new UIException(e.getMessage(), e);
			}
		}
	}

	/**
	 * Delimiters around the date format inside an alias's properties string, read by
	 * getDateFormat.
	 */
	private static final String DATE_FORMAT_PROPERTY_START = "|DF ";
	private static final String DATE_FORMAT_PROPERTY_END = "|";

	/**
	 * Keys in the method's Properties giving page margins in millimetres.
	 */
	private static final String MARGIN_TOP_PROPERTY = "MARGT";
	private static final String MARGIN_BOTTOM_PROPERTY = "MARGB";
	private static final String MARGIN_LEFT_PROPERTY = "MARGL";
	private static final String MARGIN_RIGHT_PROPERTY = "MARGR";

	private static final String ASPOSE_LICENSE_ERROR = "Не удалось загрузить лицензию Aspose.Words";

	public static byte[] compose(IBaseInterfacePackage caller, String command) throws UIException
	{
		// The license is checked before any interface package is opened; a failure stops compose
		// at once.
		LicensePlatform license = new LicensePlatform();
		try
		{
			license.checkLicense();
		}
		catch (Exception e)
		{
			throw new UIException(ASPOSE_LICENSE_ERROR, e);
		}

		IInterfacePackage ip = caller.openInterfacePackageAbove(command);
		MetaMethod method = ip.getMethod();

		Map<String, String> values = null;
		// When the value read throws, a failure from close is swallowed so the first exception
		// propagates. When the read succeeded, a failure from close is thrown instead of the
		// result.
		boolean wasError = true;
		try
		{
			values = getFormattedValues(ip, method);
			wasError = false;
		}
		finally
		{
			try
			{
				ip.close();
			}
			catch (UIException e)
			{
				if (!wasError)
					throw e;
			}
		}
		// получение формы отчета
		return compose(method.getRTFTemplate(), values, method.getProperties());
	}

	private static byte[] compose(String template, Map<String, String> values, Properties properties) throws UIException
	{
		try
		{
			InputStream stream;
			// The template string is encoded as UTF-8 bytes so the document loader can read it as
			// a stream.
			stream = new ByteArrayInputStream(template.getBytes(StandardCharsets.UTF_8));
			DocumentPlatform document = new DocumentPlatform(stream);

			// Page setup is applied before the text passes, which then run in the order aliases,
			// macros, spaces.
			setMargins(document, properties);

			replaceAliases(document, values);
			hideMacros(document);
			normalizeSpaces(document);

			// 40 - формат сохранения PDF
			ByteArrayOutputStream streamPDFOut = new ByteArrayOutputStream();
			document.save(streamPDFOut, SaveFormatPlatform.PDF);

			return streamPDFOut.toByteArray();
		}
		catch (Exception e)
		{
			throw new UIException(e.getMessage(), e);
		}
	}

	private static void replaceAliases(DocumentPlatform document, Map<String, String> values) throws UIException
	{
		update(new AliasesReplacer(document, values));
	}

	private static void hideMacros(DocumentPlatform document) throws UIException
	{
		update(new MacrosHider(document));
	}

	private static void normalizeSpaces(DocumentPlatform document) throws Exception {
		update(new SpacesReplacer(document));
	}

	private static void update(IUpdater updater) throws UIException
	{
		updater.update();
	}

	/**
	 * Each margin comes from the properties as an integer millimetre value and is converted to
	 * points before it is set; the paper size is then fixed to A4.
	 */
	private static void setMargins(DocumentPlatform document, Properties properties) throws UIException
	{
		try
		{
			DocumentBuilderPlatform docBuilder = new DocumentBuilderPlatform(document);
			PageSetupPlatform docPS = docBuilder.getPageSetup();
			docPS.setTopMargin(ConvertUtilPlatform.millimeterToPoint(properties.getInt(MARGIN_TOP_PROPERTY)));
			docPS.setBottomMargin(ConvertUtilPlatform.millimeterToPoint(properties.getInt(MARGIN_BOTTOM_PROPERTY)));
			docPS.setLeftMargin(ConvertUtilPlatform.millimeterToPoint(properties.getInt(MARGIN_LEFT_PROPERTY)));
			docPS.setRightMargin(ConvertUtilPlatform.millimeterToPoint(properties.getInt(MARGIN_RIGHT_PROPERTY)));

			docPS.setPaperSize(PaperSizePlatform.A4);
		}
		catch (Exception e)
		{
			throw new UIException(e.getMessage(), e);
		}
	}

	/**
	 * Builds a map with one entry per alias, keyed by the alias name. A later alias with the same
	 * name overwrites an earlier one in the HashMap.
	 */
	private static Map<String, String> getFormattedValues(IInterfacePackage ip, MetaMethod method) throws UIException
	{
		Map<String, String> formattedValues = new HashMap<String, String>();

		List<MetaAlias> aliases = method.getAliases();
		for (MetaAlias alias : aliases)
		{
			String formattedValue = "";
			String rawValue;

			if (alias.getType().equals(OLE_TYPE_NAME))
			{
				// For OLE aliases the "%THIS%." prefix, 7 characters, is cut off the qualifier and
				// the rest names the CLOB value to read.
				String paramValue = alias.getQualifier().substring("%THIS%.".length());
				rawValue = ip.getCLOBValue(paramValue);
			}
			else
			{
				rawValue = ip.getStringValue(alias.getQualifier());
			}

			// An empty raw value skips all formatting and is stored as an empty string.
			if (!rawValue.isEmpty())
			{
				switch (alias.getType())
				{
					case NUMBER_TYPE_NAME:
						// For numbers, the scale comes from the metaclass the qualifier resolves
						// to and is passed to the number formatter.
						MetaClass bindableClass = MetaModelHelper.getClassByQualifier(method, alias.getQualifier(),
								BaseClass.NUMBER);
						Integer scale = bindableClass.getScale();
						formattedValue = PDFDataFormatter.getFormattedNumberValue(rawValue, scale);
						break;

					case DATE_TYPE_NAME:
						String dateFormat = getDateFormat(alias.getProperties());
						formattedValue = PDFDataFormatter.getFormattedDateValue(rawValue, dateFormat);
						break;

					case CHECK_TYPE_NAME:
						formattedValue = PDFDataFormatter.getFormattedCheckValue(rawValue);
						break;

					default:
						formattedValue = rawValue;
						break;
				}
			}

			formattedValues.put(alias.getAlias(), formattedValue);
		}

		return formattedValues;
	}

	/**
	 * Without a properties string or without the "|DF " marker the format is "dd/MM/yyyy". A
	 * missing closing "|" takes the rest of the string. For example, "|DF DD.mm.yyyy|" becomes
	 * "dd.MM.yyyy".
	 */
	private static String getDateFormat(String propertiesString)
	{
		String format = "";
		int startIndex = -1;

		if (propertiesString != null)
			startIndex = propertiesString.indexOf(DATE_FORMAT_PROPERTY_START);

		if (startIndex == -1)
			return "dd/MM/yyyy";

		// Moves past the four-character marker; for "|DF dd.MM.yyyy|" the start goes from 0 to 4
		// and the end is the "|" found at 14.
		startIndex += DATE_FORMAT_PROPERTY_START.length();
		int endIndex = propertiesString.indexOf(DATE_FORMAT_PROPERTY_END, startIndex);
		if (endIndex == -1)
			endIndex = propertiesString.length();

		format = propertiesString.substring(startIndex, endIndex);
		format = format.replace("D", "d").replace("m", "M").replace("Y", "y");

		return format;
	}
}
