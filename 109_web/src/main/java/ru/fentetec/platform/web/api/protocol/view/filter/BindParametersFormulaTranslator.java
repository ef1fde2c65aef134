/*
 * Formula translator that puts a '?' placeholder in place of every literal and ignores the value
 * itself. A date takes two placeholders, "?, ?", while curly braces and double quotes in the
 * formula are left as they are.
 */
package ru.fentetec.platform.web.api.protocol.view.filter;

public class BindParametersFormulaTranslator implements IFormulaTranslator {

	@Override
	public String replaceCurveBrakets(String sInitialFormula) {
		return sInitialFormula;
	}

	@Override
	public String translateDateValue(String sValue, boolean bHasTime, String sType) {
		return "?, ?";
	}

	@Override
	public String translateStringValue(String sValue, boolean bDuplicateQuotes,
                                       boolean bIsNvarchar, String type) {
		return "?";
	}

	@Override
	public String translateValue(String sValue, boolean bIsString, String type) {
		return "?";
	}

	@Override
	public String replaceDoubleQuotes(String sInitialFormula) {
		return sInitialFormula;
	}
}
