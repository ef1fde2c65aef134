/*
 * One page of users plus the total found; totalRows is a primitive int that defaults to 0.
 */
package ru.fentetec.platform.useradmin.model.subject.user;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Страница пользователей и общее число найденных.
 */
@Data
public class Users {
	@JsonProperty("list")
	private List<User> list;
	@JsonProperty("totalRows")
	private int totalRows;
}
