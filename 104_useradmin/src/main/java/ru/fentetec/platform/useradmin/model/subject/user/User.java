package ru.fentetec.platform.useradmin.model.subject.user;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.model.subject.user.details.AuthDomainInformation;
import ru.fentetec.platform.useradmin.model.subject.user.details.AuthenticationInformation;
import ru.fentetec.platform.useradmin.model.subject.user.details.CreationInformation;
import ru.fentetec.platform.useradmin.model.subject.user.details.LockInformation;
import ru.fentetec.platform.useradmin.model.subject.user.details.roles.RoleInformation;

/*
**	Набор данных пользователя
**
*/
@Getter
@Setter
@EqualsAndHashCode(callSuper = true)
public class  User extends Subject {
	//Информация для аутентификации
	@JsonProperty("authentication")
	private AuthenticationInformation authentication;

	//Домен аутентификации
	@JsonProperty("authDomain")
	private AuthDomainInformation authDomain;

	//Роли
	@JsonProperty("roles")
	private RoleInformation roles;

	//Информация о блокировке учетной записи пользователя
	@JsonProperty("lock")
	private LockInformation lock;

	//Профиль системы
	@JsonProperty("profile")
	private String profile;

	//ЭЦП
	@JsonProperty("trust")
	private Integer trust;

	//Пользователь Oracle
	@JsonProperty("oracleUser")
	private boolean oracleUser;

	//Принадлежность к домену
	@JsonProperty("domainId")
	private String domainId;

	//Техническая информация для набора данных
	//Номер строки  в текущем представлении
	@JsonProperty("rowNumber")
	private Integer			rowNumber;
	//Общее количество строк в текущем представлении
	@JsonProperty("totalRows")
	private Integer			totalRows;

	//Техническая информация для аудита
	@JsonProperty("creation")
	private CreationInformation  creation;

}
