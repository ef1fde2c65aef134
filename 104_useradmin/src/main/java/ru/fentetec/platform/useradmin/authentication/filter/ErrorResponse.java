/*
 * Error body for a failed token check, serialised through the Lombok getter as a single "message"
 * field. Example: new ErrorResponse("expired").toJson() gives {"message":"expired"}, and a null
 * message gives {"message":null}.
 */
package ru.fentetec.platform.useradmin.authentication.filter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.Getter;

/**
 * Текст ошибки проверки токена для тела ответа 403.
 */
@Getter
public class ErrorResponse {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final String message;

    public ErrorResponse(String message) {
        this.message = message;
    }

    public ErrorResponse(Exception e) {
        this(e.getMessage());
    }

    public String toJson() {
        try {
            return MAPPER.writeValueAsString(this);
        } catch (JsonProcessingException e) {
            // A failure to serialise a single string field is unexpected, so it is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }
}
