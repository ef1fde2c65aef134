/*
 * Pairs an alias with one Content entry; both stay null until set.
 */
package ru.fentetec.platform.useradmin.orm.repository.rest.model;

public class Item {
	String alias;
	Content content;
	public String getAlias() {
		return alias;
	}
	public Content getContent() {
		return content;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public void setContent(Content content) {
		this.content = content;
	}
}
