/*
 * Describes a database trigger: its name, table, status, timing type, event list, column list,
 * body text and owning class. setEvent normalises event strings by splitting them on OR, sorting
 * them into a fixed order and joining them again. The type and the each-row flag can be set
 * together by parsing typeArr, or typeArr can be derived from them on first read. Equality uses
 * classId and name, while the identifier uses name alone.
 */
package ru.fentetec.platform.core.model;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Objects;

import ru.fentetec.platform.core.model.util.Strings;

public class MetaTrigger implements Identifiable, IMetaObject, IMetaDisplayName {

    private static final long serialVersionUID = 1L;

    public static final String EVENT_JOIN_PATTERN = " OR ";
    /**
     * Whitespace around OR is optional, so "INSERT OR UPDATE" and "INSERT  OR  UPDATE" both split
     * into two events.
     */
    private static final String EVENT_SPLIT_PATTERN = "\\s*OR\\s*";
    /**
     * Ranks INSERT 0, DELETE 1, UPDATE 2 and everything else 99. Arrays.sort on objects is stable,
     * so unknown events keep their input order after the known ones.
     */
    private static final Comparator<String> eventComparator = new Comparator<String>() {
        @Override
        public int compare(String o1, String o2) {
            int left = eventOrder(o1);
            int right = eventOrder(o2);
            return Integer.compare(left, right);
        }

        private int eventOrder(final String event) {
            // The match is case-sensitive, so "insert" ranks 99.
            switch (event) {
            case "INSERT":
                return 0;
            case "DELETE":
                return 1;
            case "UPDATE":
                return 2;
            default:
                return 99;
            }
        }
    };

    private String name;

    private String table;

    private String status;
    
    private String typeArr;

    private String type;

    private String event;

    private String list;

    private String text;

    private String classId;

    private boolean eachRow;

    private MetaClass metaClass;
    
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }
    
    public void setClassId(String classId) {
        this.classId = Strings.toUpperCase(classId);
    }
    
    public String getClassId() {
        return classId;
    }
    
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
    
    public String getTypeArr() {
        // typeArr is built on the first read from type, with " EACH ROW" appended when eachRow is
        // set, and then cached. For example, type "BEFORE" with eachRow true gives "BEFORE EACH
        // ROW". Later setType or setEachRow calls do not refresh the cached value.
        if (this.typeArr == null && this.type != null) {
            this.typeArr = this.type;
            if (this.isEachRow()) this.typeArr += " EACH ROW";
        }
        return this.typeArr;
    }

    public void setTypeArr(String typeArr) {
        this.typeArr = typeArr;
        if (typeArr != null && !typeArr.isEmpty()) {
            // Splits at the first space into at most two parts. "AFTER EACH ROW" sets type "AFTER"
            // and eachRow true, while "AFTER" alone sets eachRow false. A null or empty typeArr is
            // stored but leaves type and eachRow unchanged.
            String[] tmpType =typeArr.split(" ",2);
            setType(tmpType[0]);
            setEachRow(tmpType.length > 1 && tmpType[1].contains("EACH ROW"));
        }
    }
    
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        if (event != null) {
            // "UPDATE OR INSERT" becomes "INSERT OR UPDATE". A null event is ignored, and the
            // previous value stays.
            String[] eventArray = event.split(EVENT_SPLIT_PATTERN);
            Arrays.sort(eventArray, eventComparator);
            this.event = String.join(EVENT_JOIN_PATTERN, eventArray);
        }
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

    public String getText() {
        if (text != null) {
            // CRLF and lone CR become LF on every read, and the stored text is unchanged. The
            // regex tries \r\n first, so CRLF yields one newline, not two.
            return text.replaceAll("\r\n|\r", "\n");
        }
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isEachRow() {
        return eachRow;
    }

    public void setEachRow(boolean isEachRow) {
        this.eachRow = isEachRow;
    }

    public MetaClass getMetaClass() {
        return metaClass;
    }

    public void setMetaClass(MetaClass metaClass) {
        this.metaClass = metaClass;
    }

    @Override
    public Identifier getIdentifier() {
        // The identifier uses only the name, while equals also needs classId to match.
        return new Identifier(MetaTrigger.class, this.getName());
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        // Comparing getClass means an instance of a subclass is never equal to a plain
        // MetaTrigger.
        if (other == null || getClass() != other.getClass()) return false;
        MetaTrigger that = (MetaTrigger) other;
        // classId has passed through Strings.toUpperCase in its setter, but name is compared
        // exactly as set.
        return Objects.equals(this.getClassId(), that.getClassId()) &&
                Objects.equals(name, that.name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getClassId(), name);
    }

    @Override
    public String getDisplayName() {
        return new StringBuilder("[").append(this.getClassId()).append("].")
                .append(this.getName()).toString();
    }
    
}
