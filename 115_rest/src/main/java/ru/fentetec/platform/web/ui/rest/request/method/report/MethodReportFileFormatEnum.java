/*
 * Lists the report output formats, each pairing a stored string with the media type used for it.
 * Jackson reads a format through fromString and writes it as the stored string from toString,
 * while fromStringValue maps report parameter text onto a constant.
 */
package ru.fentetec.platform.web.ui.rest.request.method.report;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.common.net.MediaType;

import ru.fentetec.platform.web.ui.rest.Constants;
import ru.fentetec.platform.web.ui.rest.model.EnumUtils;

public enum MethodReportFileFormatEnum {
	@JsonProperty(value = "text") TEXT("", Constants.TEXT_MEDIATYPE), @JsonProperty(value = "dostext") DOSTEXT(
			"DOS", Constants.DOS_TEXT_MEDIATYPE), @JsonProperty(value = "html") HTML("HTML",
					MediaType.HTML_UTF_8), @JsonProperty(value = "pdf") PDF("PDF", MediaType.PDF), @JsonProperty(
							value = "rtf") RTF("RTF", MediaType.RTF_UTF_8), @JsonProperty(value = "printer") PRINTER("DFLT",
									MediaType.OCTET_STREAM);

	@JsonCreator
	public static MethodReportFileFormatEnum fromString(String value) {
		return EnumUtils.convertFromName(MethodReportFileFormatEnum.class, value, null);
	}

	/**
	 * Matches by stored value, not constant name, for the DESFORMAT override; TEXT and PRINTER
	 * store values unlike their names, so those names are rewritten case-insensitively first, e.g.
	 * "printer" becomes "DFLT" and resolves to PRINTER, while "PDF" passes through unchanged.
	 */
	public static MethodReportFileFormatEnum fromStringValue(String value) {
		String valueStr = value;
		if ("TEXT".equalsIgnoreCase(value)) {
			valueStr = "";
		} else if ("PRINTER".equalsIgnoreCase(value)) {
			valueStr = "DFLT";
		}

		return EnumUtils.convert(MethodReportFileFormatEnum.class, valueStr, null);
	}

	@JsonValue
	@Override
	public String toString() {
		return value;
	}

	public MediaType getMediaType() {
		return mediaType;
	}

	private final String value;
	private final MediaType mediaType;

	private MethodReportFileFormatEnum(String value, MediaType mediaType) {
		this.value = value;
		this.mediaType = mediaType;
	}
}
