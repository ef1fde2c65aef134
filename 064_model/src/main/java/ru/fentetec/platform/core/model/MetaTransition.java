/*
 * Describes a transition defined on a class: its initial and final state ids, a user-driven flag,
 * check and transition method texts, a position, a tag and a modification date. A transition is
 * identified and displayed by classId and shortName, not by transitionId. All values are stored as
 * given, with no Strings.toUpperCase step. The class declares no equals or hashCode of its own.
 */
package ru.fentetec.platform.core.model;

import java.util.Date;

public class MetaTransition implements Identifiable, IMetaObject, IMetaDisplayName {
    
    private static final long serialVersionUID = 7833747384907070877L;

    /**
     * Together with shortName this forms the identifier, the same two fields that MetaTransitionPK
     * holds.
     */
    private String classId;

    /**
     * This field is not part of the identifier or the display name.
     */
    private String transitionId;

    private String shortName;

    private String fullName;

    /**
     * УДП или нет
     */
    private String userDriven;

    private String initialStateId;
    
    private String finalStateId;
    /**
     * Проверочная функция
     */
    private String checkMethod;
    /**
     * Тело перехода, функция
     */
    private String transitionMethod;
    
    private String position;

    private String tag;
    
    /**
     * Дата изменения.
     */
    private Date modified;
    
    @Override
    public Identifier getIdentifier() {
        // Two transitions with the same class and short name share an identifier even if their
        // transitionId values differ.
        return new Identifier(MetaTransition.class, this.getClassId(), this.getShortName());
    }
    
    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getTransitionId() {
    	return transitionId;
    }
    
    public void setTransitionId(String transitionId) {
    	this.transitionId = transitionId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getUserDriven() {
        return userDriven;
    }

    public void setUserDriven(String userDriven) {
        this.userDriven = userDriven;
    }

    public String getInitialStateId() {
        return initialStateId;
    }

    public void setInitialStateId(String initialStateId) {
        this.initialStateId = initialStateId;
    }

    public String getFinalStateId() {
        return finalStateId;
    }

    public void setFinalStateId(String finalStateId) {
        this.finalStateId = finalStateId;
    }
    
    public String getCheckMethod() {
        return checkMethod;
    }

    public void setCheckMethod(String checkMethod) {
        this.checkMethod = checkMethod;
    }

    public String getTransitionMethod() {
        return transitionMethod;
    }

    public void setTransitionMethod(String transitionMethod) {
        this.transitionMethod = transitionMethod;
    }
    
    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }
    
    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
    
    public Date getModified() {
        return modified;
    }
    
    public void setModified(Date modified) {
        // The Date is kept by reference, so a caller who later mutates it changes this value too.
        this.modified = modified;
    }

    @Override
    public String getDisplayName() {
        // With classId "DOC" and shortName "APPROVE" the result is "[DOC].APPROVE". Null parts
        // print as "null".
        return new StringBuilder("[").append(this.getClassId()).append("].").append(this.getShortName()).toString();
    }

}
