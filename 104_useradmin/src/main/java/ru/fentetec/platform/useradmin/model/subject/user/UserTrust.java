package ru.fentetec.platform.useradmin.model.subject.user;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.Collection;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;

/*
**	Набор данных доверия пользователю
**
*/
@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
public class UserTrust extends User {
	//Доверенные субъекты
	@JsonProperty("included")
	private Collection<User> included = new ArrayList<>();

	//Недоверенные субъекты
	@JsonProperty("excluded")
	private Collection<User> excluded = new ArrayList<>();

}
