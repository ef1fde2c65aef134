/*
 * Keeps the arguments of a method call in a sorted map from string keys to indexed values, and
 * converts them to and from an items-list string through ItemsList. Fixed slots 1 to 10 carry call
 * data and the result. Control n sits at START_CTLS + n, and a grid row adds a zero-padded row
 * suffix to that key. Values pass through convertValueFormat, which encodes when needSet is true
 * and decodes when it is false. Reading an items list clears the map first, so any parameters set
 * before are dropped.
 */
package ru.fentetec.platform.core1.method.arguments;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.container.orm.metamodel.Nvarchar2Utils;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.method.Utils;
import ru.fentetec.platform.core1.method.arguments.grid.GridColumnData;
import ru.fentetec.platform.core1.method.arguments.grid.GridRowData;

public class InterfaceParameters {

    /**
     * Separates items in the items-list string: each item is this character, an index written as
     * one or two characters, then the value.
     */
    public static final char DELIMITER = 27;
    /**
     * Marks a list as extended when it is the list's first character; ItemsList then reads
     * two-character indexes.
     */
    public static final char BEGIN_SYMBOL = 3;
    public static final char GRID_DELIMITER_1 = 1;
    public static final char GRID_DELIMITER_2 = 127;
    public static final String delimeter = Character.toString(DELIMITER);
    public static final String begin_symbol = Character.toString(BEGIN_SYMBOL);
    public static final String grid_delimeter = Character.toString(GRID_DELIMITER_1) + Character.toString(GRID_DELIMITER_2);

    /**
     * Command letters used to build grid command strings, which are stored as the control's plain
     * string value.
     */
    public final static String gc_insert = "I";
    public final static String gc_append = "A";
    public final static String gc_delete = "D";
    public final static String gc_move = "M";
    public final static String gc_set = "S";

    /**
     * Fixed slot numbers, used both as map keys and as item indexes in the items list.
     */
    public static final int OBJECT_ID = 1;
    public static final int MESSAGE = 2;
    public static final int INFO = 3;
    public static final int CLASS_ID = 4;
    public static final int DEBUG_LEVEL = 5;
    public static final int LOCK_CLEAR = 6;
    public static final int STATIC = 7;
    public static final int LOCK_OBJECT_CLASS_ID = 8;
    public static final int BIND_ERRER = 9;

    /**
     * RESULT and START_CTLS share 10: the result occupies slot 10 and control n is stored at 10 +
     * n, so control 1 lands at 11.
     */
    public static final int RESULT = 10;
    public static final int START_CTLS = 10;

    /**
     * Keyed by getKey strings, so the TreeMap orders them as text: "1", "10", "12", "12.000005",
     * "2". ConvertInterfacePackageParametersToItemsList writes items in this order.
     */
    private Map<String, InterfaceParameter> params = new TreeMap<String, InterfaceParameter>();

    public int getCount(){
        return params == null ? -1 : params.size();
    }

    /**
     * Returns only the control entries, those stored above slot 10, renumbered to their control
     * number, so the entry at 12 comes back as control 2. The value objects are the same
     * references, not copies.
     */
    public ArrayList<InterfaceParameter> getControls(){
        ArrayList<InterfaceParameter> cls = new ArrayList<InterfaceParameter>();
        for (InterfaceParameter param: params.values()){
            if(param.getControlIndex() > 10){
                cls.add(new InterfaceParameter(param.getControlIndex()-10, param.getValue()));
            }
        }
        return cls;
    }

    /**
     * Copies the other object's entries by key; any key already present here is overwritten.
     */
    public void setControls(InterfaceParameters cls){
        if(cls != null)
            params.putAll(cls.params);
    }

    private String getKey(int index){
        return getKey(index, -1);
    }
    /**
     * Builds the map key: the index alone, or, for a subIndex of 0 or more, the index, a dot and
     * the subIndex padded to six digits, e.g. (12, 5) gives "12.000005". The padding keeps row
     * keys in numeric order under text sorting as long as the row number has at most six digits.
     */
    private String getKey(int index, int subIndex){
        String key = String.valueOf(index);
        if(subIndex >= 0)
        {
            String subKey = String.valueOf(subIndex);
            while (6 - subKey.length() > 0){
                subKey = "0" + subKey;
            }
            key = key + "." + subKey;
        }
        return key;
    }
    private void set_(String key, InterfaceParameter value){
        params.put(key, value);
    }
    private InterfaceParameter get_(String key){
        return params.get(key);
    }
    /**
     * Always stores a SINGLE_VALUE entry, replacing whatever was at that key, a grid column
     * included.
     */
    private void set(int index, String value){
        set_(getKey(index), new InterfaceParameter(index,new InterfaceParameterValue(value)));
    }

    /**
     * Returns null when the slot is empty or does not hold a plain string, for example when it
     * holds a grid column.
     */
    public String get(int index){
        InterfaceParameter p = get_(getKey(index));
        if(p == null || p.getValue() == null)
            return null;
        return p.getValue().getStringValue();
    }
    public void setObjectId(String objectId){ set(OBJECT_ID, objectId); }
    public String getObjectId(){ return get(OBJECT_ID); }
    public void setMessage(String message){ set(MESSAGE, message); }
    public String getMessage(){ return get(MESSAGE); }
    public void setInfo(String info){ set(INFO, info); }
    public String getInfo(){ return get(INFO); }
    public void setClassId(String classId){ set(CLASS_ID, classId); }
    public String getClassId(){ return get(CLASS_ID); }
    public void setDebugLevel(String debugLevel){ set(DEBUG_LEVEL, debugLevel); }
    public String getDebugLevel(){ return get(DEBUG_LEVEL); }
    public void setLockClear(String lockClear){ set(LOCK_CLEAR, lockClear); }
    public String getLockClear(){ return get(LOCK_CLEAR); }
    public void setLockObjectClassId(String lockObjectClassId){ set(LOCK_OBJECT_CLASS_ID, lockObjectClassId); }
    public String getLockObjectClassId(){ return get(LOCK_OBJECT_CLASS_ID); }
    public void setBindError(String bindError){ set(BIND_ERRER, bindError); }
    public String getBindError(){ return get(BIND_ERRER); }

    /**
     * The result class's base class selects the conversion; with no result class the value is
     * stored unconverted. needSet is false, so the value is decoded.
     */
    public void setResult(MetaMethod method, String result) {
        BaseClass resultBaseClass = null;
        MetaClass resultClass = method.getResultClass();
        if (resultClass != null) {
            resultBaseClass = resultClass.getBaseClass();
        }
        set(RESULT, resultBaseClass, result, false);
    }

    public String getResult(){ return get(RESULT); }

    private void set(int index, BaseClass baseClass, String value, boolean needSet){
        set(index, baseClass, value,needSet, null);
    }

    private void set(int index, BaseClass baseClass, String value, String controlType){
        set(index, baseClass, value,false, controlType);
    }

    private void set(int index, BaseClass baseClass, String value, boolean needSet, String controlType) {
        value = convertValueFormat(baseClass, value, needSet, controlType);
        set(index, value);

    }

    private String convertValueFormat(BaseClass baseClass, String value, boolean needSet) {
        return convertValueFormat(baseClass, value, needSet, null);
    }

    /**
     * A null or empty value, or a null base class, passes through unchanged. needSet true picks
     * the encoding direction: dates through formatDateNovoToIpkg, national strings encoded, and
     * strings and memos NLS-encoded. needSet false picks the reverse. Other base classes are
     * changed only when decoding a DEPEND control, which gets the NLS decode.
     */
    private String convertValueFormat(BaseClass baseClass, String value, boolean needSet, String controlType) {
        if (value == null || value.isEmpty() || baseClass == null) {
            return value;
        }
        switch (baseClass) {
            case DATE: {
                value = needSet
                        ? Utils.formatDateNovoToIpkg(value)
                        : Utils.formatDateIpkgToNovo(value);
                break;
            }
            case NSTRING:
            case NMEMO: {
                value = needSet
                        ? Nvarchar2Utils.encodeNationalString(value)
                        : Nvarchar2Utils.decodeNationalString(value);
                break;
            }
            case STRING:
            case MEMO: {
                value = needSet
                        ? GlobalSettings.get().getNlsDoubleConversion().encode(value)
                        : GlobalSettings.get().getNlsDoubleConversion().decode(value);
                break;
            }
            default:{
                if (!needSet && "DEPEND".equals(controlType)){
                    value = GlobalSettings.get().getNlsDoubleConversion().decode(value);
                }
            }
        }
        return value;
    }

    /**
     * Public entry for controls: index is the control number, the entry goes to START_CTLS +
     * index, and the value is encoded (needSet true).
     */
    public void set(int index, BaseClass baseClass, String value){
        set(START_CTLS + index, baseClass, value, true);

    }

    /**
     * Here index is the full stored slot. A null column is ignored, so any existing entry stays.
     */
    private void setGridColumnValue(int index, GridColumnData gcdValue){
        if(gcdValue == null)
            return;
        set_(getKey(index), new InterfaceParameter(index,new InterfaceParameterValue(gcdValue)));
    }

    /**
     * Here index is the full slot read from an items list; START_CTLS is subtracted because
     * getGridColumnValue adds it back. An existing column gets the new cells merged in, with new
     * cells replacing those at the same column position; otherwise the new column is stored.
     */
    private void addGridColumnValue(int index, GridColumnData gcdValue){
        GridColumnData oldGcdValue = this.getGridColumnValue(index-START_CTLS);
        if (oldGcdValue != null) {
            oldGcdValue
                    .getCells()
                    .putAll(gcdValue.getCells());
        }
        else{
            setGridColumnValue(index, gcdValue);
        }
    }

    /**
     * Here index is the control number. The column is created and stored on first use, then filled
     * in place. The map holds the same GridColumnData reference, so addCellData after storing
     * still reaches the stored entry.
     */
    private void setGridColumnValue(int index, int colIndex, String value){
        GridColumnData gcdValue = this.getGridColumnValue(index);
        if(gcdValue == null){
            gcdValue = new GridColumnData();
            setGridColumnValue(START_CTLS+index, gcdValue);
        }
        gcdValue.addCellData(colIndex, value);
    }

    private void setGridColumnValue(int index, int colIndex,BaseClass baseClass, String value, boolean needSet) {
        value = convertValueFormat(baseClass, value, needSet);
        setGridColumnValue(index, colIndex, value);
    }

    public void setGridColumnValue(int index, int colIndex, BaseClass baseClass, String value){
        setGridColumnValue(index, colIndex, baseClass, value, true);
    }

    /**
     * Returns null unless control index holds a grid column.
     */
    private GridColumnData getGridColumnValue(int index){
        InterfaceParameter p = get_(getKey(START_CTLS+index));
        if(p == null || p.getValue() == null)
            return null;
        return p.getValue().getGridColumnValue();
    }

    /**
     * Here index is the full slot, and the row's own row index becomes the key suffix. Each row of
     * a grid control therefore gets its own entry, and a repeated row index replaces the earlier
     * row.
     */
    private void setGridRowValue(int index, GridRowData grdValue){
        if(grdValue == null)
            return;
        set_(getKey(index, grdValue.getRowIndex()), new InterfaceParameter(index,new InterfaceParameterValue(grdValue)));
    }

    /**
     *
     * @param index GC index
     * @param rowIndex Номер строки (реального или виртуального значения строки)
     * @return GridRowData
     */
    public GridRowData getGridRowValue(int index, int rowIndex){
        // Here index is the control number, and rowIndex must be the row index the row was stored
        // under.
        InterfaceParameter p = this.get_(getKey(START_CTLS+index, rowIndex));
        if(p == null || p.getValue() == null)
            return null;
        return p.getValue().getGridRowValue();
    }

    public void setGridCommandRowDelete(final int controlIndex, final int gridRowStart, final int gridRowEnd){
        //Например: D,5,9
        String command = gc_delete + ',' + gridRowStart + ',' + gridRowEnd;
        setGridCommand(controlIndex, command);
    }

    @Deprecated
    public void setGridCommandColumnDelete(final int controlIndex, final int gridRowStart, final int gridRowEnd){
        setGridCommandRowDelete(controlIndex, gridRowStart, gridRowEnd);
    }

    public void setGridCommandRowAppend(final int controlIndex, final int gridRowCount){
        //Например: A,3
        String command = gc_append + ',' + gridRowCount;
        setGridCommand(controlIndex, command);
    }

    @Deprecated
    public void setGridCommandColumnAppend(final int controlIndex, final int gridRowCount){
        setGridCommandRowAppend(controlIndex, gridRowCount);
    }

    public void setGridCommandRowInsert(final int controlIndex, final int gridRowStart, final int gridRowCount){
        //Например: M,5,8;I5,3
        String command = gc_move + ',' + gridRowStart + ','
                + (gridRowStart + gridRowCount) + ';' //Переместить строки
                + gc_insert + gridRowStart + ',' + gridRowCount;//Создать пустые строки
        setGridCommand(controlIndex, command);
    }

    @Deprecated
    public void setGridCommandColumnInsert(final int controlIndex, final int gridRowStart, final int gridRowCount){
        setGridCommandRowInsert(controlIndex, gridRowStart, gridRowCount);
    }

    public void setGridCommandRowMove(final int controlIndex, final int gridRowFirst, final int gridRowLast){
        //Например: M,5,8
        String command = gc_move + ',' + gridRowFirst + ',' + gridRowLast;
        setGridCommand(controlIndex, command);
    }

    @Deprecated
    public void setGridCommandColumnMove(final int controlIndex, final int gridRowFirst, final int gridRowLast){
        setGridCommandRowMove(controlIndex, gridRowFirst, gridRowLast);
    }

    /**
     * Appends the command to the control's current string with ';' between them, so a delete
     * followed by an append gives "D,5,9;A,3". If the slot holds a grid column, get returns null
     * and the command string replaces that column.
     */
    private void setGridCommand(final int controlIndex,String command){
        String value = get(START_CTLS+controlIndex);
        if(value != null && !value.isEmpty())
            value += ';' + command;
        else
            value = command;
        set(START_CTLS+ controlIndex, value);
    }

    /**
     * Walks the map in key order and adds one item per entry, using the stored slot as its index.
     * Strings go in as they are, null strings as empty, grid columns serialized by GridColumnData,
     * and grid rows are skipped. canReplace is false, so every entry is appended. In extended
     * format, the first index above 127 turns the whole list extended.
     */
    public String ConvertInterfacePackageParametersToItemsList(
            final boolean extendedMethodInterfaceFormat,
            final String extendedCharSet){
        ItemsList itemsList = new ItemsList();
        for(InterfaceParameter parameter:params.values()){
            InterfaceParameterValue value = parameter.getValue();
            if(value == null)
                continue;
            String controlValue = "";
            InterfaceParameterValue.InterfaceParameterType type = value.getValueType();
            if(type == InterfaceParameterValue.InterfaceParameterType.SINGLE_VALUE){
                String stringValue = value.getStringValue();
                if(stringValue != null)
                    controlValue = stringValue;
            }
            else if(type == InterfaceParameterValue.InterfaceParameterType.GRID_COLUMN){
                final GridColumnData columnValue = value.getGridColumnValue();
                if (columnValue == null)
                    continue;
                controlValue = columnValue.convertGridColumnDataToDataInOracleInterfacePackageFormat(extendedMethodInterfaceFormat, extendedCharSet);
            }
            else{
                //Значения строк таблицы не передаются
                continue;
            }
            itemsList.AddValue(parameter.getControlIndex(), controlValue, false, extendedMethodInterfaceFormat, extendedCharSet);
        }
        return itemsList.getItemsList();
    }

    /**
     * Cuts a chunk of under 32767 characters off the front of itemsList, returns it, and leaves
     * the rest in itemsList; callers repeat until itemsList is empty. A list shorter than the
     * limit is returned whole and itemsList is emptied.
     */
    public Varchar2 getItemsChunk(Varchar2 itemsList) {
        int chunkLength = 32767;
        Varchar2 itemsChunk = Null.toVarchar2();
        if (itemsList.length().lt(chunkLength).booleanValue()) {
            itemsChunk.assign(itemsList);
            itemsList.assign("");
        } else {
            int l = 0;
            // Scans back from the last allowed position to the nearest delimiter, so the cut falls
            // on an item boundary.
            for (l = chunkLength - 1; l >= 0 && itemsList.getValue().charAt(l) != DELIMITER; l--) ;
            // No delimiter was found past the start, so one item alone exceeds the limit; the list
            // is emptied before throwing.
            if (l <= 0) {
                itemsList.assign("");
                throw new ValueErrorException("Value of parameter or variable is too long");
            }
            // Two delimiters in a row mean the second is an index character, since an index equal
            // to DELIMITER is written as that character right after the delimiter. The cut
            // therefore moves to the first of the two.
            if (itemsList.getValue().charAt(l - 1) == DELIMITER)
                l--;
            itemsChunk.assign(itemsList.substr(0, l));
            itemsList.assign(itemsList.substr(l + 1));
        }
        return itemsChunk;
    }

    /**
     * Replaces all parameters with those parsed from the list; a null method leaves the map
     * untouched.
     */
    public void convertItemsListToInterfacePackageParameters(
            MetaMethod method,
            Varchar2 itemsListValue,
            String extendedCharSet){
        if(method == null)
            return;
        ItemsList itemsList = new ItemsList(itemsListValue.getValue());
        params.clear();
        while (!itemsList.isEmpty()){
            Varchar2 controlValue = Null.toVarchar2();
            // Fills controlValue and returns the item's index.
            int controlIndex = itemsList.getNextValue(controlValue, extendedCharSet);
            if(controlIndex == OBJECT_ID){
                this.setObjectId(controlValue.getValue());
            }
            else if(controlIndex == MESSAGE){
                this.setMessage(controlValue.getValue());
            }
            else if(controlIndex == INFO){
                this.setInfo(controlValue.getValue());
            }
            else if(controlIndex == CLASS_ID){
                this.setClassId(controlValue.getValue());
            }
            else if(controlIndex == DEBUG_LEVEL){
                this.setDebugLevel(controlValue.getValue());
            }
            else if(controlIndex == LOCK_CLEAR){
                this.setLockClear(controlValue.getValue());
            }
            else if(controlIndex == LOCK_OBJECT_CLASS_ID){
                this.setLockObjectClassId(controlValue.getValue());
            }
            else if(controlIndex == BIND_ERRER){
                this.setBindError(controlValue.getValue());
            }
            else if(controlIndex == RESULT){
                this.setResult(method, controlValue.getValue());
            }
            else if(controlIndex == 0){
                // getNextValue returns 0 when no complete item remains, which ends the parse.
                break;
            }
            else {
                // Any other index is a control, looked up as controlIndex - START_CTLS. If the
                // method has no such control, type and base class stay null and the value is
                // stored unconverted.
                MetaMethodControl c = method.getControlByControlIndex(controlIndex - START_CTLS);
                String controlType = null;
                BaseClass controlBaseClass = null;
                if (c != null) {
                    controlType = c.getControl();
                    controlBaseClass = c.getAttributeClass().getBaseClass();
                }
                // GRIDCOL items merge into one column per control, so several items for the same
                // control accumulate cells.
                if ("GRIDCOL".equals(controlType)){
                    this.addGridColumnValue(
                            controlIndex,
                            GridColumnData.convertDataInOracleInterfacePackageFormatToGridColumnData(
                                    controlValue.getValue(),
                                    extendedCharSet));
                }
                else if ("GRID".equals(controlType)){
                    // Each GRID item holds one row and is filed under its row index, parsed with
                    // the control's grid controls.
                    this.setGridRowValue(
                        controlIndex,
                            GridRowData.convertDataInOracleInterfacePackageFormatToGridRowData(
                            		c.getGridControls(),
                                    controlValue.getValue()));
                }
                else if ("DEPEND".equals(controlType)){
                    // For a REFERENCE attribute the base class is looked up from the target class
                    // id; otherwise from a Varchar2 built from the attribute class.
                    if (controlBaseClass.equals(BaseClass.REFERENCE)){
                        this.setDependValue(controlBaseClass, new Varchar2(c.getAttributeClass().getTargetClassId()), controlIndex, controlType, controlValue);
                    } else {
                        this.setDependValue(controlBaseClass, new Varchar2(c.getAttributeClass()), controlIndex, controlType, controlValue);
                    }
                }
                else{
                    // Plain controls are decoded with needSet false, using the control's base
                    // class.
                    this.set(controlIndex, controlBaseClass, controlValue.getValue(), controlType);
                }
            }
        }
    }

    /**
     * Parses one row with the control's grid controls and stores it like a GRID item read by
     * convertItemsListToInterfacePackageParameters.
     */
    public void addGridRowItemsListToInterfacePackageParameters(MetaMethodControl control, long idx,String value){
        this.addGridRowValue(
                control,
                GridRowData.convertDataInOracleInterfacePackageFormatToGridRowData(
                		control.getGridControls(),
                        value));
    }

    public void addGridRowValue(MetaMethodControl control, GridRowData value){
        this.setGridRowValue(control.getNullSafeControlIndex() + START_CTLS, value);
    }

    /**
     * Asks the method manager for a base class name for classId. A non-null answer replaces
     * controlBaseClass through BaseClass.valueOf, which throws if the name is not a constant. The
     * value is then stored under the DEPEND rule of convertValueFormat.
     */
    public void setDependValue(BaseClass controlBaseClass, Varchar2 classId, int controlIndex, String controlType,  Varchar2 controlValue) {
        Varchar2 base = new Varchar2();
        Packages.method_mgr().get_def_attr( classId, new Varchar2(), new Varchar2(), base );
        if (base.getValue() != null) {
            controlBaseClass = BaseClass.valueOf(base.getValue());
        }
        this.set(controlIndex, controlBaseClass, controlValue.getValue(), controlType);
    }
}
