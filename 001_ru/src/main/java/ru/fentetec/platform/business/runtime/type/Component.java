/*
 * Base record for business components that keeps class, state, object and collection identifiers
 * as platform values, plus an optional map of indexed query strings. The identifier fields are
 * never replaced: setters assign into them, and getters return new instances built from them.
 * Collection use runs in order: initCollections creates the map, putInCollections registers
 * queries, fillCollections evaluates each through rtl.next_value, and collectionValue reads the
 * results. The init overloads, hooks and attribute read and write methods have empty bodies here.
 */
package ru.fentetec.platform.business.runtime.type;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class Component implements Serializable, Clonable<Component>, FunctionalAttributes, JavaName {

	private static final long serialVersionUID = 1L;
	private Varchar2 classId= new Varchar2();
    private Varchar2 stateId= new Varchar2();
    private ru.fentetec.platform.core.runtime.type.Number id= new ru.fentetec.platform.core.runtime.type.Number();
    private ru.fentetec.platform.core.runtime.type.Number collectionId= new ru.fentetec.platform.core.runtime.type.Number();
    /**
     * Keyed by the same index stored in each entry. It is null until initCollections runs, and
     * null again after clearCollections.
     */
    private Map<Integer, CollectionValue> collections;
    
    public void init() {
    }
    
    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_) {
    }

    public void init(ru.fentetec.platform.core.runtime.type.Boolean stat_, ru.fentetec.platform.core.runtime.type.Boolean seq_,
            ru.fentetec.platform.core.runtime.type.Number objId_, Varchar2 target_) {
    }
    
    /**
     * Needs initCollections first, since the map starts null. Registering an index a second time
     * replaces the earlier entry.
     */
    protected void putInCollections(String query, Integer index){
    	CollectionValue col = new CollectionValue();
    	col.index = index;
    	col.query = query;
    	collections.put(index, col);
    }

    /**
     * Gives null if fillCollections has not run or the query returned a null number. An index that
     * was never registered makes get return null, and the field read then throws.
     */
    protected Long collectionValue(Integer index){
        return collections.get(index).value;
    }
    
    protected void clearCollections(){
    	collections = null;
    }
    
    protected void initCollections(){
    	collections = new HashMap<Integer, CollectionValue>();
    }
    
    /**
     * Returns at once when the map is null or empty. Otherwise each query is passed to
     * rtl.next_value, and only non-null results are stored, so a null result leaves value as it
     * was.
     */
    protected void fillCollections(){
    	if (collections == null || collections.size() == 0)
    		return;
    	for (CollectionValue col : collections.values()){
    		ru.fentetec.platform.core.runtime.type.Number num = rtl.next_value(new Varchar2(col.query));
    		if (!num.isNull_booleanValue())
    		    col.value = num.getLongValue();
    	}
    }

    /**
     * These static helpers call the instance init overloads, so a subclass override runs in their
     * place.
     */
    public static void init$(Component rec_) {
        rec_.init();
    }
    
    public static void init$(Component rec_, ru.fentetec.platform.core.runtime.type.Boolean stat_,
            ru.fentetec.platform.core.runtime.type.Boolean seq_) {
        rec_.init(stat_, seq_);
    }
    
    /**
     * Always true at this level.
     */
    public boolean isEmptyComponent$() {
    	return true;
    }
    
    @Override
    public Component copy() {
        return copy(new Component());
    }
    
    /**
     * Writes through obj's setters, so obj keeps its own field objects. The collections map is not
     * carried over.
     */
    public Component copy(Component obj) {
        obj.setId(getId());
        obj.setClassId(getClassId());
        obj.setCollectionId(getCollectionId());
        obj.setStateId(getStateId());
        return obj;
    }
 
    public void assign(Component other){
        assign(other, true);
    }
    
    /**
     * funcAttrs is not read here; both overloads copy the same four identifiers.
     */
    public void assign(Component other, Boolean funcAttrs){
        setClassId(other.getClassId());
        setCollectionId(other.getCollectionId());
        setId(other.getId());
        setStateId(other.getStateId());
    }
    
    public void preModified(){
    }

    public void preSave(){
    }

    
    public void setCollectionId(ru.fentetec.platform.core.runtime.type.Number collectionId) {
        // Assigns into the existing field object instead of storing the caller's reference.
        this.collectionId.assign(collectionId);
    }

    
    public ru.fentetec.platform.core.runtime.type.Number getCollectionId() {
        // Returns a new Number constructed from the field, not the field itself; the other getters
        // follow the same pattern.
        return new ru.fentetec.platform.core.runtime.type.Number(this.collectionId);
    }

    
    public void setStateId(Varchar2 stateId) {
        this.stateId.assign(stateId);
    }

    
    public Varchar2 getStateId() {
        return new Varchar2(this.stateId);
    }

    
    public void setClassId(Varchar2 classId) {
        this.classId.assign(classId);
    }

    
    public Varchar2 getClassId() {
        return new Varchar2(this.classId);
    }

    
    public void setId(ru.fentetec.platform.core.runtime.type.Number id) {
        this.id.assign(id);
    }

    
    public ru.fentetec.platform.core.runtime.type.Number getId() {
        return new ru.fentetec.platform.core.runtime.type.Number(this.id);
    }

    /**
     * All writeAttrs and readAttrs overloads are empty at this level.
     */
    @Override
    public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
            ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 attrs_){
    	
    }
    
    @Override
    public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
            ru.fentetec.platform.core.runtime.type.Boolean ref_){
    	
    }
    
    @Override
    public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_){
    	
    }
    
    @Override
    public void writeAttrs(){
    	
    }
    
    @Override
    public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
            ru.fentetec.platform.core.runtime.type.Boolean ref_, Varchar2 attrs_){
    	
    }
    
    @Override
    public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_,
            ru.fentetec.platform.core.runtime.type.Boolean ref_){
    	
    }
    
    @Override
    public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade_){
    	
    }

    @Override
    public void readAttrs(){
    	
    }

    @Override
    public String getJavaName(String qual) {

        return null;
    }
}
