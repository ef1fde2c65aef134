/*
 * Accumulates appended strings in order and reports the combined text and its current length for
 * size checks.
 */
package ru.fentetec.platform.business.app.runtime;

public class StrBuilder {

    private StringBuilder stringBuilder = new StringBuilder();

    public void addStr(String str){
        stringBuilder.append(str);
    }

    public String getString(){
        return stringBuilder.toString();
    }

    public int getLength() {return stringBuilder.length();}

}
