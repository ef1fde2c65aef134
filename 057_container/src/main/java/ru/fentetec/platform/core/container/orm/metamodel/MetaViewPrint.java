/*
 * Holds one print pattern of a view: layout settings kept as strings plus a list of columns.
 * Identity is the owner view id and the pattern name, so header, format and columns take no part
 * in equals or hashCode. Each MetaViewPrintColumn carries its own viewId and printName strings
 * rather than a reference back to this object.
 */
package ru.fentetec.platform.core.container.orm.metamodel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import ru.fentetec.platform.core.container.orm.CoreObject;

/**
 * Шаблон печати представления (таблица CRITERIA_PRINTS), ключ - представление и имя шаблона.
 */
public class MetaViewPrint extends CoreObject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Protected, unlike the other fields, and both are key parts: changing either while the object
	 * is in a hashed set or map changes its hash.
	 */
	protected MetaView ownerView;
	protected String name;
	private String header;
	private String fontName;
	private String format;
	private String outFile;
	private String keys;
	private String delimiter;
	private String quote;
	private String page;
	private List<MetaViewPrintColumn> columns;

	public MetaView getOwnerView() {
		return ownerView;
	}

	public void setOwnerView(MetaView ownerView) {
		this.ownerView = ownerView;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getOutFile() {
		return outFile;
	}

	public void setOutFile(String outFile) {
		this.outFile = outFile;
	}

	public String getKeys() {
		return keys;
	}

	public void setKeys(String keys) {
		this.keys = keys;
	}

	public String getDelimiter() {
		return delimiter;
	}

	public void setDelimiter(String delimiter) {
		this.delimiter = delimiter;
	}

	public String getQuote() {
		return quote;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	/**
	 * Columns of the pattern; created empty on first access unless set.
	 */
	public List<MetaViewPrintColumn> getColumns() {
		// Created lazily so callers can add without a null check; after setColumns(null) the next
		// call creates a fresh empty list.
		if (columns == null) {
			columns = new ArrayList<MetaViewPrintColumn>();
		}
		return columns;
	}

	/**
	 * Stores the given list itself, so later changes to it show through getColumns.
	 */
	public void setColumns(List<MetaViewPrintColumn> columns) {
		this.columns = columns;
	}

	/**
	 * Identity is the view id plus the pattern name, the key of CRITERIA_PRINTS.
	 */
	@Override
	public boolean equals(Object obj) {
		// Uses instanceof, so a subclass instance with the same view id and name counts as equal.
		if (obj instanceof MetaViewPrint) {
			MetaViewPrint other = (MetaViewPrint) obj;
			return Objects.equals(getOwnerViewId(), other.getOwnerViewId()) && Objects.equals(name, other.name);
		}
		return false;
	}

	@Override
	public int hashCode() {
		return Objects.hash(getOwnerViewId(), name);
	}

	/**
	 * A missing view gives a null id; two patterns without a view and with the same name are then
	 * equal.
	 */
	private String getOwnerViewId() {
		return ownerView == null ? null : ownerView.getId();
	}
}
