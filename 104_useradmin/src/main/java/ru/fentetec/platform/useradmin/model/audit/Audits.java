package ru.fentetec.platform.useradmin.model.audit;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Страница журнала аудита и общее число записей.
 */
@Data
public class Audits {
    @JsonProperty("list")
    private List<Audit> list;
    @JsonProperty("totalRows")
    private Integer totalRows;
}
