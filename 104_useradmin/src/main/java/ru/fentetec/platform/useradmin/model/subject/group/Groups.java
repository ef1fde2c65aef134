/*
 * One page of groups plus the total found; totalRows is a primitive int that defaults to 0.
 */
package ru.fentetec.platform.useradmin.model.subject.group;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Страница групп и общее число найденных.
 */
@Data
public class Groups {
	@JsonProperty("list")
	private List<Group> list;
	@JsonProperty("totalRows")
	private int totalRows;
}
