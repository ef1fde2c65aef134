/*
 * Builds and parses the items-list string: a run of items, each a DELIMITER, an index and a value
 * that reaches to the next DELIMITER or the end. Ordinary lists write each index as one character.
 * Extended lists begin with BEGIN_SYMBOL and write each index as two characters. beginIndex
 * records how far getNextValue has read, and getItemsList drops the read part before AddValue
 * appends.
 */
package ru.fentetec.platform.core1.method.arguments;

import ru.fentetec.platform.core.runtime.type.Varchar2;

public class ItemsList {
    private String itemsList = null;
    /**
     * Points at the next item's delimiter, or at BEGIN_SYMBOL before the first read; everything
     * before it has been consumed.
     */
    private int beginIndex;

    public ItemsList() {
        this(null);
    }

    public ItemsList(final String itemsList) {
        this.itemsList = itemsList == null ? "" : itemsList;
        beginIndex = 0;
    }

    public String getItemsList() {
        if (beginIndex > 0) {
            if (isEmpty())
                itemsList = "";
            else {
                String prefix = "";
                if (isExtended())
                    prefix = InterfaceParameters.begin_symbol;
                itemsList = prefix + itemsList.substring(beginIndex);
            }
            beginIndex = 0;
        }
        return itemsList;
    }

    public boolean isEmpty(){
        return itemsList.length() <= beginIndex;
    }

    /**
     * Prepends BEGIN_SYMBOL and rewrites each one-character index after a delimiter as two
     * characters. Jumping past the two new characters keeps an index character equal to DELIMITER
     * from being read as the start of a new item.
     */
    public void makeExtended(){
        if (isExtended())
            return;
        itemsList = InterfaceParameters.begin_symbol + getItemsList();
        int pos = 1;
        int ind;
        while (pos > 0){
            pos = itemsList.indexOf(InterfaceParameters.DELIMITER, pos);
            if (pos < 0)
                break;
            ++pos;
            ind = itemsList.charAt(pos);
            itemsList = itemsList.substring(0, pos) + getExtendedIndex(ind) + itemsList.substring(pos + 1);
            pos += 2;
        }
    }

    /**
     * Writes the low part first: index 200 gives characters 74 and 2 (200 % 127 + 1 and 200 / 127
     * + 1), so neither character is 0.
     */
    private static String getExtendedIndex(int index){
        return String.valueOf((char) (index % 127 + 1)) + String.valueOf((char) (index / 127 + 1));
    }

    public boolean isExtended(){
        return !isEmpty() && itemsList.charAt(0) == InterfaceParameters.BEGIN_SYMBOL;
    }

    /**
     * With canReplace and a match, the value after the first match is overwritten, skipping the
     * delimiter plus one or two index characters. Otherwise the item is appended.
     */
    private void addValue(String index, String value, boolean canReplace, boolean extendedFormat){
        int i = itemsList.indexOf(index);
        if (canReplace && i >= 0){
            if (extendedFormat)
                i += 3;
            else
                i += 2;
            int j = itemsList.indexOf(InterfaceParameters.DELIMITER, i);
            if (j < 0){
                j = itemsList.length();
            }
            itemsList = itemsList.substring(0, i) + value + itemsList.substring(j);
        } else{
            itemsList += index + value;
        }
    }

    public void AddValue(int index, String value, boolean canReplace,
            final boolean extendedMethodInterfaceFormat,
                         final String extendedCharSet){
        // Compacts the read prefix first, so that positions in addValue refer to the whole
        // remaining list.
        getItemsList();
        final String indexAsString = prepareIndexString(index, extendedMethodInterfaceFormat, extendedCharSet);
        addValue(indexAsString, value, canReplace, extendedMethodInterfaceFormat && ((index > 127) || isExtended()));
    }

    /**
     * May convert the whole list to extended as a side effect, when extended format is on and
     * index exceeds 127. Without extended format, an index above 127 is written as the
     * extendedCharSet character at index - 80, so 130 uses position 50.
     */
    public String prepareIndexString(int index,
                                     final boolean extendedMethodInterfaceFormat,
                                     final String extendedCharSet){
        if (extendedMethodInterfaceFormat && index > 127 && !isExtended())
            makeExtended();
        if(extendedMethodInterfaceFormat){
            if(index <= 127 && !isExtended()){
                return prepareOrdinaryIndexString(index);
            }
            else {
                return prepareExtendedIndexString(index);
            }
        }
        else {
            if(index > 127){
                return InterfaceParameters.delimeter + extendedCharSet.charAt(index - 128 + 48);
            }
            else {
                return prepareOrdinaryIndexString(index);
            }
        }
    }

    /**
     * Reads the item at beginIndex into value and returns its index, or 0 when fewer characters
     * remain than a delimiter and its index need. Extended lists need one more index character and
     * skip BEGIN_SYMBOL on the first read. Ordinary index characters above 175 map back through
     * extendedCharSet as position + 80, reversing prepareIndexString. Extended indexes decode as
     * first - 1 + (second - 1) * 127, so characters 74 and 2 give 200.
     */
    public int getNextValue(Varchar2 value,
                            final String extendedCharSet){
        int i = beginIndex + 2;
        if (isExtended()){
            ++i;
            if (beginIndex == 0){
                ++beginIndex; //пропустим BEGIN_SYMBOL в начале списка
                ++i;
            }
        }
        if (itemsList == null || itemsList.length() < i)
            return 0;
        int j = itemsList.indexOf(InterfaceParameters.DELIMITER, i);
        if (j < 0)
            j = itemsList.length();
        value.assign(itemsList.substring(i, j));
        int index = itemsList.charAt(beginIndex + 1);
        if (!isExtended())
        {
            if(index > 175){
                int indexPosition = extendedCharSet.indexOf((char)index);
                if(indexPosition>=0){
                    index = (short)(indexPosition + 127 - 48 + 1);
                }
            }
        } else
            index = (short) (index - 1 + (itemsList.charAt(beginIndex + 2) - 1)*127);
        beginIndex = j;
        return index;
    }

    public static String prepareExtendedIndexString(int index){
        return InterfaceParameters.delimeter + getExtendedIndex(index);
    }

    public static String prepareOrdinaryIndexString(int index){
        return InterfaceParameters.delimeter + (char) index;
    }

    public static void prepareItemsChunk(Varchar2 itemsChunk) {
        if (itemsChunk != null && !itemsChunk.isNull_booleanValue()) {
            //Пропустим BEGIN_SYMBOL в начале строки
            if (itemsChunk.getValue().charAt(0) == InterfaceParameters.BEGIN_SYMBOL)
                itemsChunk.assign(itemsChunk.substr(2));
        }
        return;
    }
}
