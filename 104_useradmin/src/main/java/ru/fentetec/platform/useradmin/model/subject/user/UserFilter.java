package ru.fentetec.platform.useradmin.model.subject.user;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSetter;
import com.fasterxml.jackson.annotation.Nulls;

import java.util.HashSet;
import java.util.Set;

import lombok.Data;
import lombok.ToString;

/*
**	Фильтр представления пользователей
**
*/
@Data
@ToString
public class UserFilter {
	//Роли
	@JsonSetter(nulls = Nulls.AS_EMPTY)
	Set<String> roles = new HashSet<>();

	//Статус блокировки
	@JsonProperty("lock_status")
	@JsonSetter(nulls = Nulls.AS_EMPTY)
	Set<String> lockStatus = new HashSet<>();
}
