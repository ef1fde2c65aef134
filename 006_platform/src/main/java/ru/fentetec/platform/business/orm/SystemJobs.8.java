package ru.fentetec.platform.business.orm;
import java.math.BigDecimal;

import ru.fentetec.platform.business.hibernate.type.NestedTableDescriptor;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.business.runtime.type.NestedTableOfRef;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.hibernate.LockMode;

public class SystemJobs extends Instance {

    public static class Ref extends ru.fentetec.platform.business.runtime.type.Ref {

        /**
         * SystemJobs is the only concrete entity class this Ref resolves to.
         */
        private static Class<?>[] entityClasses = {SystemJobs.class};
        private SystemJobs value$ = null;
        private SystemJobs valueRef$ = null;
        
        private String classId$ = null;
        private Long collectionId$ = null;
        private String stateId$ = null;
                
        public void setJobState(ru.fentetec.platform.core.runtime.type.Number jobState) {
            // Pattern shared by all accessors: a Ref with neither an id nor a pending new instance
            // is a no-op for setters and yields an empty value for getters. On
            // BusinessObjectNotFoundException the target class is shifted and the same call is
            // repeated.
            if(id == null && get$Value() == null) return;

            try {
                get$ExactValueRef(false, false).setJobState(jobState);
            } catch (BusinessObjectNotFoundException e$) {
                // The retry is plain recursion, so it repeats for as long as lookups keep throwing
                // after each shift.
                shift$ValueClass();
                setJobState(jobState);
            }
        }
            
        public ru.fentetec.platform.core.runtime.type.Number getJobId() {
            if(id == null && get$Value() == null) return new ru.fentetec.platform.core.runtime.type.Number();

            try {
                return get$ExactValueRef(false, false).getJobId();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getJobId();
            }
        }
            
        public void setJobId(ru.fentetec.platform.core.runtime.type.Number jobId) {
            if(id == null && get$Value() == null) return;

            try {
                get$ExactValueRef(false, false).setJobId(jobId);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setJobId(jobId);
            }
        }
            
        public ru.fentetec.platform.core.runtime.type.Boolean isBlockInstance() {
            if(id == null && get$Value() == null) return new ru.fentetec.platform.core.runtime.type.Boolean();

            try {
                return get$ExactValueRef(false, false).isBlockInstance();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return isBlockInstance();
            }
        }
            
        public ru.fentetec.platform.core.runtime.type.Boolean getBlockInstance() {
            // Bean-style alias for isBlockInstance().
            return isBlockInstance();
        }
            
        public void setBlockInstance(ru.fentetec.platform.core.runtime.type.Boolean blockInstance) {
            if(id == null && get$Value() == null) return;

            try {
                get$ExactValueRef(false, false).setBlockInstance(blockInstance);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setBlockInstance(blockInstance);
            }
        }
            
        public ru.fentetec.platform.core.runtime.type.Number getRepeatError() {
            if(id == null && get$Value() == null) return new ru.fentetec.platform.core.runtime.type.Number();

            try {
                return get$ExactValueRef(false, false).getRepeatError();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getRepeatError();
            }
        }
            
        public void setRepeatError(ru.fentetec.platform.core.runtime.type.Number repeatError) {
            if(id == null && get$Value() == null) return;

            try {
                get$ExactValueRef(false, false).setRepeatError(repeatError);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setRepeatError(repeatError);
            }
        }
            
        public Varchar2 getHost() {
            if(id == null && get$Value() == null) return new Varchar2();

            try {
                return get$ExactValueRef(false, false).getHost();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getHost();
            }
        }
            
        public void setHost(Varchar2 host) {
            if(id == null && get$Value() == null) return;

            try {
                get$ExactValueRef(false, false).setHost(host);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setHost(host);
            }
        }
            
        public Varchar2 getJobClass() {
            if(id == null && get$Value() == null) return new Varchar2();

            try {
                return get$ExactValueRef(false, false).getJobClass();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getJobClass();
            }
        }
            
        public void setJobClass(Varchar2 jobClass) {
            if(id == null && get$Value() == null) return;

            try {
                get$ExactValueRef(false, false).setJobClass(jobClass);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setJobClass(jobClass);
            }
        }
            
        public Varchar2 getMask() {
            if(id == null && get$Value() == null) return new Varchar2();

            try {
                return get$ExactValueRef(false, false).getMask();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getMask();
            }
        }
            
        public void setMask(Varchar2 mask) {
            if(id == null && get$Value() == null) return;

            try {
                get$ExactValueRef(false, false).setMask(mask);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setMask(mask);
            }
        }
            
        public String getJavaName(String qual) {
        return StringLibrary.makeMemberName(qual, true, false);
    }

        /**
         * A null argument clears the reference to an empty id. Otherwise the value is copied only
         * when there is something to copy into. A missing object is swallowed, so the assignment
         * then silently does nothing.
         */
        public void assign(SystemJobs value) {
            if (value == null) {
                setId(new ru.fentetec.platform.core.runtime.type.Number());
            } else if (id != null || value$ != null) {
                try {
                    get$ExactValueRef(false, true).assign(value);
                } catch (BusinessObjectNotFoundException e) {
                    // Exception ignored
                }
            }
        }

        public void assign(Ref ref) {
            if (ref == null) {
                setId(Null.toNumber());
            } else {
                setId((ru.fentetec.platform.core.runtime.type.Number) ref.getId());

                // A pending unsaved instance is duplicated with copy(), so the two Refs never
                // share it; the stale cache is dropped. Otherwise the source's cached instance and
                // its class, state and collection hints are shared as they are.
                if (ref.get$Value() != null) {
                    value$ = ref.get$Value().copy();
                    remove$ValueRef();
                } else {
                    value$ = null;
                    valueRef$ = ref.get$ValueRef();
                    classId$ = ref.classId$;
                    stateId$ = ref.stateId$;
                    collectionId$ = ref.collectionId$;
                }
            }
        }

        
        @Override
        public Ref copy() {
            return new Ref(this);
        }
                
        @Override
        protected SystemJobs get$Value() {
            return value$;
        }

        private SystemJobs get$ValueRef() {
            return valueRef$;
        }

        /**
         * Returns the cached instance, reloading it when force is set, when nothing is cached yet,
         * or when the cached copy was flagged for refresh. Attribute accessors pass force=false
         * and reuse the cache; lock, delete, state and system fields pass true and always reload.
         */
        private SystemJobs get$ExactValueRef(boolean exactly, boolean force) {
            if (force || valueRef$ == null || valueRef$.isNeedRefresh$()) {              
                valueRef$ = (SystemJobs) get$ExactInstance(SystemJobs.class, exactly);
            }

            return valueRef$;
        }

        private void shift$ValueClass() {
            shift$ValueClass(SystemJobs.class);
        }

        public <T extends IBaseInstance<ru.fentetec.platform.core.runtime.type.Number>> Class<? extends T>[] get$EntityClasses(Class<T> entityClass) {
            return (Class<? extends T>[]) entityClasses;
        }
                
        protected <T extends IBaseInstance<ru.fentetec.platform.core.runtime.type.Number>> Class<T> get$TargetClass() {
            return (Class<T>) (Class) SystemJobs.class;
        }
                
        public static Class<?>[] get$$EntityClasses() {
            return entityClasses;
        }
                
        public SystemJobs get$Instance() {
            return get$Instance(false);
        }

        public SystemJobs get$Instance(boolean funcInit) {
            // Returns a new SystemJobs built from the found one rather than the cached object
            // itself. If nothing is found, a blank instance with an empty class id is returned.
            SystemJobs obj = (SystemJobs) get$ExactInstance(SystemJobs.class);
            if (obj == null) {
                obj = new SystemJobs();
                obj.setClassId("");
                return obj;
            } else {
                SystemJobs obj2 = new SystemJobs(obj);
                return obj2;
            }
        }

        @Override
        protected void remove$Value() {
            super.remove$Value();
            value$ = null;
        }

        @Override
        public void remove$ValueRef() {
            super.remove$ValueRef();
            valueRef$ = null;
        }

                
        public Ref newInstance(Varchar2 classId) {
            // The subclass-specific Ref is obtained for classId and initialised there; this Ref is
            // left unchanged.
            Ref ref = (Ref) childrenRef$(classId, Ref.class);
            return ref.newInstance();
        }

        public Ref newInstance() {
            // A Ref already bound to a stored object cannot start a new one.
            if (id != null) {
                throw new CoreRuntimeException("Instance already initialized");
            }

            // The new instance starts in its class's initial state before init() runs, and any
            // cached stored instance is then dropped.
            value$ = new SystemJobs();
            value$.setStateId(new Varchar2(value$.initialStateId));
            value$.init();

            remove$ValueRef();
            return this;
        }

        public BusinessDAO getDAO() {
            // DAO looked up under the class key SYSTEM_JOBS.
            return DataSourceService.getClassDAO("SYSTEM_JOBS");
        }
                
        public void lock$(LockMode mode) {
            // Zero is treated like no id. The cast requires id to be a BigDecimal at runtime, and
            // longValue() drops the fraction, so an id of 0.5 also skips the lock.
            if (id == null || ((BigDecimal) id).longValue() == 0) return;

            try {
                getDAO().lock(get$ExactValueRef(false, true), mode);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$(mode);
            }
        }
                
        public void lock$(LockMode mode, ru.fentetec.platform.core.runtime.type.Number timeout) {
            if (id == null || ((BigDecimal) id).longValue() == 0) return;

            try {
                getDAO().lock(get$ExactValueRef(false, true), mode, timeout);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$(mode, timeout);
            }
        }
                
        public void lock$(LockMode mode, boolean nowait) {
            if (id == null || ((BigDecimal) id).longValue() == 0) return;

            try {
                getDAO().lock(get$ExactValueRef(false, true), mode, nowait);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$(mode, nowait);
            }
        }
                
        public void lock$(LockMode mode, boolean nowait, ru.fentetec.platform.core.runtime.type.Number timeout) {
            if (id == null || ((BigDecimal) id).longValue() == 0) return;

            try {
                getDAO().lock(get$ExactValueRef(false, true), mode, nowait, timeout);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$(mode, nowait, timeout);
            }
        }
                
        /**
         * Forces a reload, then flags that instance so the next non-forced access reloads it
         * again.
         */
        public void refresh$() {
            if (id == null) return;

            try {
                get$ExactValueRef(false, true).setNeedRefresh$(true);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                refresh$();
            }
        }
                
        public void lock$() {
            // Unlike the other lock overloads, only a null id is skipped here, not a zero id.
            if (id == null) return;

            try {
                getDAO().lock(get$ExactValueRef(false, true));
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$();
            }
        }
                
        public void delete() {
            if (id == null) return;

            try {
                getDAO().delete(get$ExactValueRef(false, true));
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                delete();
            }

            // Reached after a successful delete, including after a retried one. The inner call has
            // already cleared these fields, so clearing them again changes nothing.
            remove$ValueRef();
            id = null;
        }
                
        public ru.fentetec.platform.core.runtime.type.Number getSn(){
            if (id == null) return new ru.fentetec.platform.core.runtime.type.Number();
            try {
                return get$ExactValueRef(false, true).getSn();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getSn();
            }
        }
                
        public ru.fentetec.platform.core.runtime.type.Number getSu(){
            if (id == null) return new ru.fentetec.platform.core.runtime.type.Number();
            try {
                return get$ExactValueRef(false, true).getSu();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getSu();
            }
        }

        public Ref newInstanceInCollection(ru.fentetec.platform.core.runtime.type.Number collectionId) {
            // Any class or collection hints held before are not reset here; only the new instance
            // gets the collection id.
            newInstance();
            setCollectionId(collectionId);
            return this;
        }

        public Ref newInstanceInCollection(ru.fentetec.platform.core.runtime.type.Number collectionId, Varchar2 classId) {
            Ref ref = newInstance(classId);
            ref.setCollectionId(collectionId);
            return ref;
        }

        public void save() {
            // Only a pending new instance without an id is saved. value$ is kept afterwards, so
            // hasNewInstance() stays true while id is now set, and further save() calls return at
            // once.
            if (id != null) return;
            if (value$ == null) return;

            value$.save$();
            setId(value$.getId());
        }

        public boolean hasNewInstance() {
            return value$ != null;
        }

        public void setCollectionId(ru.fentetec.platform.core.runtime.type.Number id) {
            if (this.id == null && value$ == null) return;

            try {
                get$ExactValueRef(false, true).setCollectionId(id);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setCollectionId(id);
            }
        }

        public void setClassId(Varchar2 classId) {
            // Ignored without an id, even when a pending new instance exists.
            if (id == null) return;

            try {
                get$ExactValueRef(false, true).setClassId(classId);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setClassId(classId);
            }
        }

        public void setClassId$(Varchar2 classId) {
            classId$ = null;
            if (classId != null) {
                classId$ = classId.getValue();
            }
        }

        public void setStateId$(Varchar2 stateId) {
            stateId$ = null;
            if (stateId != null) {
                stateId$ = stateId.getValue();
            }
        }

        public void setCollectionId$(ru.fentetec.platform.core.runtime.type.Number collectionId) {
            collectionId$ = null;
            // Only values that fit in a long are kept; a fractional or oversized number leaves the
            // hint null.
            if (collectionId != null && collectionId.isLong()) {
                collectionId$ = collectionId.getLongValue();
            }
        }

        public ru.fentetec.platform.core.runtime.type.Number getCollectionId() {
            // The cached hints answer only when there is neither an id nor a pending instance;
            // otherwise the instance value wins.
            if (id == null && value$ == null) {
                if (collectionId$ != null) {
                    return new ru.fentetec.platform.core.runtime.type.Number(collectionId$);
                }
                return new ru.fentetec.platform.core.runtime.type.Number();
            }

            try {
                return get$ExactValueRef(false, true).getCollectionId();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getCollectionId();
            }
        }

        @Override
        public Varchar2 getClassId() {
            // Checks only id, so a new unsaved instance reports the classId$ hint or an empty
            // value. Any exception yields an empty class id instead of the shift-and-retry used
            // elsewhere.
            if (id == null) {
                if (classId$ != null) {
                    return new Varchar2(classId$);
                }
                return new Varchar2();
            }

            try {
                return get$ExactValueRef(false, true).getClassId();
            } catch (Exception e) {
                return new Varchar2();
            }
        }

        public Varchar2 get$value(Varchar2 qual) {
            checkRefresh$();
            // exactly=true resolves the instance of its exact class before the qualifier is looked
            // up; an unresolved instance yields an empty value.
            SystemJobs obj = get$ExactValueRef(true, true);
            if (obj == null) return new Varchar2();

            return valmgr.get$value(obj, qual, getClassId());
        }

        public Varchar2 get$value(Varchar2 qual, Varchar2 cl) {
            // A null or SQL-NULL class falls back to the plain lookup.
            if (cl != null && !cl.isNull_booleanValue()) {
                checkRefresh$();
                SystemJobs obj = get$ExactValueRef(true, true);
                if (obj == null) return new Varchar2();

                return valmgr.get$value(obj, qual, obj.getClassId(), obj.getId().toVarchar2(), cl, "SYSTEM_JOBS");
            }
            return get$value(qual);
        }

        public void set$value(Varchar2 qual, Varchar2 value) {
            checkRefresh$();
            // The value is passed through a new holder, so a null argument arrives as an empty
            // Varchar2.
            Varchar2 val = new Varchar2();
            if (value != null) {
                val.assign(value);
            }
            SystemJobs obj = get$ExactValueRef(true, true);
            if (obj == null) return;

            valmgr.set$value(obj, qual, val, getClassId());
        }

        public void set$value(Varchar2 qual, Varchar2 value, Varchar2 cl) {
            if (cl != null && !cl.isNull_booleanValue()) {
                checkRefresh$();
                Varchar2 val = new Varchar2();
                if (value != null) {
                    val.assign(value);
                }
                // Uses exactly=false, unlike the single-class overload. The write goes to the
                // object returned for the class that owns the qualifier.
                SystemJobs obj = get$ExactValueRef(false, true);
                if (obj == null) return;

                // resolve the qualifier to the class that actually owns the attribute
                Varchar2 res = new Varchar2(valmgr.check_qual(obj.getId().toVarchar2(), obj.getClassId(), qual, cl,
                        "SYSTEM_JOBS"));
                Object obj2 = valmgr.getObject(obj.getId().toVarchar2(), res);
                valmgr.set$value(obj2, qual, val, getClassId());
                return;
            }
            set$value(qual, value);
        }

        public Varchar2 getStateId() {
            if (id == null && value$ == null) {
                if (stateId$ != null) {
                    return new Varchar2(stateId$);
                }
                return new Varchar2();
            }

            try {
                return get$ExactValueRef(false, true).getStateId();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getStateId();
            }
        }

        public void setStateId(Varchar2 id) {
            if (this.id == null && value$ == null) return;

            try {
                get$ExactValueRef(false, true).setStateId(id);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setStateId(id);
            }
        }

        public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState) {
            if (id == null && value$ == null) return new ru.fentetec.platform.core.runtime.type.Boolean();

            try {
                // A pending new instance is saved first so that the state change runs against a
                // stored object with an id.
                if (hasNewInstance()) {
                    save();
                }
                return get$ExactValueRef(false, true).changeState(newState);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return changeState(newState);
            }
        }

        public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState, Varchar2 methodName) {
            if (id == null && value$ == null) return new ru.fentetec.platform.core.runtime.type.Boolean();

            try {
                if (hasNewInstance()) {
                    save();
                }
                return get$ExactValueRef(false, true).changeState(newState, methodName);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return changeState(newState, methodName);
            }
        }

        public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState, Varchar2 methodName,
                Varchar2 classId) {
            if (id == null && value$ == null) return new ru.fentetec.platform.core.runtime.type.Boolean();

            try {
                if (hasNewInstance()) {
                    save();
                }
                return get$ExactValueRef(false, true).changeState(newState, methodName, classId);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return changeState(newState, methodName, classId);
            }
        }

        public ru.fentetec.platform.core.runtime.type.Boolean changeState(Varchar2 newState, Varchar2 methodName,
                Varchar2 classId, ru.fentetec.platform.core.runtime.type.Boolean checkAccess) {
            if (id == null && value$ == null) return new ru.fentetec.platform.core.runtime.type.Boolean();

            try {
                if (hasNewInstance()) {
                    save();
                }
                return get$ExactValueRef(false, true).changeState(newState, methodName, classId, checkAccess);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return changeState(newState, methodName, classId, checkAccess);
            }
        }

        public static class Table extends ru.fentetec.platform.business.runtime.type.Ref.Table<Ref> {
            private static final long serialVersionUID = 1L;

            public Table() {
                // Index-by table keyed by Number, with Ref elements created through createValue().
                super(new IndexByTable.TableTraits(Null.toNumber(), Ref.class));
            }

            public Table(IndexByTable.TableTraits<ru.fentetec.platform.core.runtime.type.Number, Ref> traits) {
                super(traits);
            }

            @Override
            protected Ref createValue() {
                return new Ref();
            }

            public Table(Table table) {
                super(new IndexByTable.TableTraits(Null.toNumber(), Ref.class));
                // Fills the new table from the given one; copy() relies on this.
                assign(table);
            }

            @Override
            public Table copy() {
                return new Table(this);
            }
        }

        public static class NestedTable  
                extends NestedTableOfRef<Ref> 
        {

            private static final long serialVersionUID = 1L;

            /**
             * Supplies the nested table type, and fresh instances of it, to the persistence layer.
             */
            public static class Descriptor extends NestedTableDescriptor {

                @Override
                protected NestedTable newNestedTable() {
                    return new NestedTable();
                }

                public Class<NestedTable> returnedClass() {
                    return NestedTable.class;
                }

            }

            public NestedTable() {
            }

            public NestedTable(NestedTable table)   {
                assign(table);
            }
                    
            @Override
            protected Ref createValue() {
                return new Ref();
            }
                   
            @Override
            public NestedTable copy()     {
                return new NestedTable(this);
            }

            public static Class<?> bindType() {
                return NestedTable.class;
            }

            @Override
            public Ref get(ru.fentetec.platform.core.runtime.type.Number index)
            {
                // Narrows the element type to this Ref.
                return (Ref)super.get(index);
            }
        }
    }

}
