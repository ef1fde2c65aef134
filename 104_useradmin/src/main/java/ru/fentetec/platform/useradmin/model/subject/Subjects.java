/*
 * One page of subjects plus the total number found, so a client can page through results.
 */
package ru.fentetec.platform.useradmin.model.subject;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Страница субъектов и общее число найденных.
 */
@Data
public class Subjects {
	@JsonProperty("list")
	private List<Subject> list;
	/**
	 * A primitive int, so it reads 0 when never set.
	 */
	@JsonProperty("totalRows")
	private int totalRows;
}
