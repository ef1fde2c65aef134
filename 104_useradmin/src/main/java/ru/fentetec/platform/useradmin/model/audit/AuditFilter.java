package ru.fentetec.platform.useradmin.model.audit;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Отбор записей журнала: по тексту действия, пользователю и периоду.
 */
@Data
public class AuditFilter {
    @JsonProperty("action")
    private String action;
    @JsonProperty("username")
    private String username;
    @JsonProperty("from")
    private Date from;
    @JsonProperty("to")
    private Date to;
}
