/*
 * Holds a view result: its links, Column descriptions and Row entries, plus tryInSeconds.
 */
package ru.fentetec.platform.useradmin.orm.repository.rest.model;

import java.util.ArrayList;
import java.util.List;

public class ResponseView {
	/**
	 * The three lists start empty, so a getter returns null only after a setter was given null.
	 */
	List<Link> links = new ArrayList<>();
	List<Column> columns = new ArrayList<>();
	List<Row> rows = new ArrayList<>();
	/**
	 * Boxed Integer, so it stays null when never set.
	 */
	Integer tryInSeconds;

	public List<Link> getLinks() {
		return links;
	}
	public List<Column> getColumns() {
		return columns;
	}
	public List<Row> getRows() {
		return rows;
	}
	public Integer getTryInSeconds() {
		return tryInSeconds;
	}
	public void setLinks(List<Link> links) {
		this.links = links;
	}
	public void setColumns(List<Column> columns) {
		this.columns = columns;
	}
	public void setRows(List<Row> rows) {
		this.rows = rows;
	}
	public void setTryInSeconds(Integer tryInSeconds) {
		this.tryInSeconds = tryInSeconds;
	}
}
