/*
 * One journal entry as returned to a client: when it happened, who did it and its text.
 */
package ru.fentetec.platform.useradmin.model.audit;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * Запись журнала аудита.
 */
@Data
public class Audit {
    @JsonProperty("date")
    private Date date;
    @JsonProperty("user")
    private String user;
    @JsonProperty("text")
    private String text;
}
