/*
 * Fetches object views from a remote service over REST and turns them into attribute rows. getView
 * first sends the GET and reads the reply as an error envelope, and only then repeats the GET to
 * read the view, so each view costs two round trips. postView sends a JSON body without that
 * check. getColumns picks which view columns are shown, optionally adding a hierarchy reference
 * column, and getRows uses that list to collect each row's values keyed by row id. Client and
 * serialisation errors are rethrown as RestException.
 */
package ru.fentetec.platform.useradmin.orm.repository.rest;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.base.Strings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestTemplate;
import org.springframework.web.util.UriComponentsBuilder;

import ru.fentetec.platform.core.model.MetaCriteria;
import ru.fentetec.platform.securityadmin.model.MetaProperties;
import ru.fentetec.platform.useradmin.model.access.AttributeRow;
import ru.fentetec.platform.useradmin.orm.repository.rest.model.Column;
import ru.fentetec.platform.useradmin.orm.repository.rest.model.Content;
import ru.fentetec.platform.useradmin.orm.repository.rest.model.Item;
import ru.fentetec.platform.useradmin.orm.repository.rest.model.Link;
import ru.fentetec.platform.useradmin.orm.repository.rest.model.ResponseError;
import ru.fentetec.platform.useradmin.orm.repository.rest.model.ResponseView;
import ru.fentetec.platform.useradmin.orm.repository.rest.model.Row;

/**
 * Класс для работы с запросами к КП и ее последующей обработкой
 */
@Component
@AllArgsConstructor
public class ViewAccess {
    private final RestTemplate restTemplate;
    private final HttpEntityBuilder httpEntityBuilder;

    private static final String ID_COLUMN = "ID";
    public static final String REF_COLUMN_TYPE = "RefValue";
    public static final String VIEW_QUEUE_LINK = "ViewQueueLink";
    private static final String COLLECTION_COLUMN_TYPE = "CollectionValue";
    private static final String VIEW_LINK = "ViewLink";
    public static final String QUEUE_LINK = "queue";
    private static final String REFERENCE = "reference";
    /**
     * Default number of displayable columns taken by the two-argument getColumns.
     */
    private static final int SHOW_COLUMNS = 2;
    private static final String HIERARCHY_ATTR = "HierarchyAttr";

    /**
     * Отправить запрос GET представления объекта
     * @param url ссылка
     * @param token токен
     * @return полученные данные
     * @throws RestException ошибка
     */
    public ResponseView getView(String url, String token) throws RestException {
        HttpEntity<String> requestEntity = httpEntityBuilder.build(token);
        try {
            // Throws before the real request when the status is not 2xx, the body is empty, or it
            // carries server error info.
            check2mcaResponseError(url, requestEntity);
            // The second, identical GET is read as ResponseView; a null body is returned as is.
            return restTemplate.exchange(url,
                    HttpMethod.GET, requestEntity, ResponseView.class).getBody();
        } catch (RestClientException e) {
            throw new RestException(e.getMessage(), e);
        }
    }

    /**
     * Reads the same URL as ResponseError. A non-2xx status, a null body or a non-null
     * error.serverErrorInfo each ends in a RestException.
     */
    private void check2mcaResponseError(String url, HttpEntity<String> requestEntity) throws RestException {
        ResponseEntity<ResponseError> response =
                restTemplate.exchange(url, HttpMethod.GET, requestEntity, ResponseError.class);

        if (!response.getStatusCode().is2xxSuccessful()) {
            throw new RestException("СП вернул код ошибки: " + response.getStatusCode());
        }

        ResponseError body = response.getBody();
        if (body == null) {
            throw new RestException("Пустой ответ от СП");
        }
        if (body.getError() != null && body.getError().getServerErrorInfo() != null) {
            throw new RestException("Ошибка при аутентификации в СП: " + body.getError().getServerErrorInfo().getText());
        }
    }

    /**
     * POST запрос
     * @param url ссылка
     * @param token токен
     * @param body запрос
     * @return полученные данные
     * @throws RestException ошибка
     */
    public ResponseView postView(String url, String token, ObjectNode body) throws RestException {
        try {
            HttpEntity<String> requestEntity = httpEntityBuilder.build(token, body);
            return restTemplate.exchange(url,
                    HttpMethod.POST, requestEntity, ResponseView.class).getBody();
        } catch (RestClientException | JsonProcessingException e) {
            throw new RestException(e.getMessage(), e);
        }
    }

    /**
     * Returns the RefValue column whose alias is named by the criteria's HierarchyAttr property.
     * It returns null when the criteria has no hierarchy attribute, lacks that property, or no
     * such column exists. The type match ignores case; the alias match does not.
     */
    private Column getHierarchyColumn(ResponseView view, MetaCriteria criteria) {
        String hierarchyDataSource = criteria.getHierarchyAttr();

        if (Strings.isNullOrEmpty(hierarchyDataSource)) {
            return null;
        }
        MetaProperties properties = new MetaProperties(criteria.getProperties());

        if (!properties.hasProperty(HIERARCHY_ATTR)) {
            return null;
        }

        String hierarchyAlias = properties.getValue(HIERARCHY_ATTR);
        return view.getColumns()
                .stream()
                .filter(column -> REF_COLUMN_TYPE.equalsIgnoreCase(column.getType()) &&
                        hierarchyAlias.equals(column.getAlias())
                )
                .findFirst()
                .orElse(null);
    }

    /**
     * Only items of class RefValue count. When the shown value is empty or (***), the id comes
     * from the first link, which may be null. With no links, the value is returned unchanged.
     */
    private String getHierarchyValue(Item item) {
        Content content = item.getContent();

        if (!REF_COLUMN_TYPE.equals(content.getClazz())) {
            return null;
        }
        String value = content.getValue();
        if (Strings.isNullOrEmpty(value) || "(***)".equals(value)) {
            if (!content.getLinks().isEmpty()) {
                Link link = content.getLinks().get(0);
                return getViewRefLinkId(link);
            }
        }

        return value;
    }

    private String getViewRefLinkId(Link link) {
        // Accepts only a ViewLink with rel reference; any other link gives null.
        if (!VIEW_LINK.equals(link.getClazz()) || !REFERENCE.equals(link.getRel())) {

            return null;
        }
        String uri = link.getHref();
        // An href such as view?objectId=15 gives 15; a missing parameter gives null.
        return UriComponentsBuilder.fromUriString(uri).build().getQueryParams().getFirst("objectId");
    }

    /**
     * Получить специфические столбцы из представления
     * @param view представление
     * @param criteria критерии
     * @return список столбцов
     */
    public List<Column> getColumns(ResponseView view, MetaCriteria criteria) {
        return getColumns(view, criteria, SHOW_COLUMNS);
    }

    /**
     * Получить специфические столбцы из представления
     * @param view представление
     * @param criteria критерии
     * @param showColumns количество столбцов
     * @return список столбцов
     */
    public List<Column> getColumns(ResponseView view, MetaCriteria criteria, Integer showColumns) {
        // Keeps visible columns that are neither references nor collections, in view order, capped
        // at showColumns; null means no cap.
        List<Column> columns = view.getColumns()
                .stream()
                .filter(x -> !x.isInvisible() &&
                        !REF_COLUMN_TYPE.equalsIgnoreCase(x.getType()) &&
                        !COLLECTION_COLUMN_TYPE.equalsIgnoreCase(x.getType()))
                .limit(showColumns != null ? showColumns : Long.MAX_VALUE)
                .collect(Collectors.toList());

        // The hierarchy column is appended after the cap, so the result can hold showColumns plus
        // one. Being a RefValue column, it is never already in the filtered list.
        Column hierarchyColumn = getHierarchyColumn(view, criteria);
        if (hierarchyColumn != null) {
            columns.add(hierarchyColumn);
        }

        return columns;
    }

    /**
     * Получить данные кп
     * @param view представление
     * @param columns столбцы кп для парсинга данных по индексу
     * @param supportHierarchy поддержка специфического столбца, указывающего на вышестоящее значение в дереве
     * @return спаршенные данные
     */
    public Map<String, AttributeRow> getRows(ResponseView view, List<Column> columns, boolean supportHierarchy) {
        Map<String, AttributeRow> attributeRows = new HashMap<>();
        // For each row, the ID item sets the row id, a hierarchy reference (when supported) sets
        // the parent, and other items matching a column alias add their values.
        for (Row row : view.getRows()) {
            AttributeRow attributeRow = new AttributeRow();
            List<String> values = new ArrayList<>();
            for (Item item : row.getItems()) {
                if (ID_COLUMN.equals(item.getAlias())) {
                    attributeRow.setId(item.getContent().getValue());

                    continue;
                } else if (supportHierarchy) {
                    // Any RefValue item that yields an id becomes the parent, so with several such
                    // items the last one wins, and none of them reach values.
                    String hierarchyId = getHierarchyValue(item);
                    if (hierarchyId != null) {
                        attributeRow.setParent(hierarchyId);

                        continue;
                    }
                }

                // Values follow item order, not column order, and an alias matched by several
                // columns is added once per match.
                for (Column column : columns) {
                    if (item.getAlias().equals(column.getAlias())) {
                        values.add(item.getContent().getValue());
                    }
                }
            }
            attributeRow.setValues(values.toArray(String[]::new));
            // Rows with the same id replace earlier ones, and a row without an ID item is stored
            // under the null key.
            attributeRows.put(attributeRow.getId(), attributeRow);
        }

        return attributeRows;
    }
}
