/*
 * Builds the href of a link to a queued job of a view,
 * /rest/api/v1/view/{shortName}/queue/{jobNum}, with one columns query parameter per non-empty
 * column name. Setters store values on the instance and return it for chaining. build() then
 * writes the href and returns this, or returns null when a required part is missing.
 */
package ru.fentetec.platform.web.ui.rest.model.link;

import com.google.common.base.Strings;

import java.util.List;

import javax.ws.rs.core.UriBuilder;

import ru.fentetec.platform.web.ui.rest.RestApplication;

public class ViewQueueLink extends ObjectLink {
    private String shortName;
    /**
     * An Integer so that null marks a job number never set; build() returns null in that case.
     */
    private Integer jobNum;
    private List<String> columns;
    public static final String PATH_QUEUE = "queue";
    public static final String PARAM_COLUMNS = "columns";


    public ViewQueueLink newInstance() {
        // Obtains a new link from the application's static injector, so the caller gets an object
        // separate from this one.
        return RestApplication.injector().getInstance(ViewQueueLink.class);
    }

    /**
     * Адрес ссылки.
     *
     * @return ViewQueueLink
     */
    public ViewQueueLink self() {
        super.setRel(Relations.SELF);
        return this;
    }

    /**
     * Короткое имя представления.
     *
     * @param shortName String
     * @return ViewQueueLink
     */
    public ViewQueueLink shortName(String shortName) {
        this.shortName = shortName;
        return this;
    }

    /**
     * Номер задания в очереди.
     *
     * @param jobNum int
     * @return ViewQueueLink
     */
    public ViewQueueLink jobNum(int jobNum) {
        this.jobNum = jobNum;
        return this;
    }

    @Override
    public ViewQueueLink setRel(Relations rel) {
        super.setRel(rel);
        return this;
    }

    /**
     * Список возвращаемых колонок.
     *
     * @param columns List&lt;String&gt;
     * @return ViewQueueLink
     */
    public ViewQueueLink columns(List<String> columns) {
        this.columns = columns;
        return this;
    }

    public ViewQueueLink build() {
        // Returns null before touching href when shortName is null or empty or no job number was
        // set. With shortName "S" and jobNum 7, the href ends in /rest/api/v1/view/S/queue/7.
        if (Strings.isNullOrEmpty(shortName) || jobNum == null)
            return null;

        UriBuilder builder = getUriBuilder().path("/rest/api/v1/view").
                path(shortName).
                path(PATH_QUEUE).
                path(jobNum.toString());

        if (columns != null && !columns.isEmpty()) {
            columns.stream().filter(c -> !Strings.isNullOrEmpty(c)).forEach(c -> builder.queryParam(PARAM_COLUMNS, c));
        }
        this.setHref(builder.build().toString());
        return this;
    }


}
