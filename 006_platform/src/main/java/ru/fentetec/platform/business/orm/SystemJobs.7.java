package ru.fentetec.platform.business.orm;

import java.math.BigDecimal;
import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Business object for a system job. Attribute reads and writes are passed to the base instance
 * only when the cascade flag allows it.
 */
public class SystemJobs extends Instance {

	/**
	 * With no arguments, writes cascade and do not follow references (ref is FALSE), with an empty
	 * attribute list.
	 */
	private void writeAttrs$() { writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2()); }
	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade) { writeAttrs$(cascade, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2()); }
	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean p_cascade, ru.fentetec.platform.core.runtime.type.Boolean p_ref) { writeAttrs$(p_cascade, p_ref, new Varchar2()); }
	@Override
	public void writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade, ru.fentetec.platform.core.runtime.type.Boolean ref, Varchar2 listAttributes) { writeAttrs$(cascade, ref, listAttributes); }
	/**
	 * A null cascade counts as true, so a write with a null flag still reaches the base class. The
	 * original p_cascade, which may be null, is what gets passed up, not the normalized value.
	 * When cascade is false the call does nothing.
	 */
	private void writeAttrs$(ru.fentetec.platform.core.runtime.type.Boolean p_cascade, ru.fentetec.platform.core.runtime.type.Boolean p_ref, Varchar2 listAttributes) {
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(p_cascade == null? true : p_cascade.getValue().booleanValue());
		if (cascade.getValue()) {
			super.writeAttrs(p_cascade, p_ref, listAttributes);
		}
	}

	/**
	 * The no-argument read sets both cascade and ref to TRUE. The one-argument read sets ref to
	 * FALSE, so the two overloads are not equivalent even when cascade is TRUE.
	 */
	public void readAttrs() { readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2()); }
	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade) { readAttrs$(cascade, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2()); }
	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean p_cascade, ru.fentetec.platform.core.runtime.type.Boolean p_ref) { readAttrs$(p_cascade, p_ref, new Varchar2()); }
	private void readAttrs$() { readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, new Varchar2()); }
	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean cascade) { readAttrs$(cascade, ru.fentetec.platform.core.runtime.type.Boolean.FALSE, new Varchar2()); }
	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean p_cascade, ru.fentetec.platform.core.runtime.type.Boolean p_ref) { readAttrs$(p_cascade, p_ref, new Varchar2()); }
	@Override
	public void readAttrs(ru.fentetec.platform.core.runtime.type.Boolean cascade, ru.fentetec.platform.core.runtime.type.Boolean ref, Varchar2 listAttributes) { readAttrs$(cascade, ref, listAttributes); }
	/**
	 * Same rule as the write path: a null cascade reads as true, and a false cascade skips the
	 * base read entirely. The raw p_cascade is forwarded unchanged.
	 */
	private void readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean p_cascade, ru.fentetec.platform.core.runtime.type.Boolean p_ref, Varchar2 p_listAttributes) {
		ru.fentetec.platform.core.runtime.type.Boolean cascade = new ru.fentetec.platform.core.runtime.type.Boolean(p_cascade == null? true : p_cascade.getValue().booleanValue());
		SystemJobs rec = this;
		
		if (cascade.getValue()) {
			super.readAttrs(p_cascade, p_ref, p_listAttributes);
		}
	}

	
	/**
	 * Reference to a system job by identifier. Each attribute accessor resolves the target
	 * instance on demand and forwards the call to it, under the archive condition the reference
	 * was built with.
	 */
	public static class Ref extends ru.fentetec.platform.business.runtime.type.Ref {
		private static final long serialVersionUID = 1L;
		private static Class<?>[] entityClasses = { SystemJobs.class, };

		private SystemJobs value$ = null;
		
		private SystemJobs valueRef$ = null;
		
		private String classId$ = null;
		
		private Long collectionId$ = null;
		
		private String stateId$ = null;
		
		/**
		 * The default archive condition is ACTUAL.
		 */
		public Ref() { this(ArchiveCondition.ACTUAL); }
		public Ref(ArchiveCondition p_archiveCondition) { super(p_archiveCondition); }
		public Ref(SystemJobs p_inst) { this(p_inst, ArchiveCondition.ACTUAL); }
		/**
		 * A null instance, or one with no identifier, leaves the reference without an id. A later
		 * getter then returns an empty value and a setter does nothing.
		 */
		public Ref(SystemJobs p_inst, ArchiveCondition p_archiveCondition) {
			super(p_archiveCondition);
			try {
				if (p_inst == null || p_inst.getIdentifier() == null)
					return;
				setId(p_inst.getIdentifier());
			}
			catch (BusinessObjectNotFoundException e) {
				String id = e.getIdentifier().toString(); 
				setId(Long.valueOf(id));
			}
		}
		public Ref(SystemJobs.Ref p_reference) { this(p_reference, ArchiveCondition.ACTUAL); }
		/**
		 * A null source gives a reference with only the archive condition set. Otherwise the
		 * cached value is taken through copy(). The value reference, class, state and collection
		 * fields are taken over as they are.
		 */
		public Ref(SystemJobs.Ref p_reference, ArchiveCondition p_archiveCondition) {
			super(p_archiveCondition);
			if (p_reference != null) {
				// The id is cast to the platform Number type before it is stored.
				setId((ru.fentetec.platform.core.runtime.type.Number) p_reference.getId());
				if (p_reference.get$Value() != null)
					this.value$ = p_reference.get$Value().copy();
				else
					this.value$ = null;
				this.valueRef$ = p_reference.get$ValueRef();
				this.classId$ = p_reference.classId$;
				this.stateId$ = p_reference.stateId$;
				this.collectionId$ = p_reference.collectionId$;
			}
		}
		public Ref(ru.fentetec.platform.core.runtime.type.Number p_id) { super(p_id, ArchiveCondition.ACTUAL); }
		public Ref(ru.fentetec.platform.core.runtime.type.Number p_id, ArchiveCondition p_archiveCondition) { super(p_id, p_archiveCondition); }
		public Ref(Long p_id) { super(p_id, ArchiveCondition.ACTUAL); }
		public Ref(Long p_id, ArchiveCondition p_archiveCondition) { super(p_id, p_archiveCondition); }
		public Ref(BigDecimal p_id) { super(p_id, ArchiveCondition.ACTUAL); }
		public Ref(BigDecimal p_id, ArchiveCondition p_archiveCondition) { super(p_id, p_archiveCondition); }
		
		/**
		 * Every accessor below follows the same rule. With neither an id nor a cached value, a
		 * getter returns a new empty value of its type and a setter returns without effect. If the
		 * lookup throws BusinessObjectNotFoundException, shift$ValueClass() runs and the same
		 * method is called again. This repeats until a lookup succeeds or a different exception
		 * escapes.
		 */
		public Varchar2 getMethodClass() {
			if (id == null && get$Value() == null)
				return new Varchar2();
			try {
				// Both false flags are passed to every lookup in this class.
				return get$ExactValueRef(false, false).getMethodClass();
			}
			catch (BusinessObjectNotFoundException e$) {
				// The retry is recursive. Each failed lookup adds a stack frame before the next
				// attempt.
				shift$ValueClass();
				return getMethodClass();
			}
		}
		/**
		 * Without an id or cached value the new method class is silently dropped.
		 */
		public void setMethodClass(Varchar2 methodClass) {
			if (id == null && get$Value() == null) {
				return;
			}
			try {
				get$ExactValueRef(false, false).setMethodClass(methodClass);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setMethodClass(methodClass);
			}
		}
	
		/**
		 * Короткое имя
		 */
		public Varchar2 getShortName() {
			if (id == null && get$Value() == null)
				return new Varchar2();
			try {
				return get$ExactValueRef(false, false).getShortName();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getShortName();
			}
		}
		public void setShortName(Varchar2 shortName) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setShortName(shortName);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setShortName(shortName);
			}
		}
	
		/**
		 * Имя
		 */
		public Varchar2 getName() {
			if (id == null && get$Value() == null)
				return new Varchar2();
			try {
				return get$ExactValueRef(false, false).getName();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getName();
			}
		}
		public void setName(Varchar2 name) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setName(name);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setName(name);
			}
		}
	
		/**
		 * Номер джоба
		 */
		public ru.fentetec.platform.core.runtime.type.Number getJob() {
			// An unresolved reference yields an empty Number, not null.
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getJob();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getJob();
			}
		}
		public void setJob(ru.fentetec.platform.core.runtime.type.Number job) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setJob(job);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setJob(job);
			}
		}
	
		/**
		 * Время первого запуска
		 */
		public ru.fentetec.platform.core.runtime.type.Date getFirstTime() {
			// An unresolved reference yields an empty Date, not null.
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Date();
			try {
				return get$ExactValueRef(false, false).getFirstTime();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getFirstTime();
			}
		}
		public void setFirstTime(ru.fentetec.platform.core.runtime.type.Date firstTime) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setFirstTime(firstTime);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setFirstTime(firstTime);
			}
		}
	
		/**
		 * Интервал запуска
		 */
		public Varchar2 getInterval() {
			if (id == null && get$Value() == null)
				return new Varchar2();
			try {
				return get$ExactValueRef(false, false).getInterval();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getInterval();
			}
		}
		public void setInterval(Varchar2 interval) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setInterval(interval);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setInterval(interval);
			}
		}
	
		/**
		 * Время постановки задания в очередь
		 */
		public ru.fentetec.platform.core.runtime.type.Date getSubmitTime() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Date();
			try {
				return get$ExactValueRef(false, false).getSubmitTime();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getSubmitTime();
			}
		}
		public void setSubmitTime(ru.fentetec.platform.core.runtime.type.Date submitTime) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setSubmitTime(submitTime);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setSubmitTime(submitTime);
			}
		}
	
		/**
		 * Задание на выполнении
		 */
		public ru.fentetec.platform.core.runtime.type.Boolean isExecute() {
			// An unresolved reference yields an empty Boolean, not null.
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Boolean();
			try {
				return get$ExactValueRef(false, false).isExecute();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return isExecute();
			}
		}
		/**
		 * Bean-style alias for isExecute(), with the same fallback and retry behaviour.
		 */
		public ru.fentetec.platform.core.runtime.type.Boolean getExecute() {
			return isExecute();
		}
		public void setExecute(ru.fentetec.platform.core.runtime.type.Boolean execute) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setExecute(execute);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setExecute(execute);
			}
		}
	
		/**
		 * Время последнего запуска
		 */
		public ru.fentetec.platform.core.runtime.type.Date getStartTime() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Date();
			try {
				return get$ExactValueRef(false, false).getStartTime();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getStartTime();
			}
		}
		public void setStartTime(ru.fentetec.platform.core.runtime.type.Date startTime) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setStartTime(startTime);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setStartTime(startTime);
			}
		}
	
		/**
		 * Время останова задания
		 */
		public ru.fentetec.platform.core.runtime.type.Date getStopTime() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Date();
			try {
				return get$ExactValueRef(false, false).getStopTime();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getStopTime();
			}
		}
		public void setStopTime(ru.fentetec.platform.core.runtime.type.Date stopTime) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setStopTime(stopTime);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setStopTime(stopTime);
			}
		}
	
		/**
		 * Обработано записей
		 */
		public ru.fentetec.platform.core.runtime.type.Number getTotal() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getTotal();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getTotal();
			}
		}
		public void setTotal(ru.fentetec.platform.core.runtime.type.Number total) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setTotal(total);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setTotal(total);
			}
		}
	
		/**
		 * Информация о выполненных операциях
		 */
		public Varchar2 getInfo() {
			if (id == null && get$Value() == null)
				return new Varchar2();
			try {
				return get$ExactValueRef(false, false).getInfo();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getInfo();
			}
		}
		public void setInfo(Varchar2 info) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setInfo(info);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setInfo(info);
			}
		}
	
		/**
		 * Число успешно завершившихся записей
		 */
		public ru.fentetec.platform.core.runtime.type.Number getSuccess() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getSuccess();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getSuccess();
			}
		}
		public void setSuccess(ru.fentetec.platform.core.runtime.type.Number success) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setSuccess(success);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setSuccess(success);
			}
		}
	
		/**
		 * Число упавших записей
		 */
		public ru.fentetec.platform.core.runtime.type.Number getFailures() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getFailures();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getFailures();
			}
		}
		public void setFailures(ru.fentetec.platform.core.runtime.type.Number failures) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setFailures(failures);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setFailures(failures);
			}
		}
	
		/**
		 * Пользователь, поставивший задание в очередь
		 */
		public Varchar2 getSubmitUser() {
			if (id == null && get$Value() == null)
				return new Varchar2();
			try {
				return get$ExactValueRef(false, false).getSubmitUser();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getSubmitUser();
			}
		}
		public void setSubmitUser(Varchar2 submitUser) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setSubmitUser(submitUser);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setSubmitUser(submitUser);
			}
		}
	
		/**
		 * Код
		 */
		public Varchar2 getCode() {
			if (id == null && get$Value() == null)
				return new Varchar2();
			try {
				return get$ExactValueRef(false, false).getCode();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getCode();
			}
		}
		public void setCode(Varchar2 code) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setCode(code);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setCode(code);
			}
		}
	
		/**
		 * Флаги
		 */
		public ru.fentetec.platform.core.runtime.type.Number getFlags() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getFlags();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getFlags();
			}
		}
		public void setFlags(ru.fentetec.platform.core.runtime.type.Number flags) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setFlags(flags);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setFlags(flags);
			}
		}
	
		/**
		 * Unresolved references return an empty Number here as well.
		 */
		public ru.fentetec.platform.core.runtime.type.Number getNode() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getNode();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getNode();
			}
		}
		public void setNode(ru.fentetec.platform.core.runtime.type.Number node) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setNode(node);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setNode(node);
			}
		}
	
		/**
		 * Unresolved references return an empty Number here as well.
		 */
		public ru.fentetec.platform.core.runtime.type.Number getSrv() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getSrv();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getSrv();
			}
		}
		public void setSrv(ru.fentetec.platform.core.runtime.type.Number srv) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setSrv(srv);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setSrv(srv);
			}
		}
	
		/**
		 * Время выполнения
		 */
		public ru.fentetec.platform.core.runtime.type.Number getActiveTime() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getActiveTime();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getActiveTime();
			}
		}
		public void setActiveTime(ru.fentetec.platform.core.runtime.type.Number activeTime) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setActiveTime(activeTime);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setActiveTime(activeTime);
			}
		}
	
		/**
		 * Очередь
		 */
		public ru.fentetec.platform.core.runtime.type.Number getQueue() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getQueue();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getQueue();
			}
		}
		public void setQueue(ru.fentetec.platform.core.runtime.type.Number queue) {
			if (id == null && get$Value() == null)
				return;
			try {
				get$ExactValueRef(false, false).setQueue(queue);
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				setQueue(queue);
			}
		}
	
		/**
		 * Состояние выполнения задания
		 */
		public ru.fentetec.platform.core.runtime.type.Number getJobState() {
			if (id == null && get$Value() == null)
				return new ru.fentetec.platform.core.runtime.type.Number();
			try {
				return get$ExactValueRef(false, false).getJobState();
			}
			catch (BusinessObjectNotFoundException e$) {
				shift$ValueClass();
				return getJobState();
			}
		}
	}
}
