/*
 * Pairs a stored parameter value with the numeric index it is filed under; both are set once in
 * the constructor and only read afterwards.
 */
package ru.fentetec.platform.core1.method.arguments;

public class InterfaceParameter {
    private InterfaceParameterValue value;
    private  int controlIndex;
    public InterfaceParameter(int controlIndex, InterfaceParameterValue value){
        this.value = value;
        this.controlIndex = controlIndex;
    }
    public InterfaceParameterValue getValue(){
        return this.value;
    }
    public int getControlIndex(){
        return this.controlIndex;
    }
}
