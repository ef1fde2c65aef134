/*
 * Root of the JSON report description: the list of binds and the list of reports, filled by
 * Jackson through Lombok-generated accessors.
 */
package ru.fentetec.platform.useradmin.reports.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

import lombok.Data;
import ru.fentetec.platform.useradmin.reports.model.bind.Bind;

@Data
public class ReportsModel {

    @JsonProperty("binds")
    List<Bind> binds;

    @JsonProperty("reports")
    List<Report> reports;

}
