/*
 * Holds one column of a view print pattern: alias, position, width, totals operation, quoting and
 * alignment. Identity is the view id, print name and alias, all plain strings, so position, width
 * and formatting can change without changing equality or hash.
 */
package ru.fentetec.platform.core.container.orm.metamodel;

import java.io.Serializable;
import java.util.Objects;

import ru.fentetec.platform.core.container.orm.CoreObject;

/**
 * Колонка шаблона печати представления (таблица CRITERIA_PRINT_COLUMNS), ключ - представление,
 * имя шаблона и псевдоним колонки.
 */
public class MetaViewPrintColumn extends CoreObject implements Serializable {

	private static final long serialVersionUID = 1L;

	private String viewId;
	private String printName;
	private String alias;
	private Integer position;
	private Integer width;
	private String oper;
	private String quote;
	private String align;

	/**
	 * viewId and printName have no setters here, unlike alias.
	 */
	public String getViewId() {
		return viewId;
	}

	public String getPrintName() {
		return printName;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	/**
	 * A missing position reads as 0, as does a missing width.
	 */
	public int getPosition() {
		// Before any setPosition call the getter returns 0, the same as an explicit 0, so unset
		// and zero cannot be told apart.
		return position == null ? 0 : position.intValue();
	}

	public void setPosition(int position) {
		this.position = Integer.valueOf(position);
	}

	public int getWidth() {
		return width == null ? 0 : width.intValue();
	}

	public void setWidth(int width) {
		this.width = Integer.valueOf(width);
	}

	/**
	 * Totals computed for the column.
	 */
	public String getOper() {
		return oper;
	}

	public void setOper(String oper) {
		this.oper = oper;
	}

	public String getQuote() {
		return quote;
	}

	public void setQuote(String quote) {
		this.quote = quote;
	}

	public String getAlign() {
		return align;
	}

	public void setAlign(String align) {
		this.align = align;
	}

	@Override
	public boolean equals(Object obj) {
		// Uses instanceof, so a subclass instance with the same three key strings counts as equal.
		if (obj instanceof MetaViewPrintColumn) {
			MetaViewPrintColumn other = (MetaViewPrintColumn) obj;
			return Objects.equals(viewId, other.viewId) && Objects.equals(printName, other.printName)
					&& Objects.equals(alias, other.alias);
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Hashes the three key fields equals compares; setAlias on a column already in a hashed
		// collection changes its hash.
		return Objects.hash(viewId, printName, alias);
	}
}
