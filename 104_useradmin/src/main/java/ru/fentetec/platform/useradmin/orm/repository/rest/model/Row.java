/*
 * Holds one row's items in order. The list starts empty, and setItems stores the given list
 * itself.
 */
package ru.fentetec.platform.useradmin.orm.repository.rest.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Строка представления: значения по столбцам.
 */
public class Row {
	List<Item> items = new ArrayList<>();

	public List<Item> getItems() {
		return items;
	}

	public void setItems(List<Item> items) {
		this.items = items;
	}
}
