/*
 * Prompt details for one method version, parsed from JSON through the @Key fields. Of these fields
 * the filter reads only promptResourceId.
 */
package ru.fentetec.platform.web.auth.filter.rsa.model;

import com.google.api.client.util.Key;

public class MethodPrompt {

	/**
	 * Passed to Messages.get as a key, and the text it returns becomes the password field's
	 * placeholder.
	 */
	@Key		private String promptResourceId;
	@Key		private String defaultText;
	@Key		private String formatRegex;
	@Key		private String defaultValue;
	/**
	 * Boolean and Integer wrappers stay null when the JSON omits a value, which is not the same as
	 * false or zero.
	 */
	@Key		private Boolean valueBeingDefined;
	@Key		private Boolean sensitive;
	@Key		private Integer minLength;
	@Key		private Integer maxLength;

	public MethodPrompt() {

	}

	public String getPromptResourceId() {
		return promptResourceId;
	}
	public void setPromptResourceId(String promptResourceId) {
		this.promptResourceId = promptResourceId;
	}
	public String getDefaultText() {
		return defaultText;
	}
	public void setDefaultText(String defaultText) {
		this.defaultText = defaultText;
	}
	public String getFormatRegex() {
		return formatRegex;
	}
	public void setFormatRegex(String formatRegex) {
		this.formatRegex = formatRegex;
	}
	public String getDefaultValue() {
		return defaultValue;
	}
	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}
	public Boolean getValueBeingDefined() {
		return valueBeingDefined;
	}
	public void setValueBeingDefined(Boolean valueBeingDefined) {
		this.valueBeingDefined = valueBeingDefined;
	}
	public Boolean getSensitive() {
		return sensitive;
	}
	public void setSensitive(Boolean sensitive) {
		this.sensitive = sensitive;
	}
	public Integer getMinLength() {
		return minLength;
	}
	public void setMinLength(Integer minLength) {
		this.minLength = minLength;
	}
	public Integer getMaxLength() {
		return maxLength;
	}
	public void setMaxLength(Integer maxLength) {
		this.maxLength = maxLength;
	}

}
