package ru.fentetec.platform.useradmin.model.subject.group;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;
import lombok.EqualsAndHashCode;
import ru.fentetec.platform.useradmin.model.subject.Subject;
import ru.fentetec.platform.useradmin.model.subject.details.NetworkNameInformation;
import ru.fentetec.platform.useradmin.model.subject.user.details.CreationInformation;

/*
**	Данные группы
**
*/
@Data
@EqualsAndHashCode(callSuper = true)
public class Group extends Subject {

	/**
	 * Declaring the Subject constructor removes the implicit no-argument one, so this keeps it for
	 * Jackson to build a Group from JSON.
	 */
	public Group() {}
	/**
	 * Only main and description are carried over; the other fields stay null until set.
	 */
	public Group(Subject subject) { super.setMain(subject.getMain()); super.setDescription(subject.getDescription());	}
	//Техническая информация для набора данных
	//Номер строки  в текущем представлении
	@JsonProperty("rowNumber")
	private Integer			rowNumber;
	//Общее количество строк в текущем представлении
	@JsonProperty("totalRows")
	private Integer			totalRows;

	//Техническая информация для обслуживания логики пользовательского пути
	@JsonProperty("networkname")
	private NetworkNameInformation networkName;

	//Техническая информация для аудита
	@JsonProperty("creation")
	private CreationInformation  creation;

}
