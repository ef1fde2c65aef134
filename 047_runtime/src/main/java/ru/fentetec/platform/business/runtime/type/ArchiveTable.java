/*
 * Holds one archived value of an object's attribute (time, value, base id, user name, qual) and
 * sends every static archive operation to a database-specific SpecificDBService. The static
 * initializer picks that service once per class load: the first ServiceLoader implementation whose
 * isSuitableFor returns true. If none qualifies, service stays null. The log, read-range, delete
 * and read-at-time calls pass straight through to it. get_arch$ builds on get$arch: it fills an
 * empty archive record from the live object, then returns one field of that record chosen by name.
 */
package ru.fentetec.platform.business.runtime.type;

import java.io.Serializable;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.hibernate.SpecialEntity;

public class ArchiveTable implements Serializable, Clonable<BaseObject>, SpecialEntity {

	public ArchiveTableInfo getInfo() {
		return info;
	}

	public void setInfo(ArchiveTableInfo info) {
		this.info = info;
	}

	/**
	 * Per-entity table description; the static methods take their own ArchiveTableInfo argument
	 * rather than reading this field.
	 */
	protected ArchiveTableInfo info;
	

	private static final long serialVersionUID = 1L;

	public ArchiveTable() {
	}

	public BaseObject copy() {
		return null;
	}

	public Serializable getIdentifier() {
		return null;
	}

	public boolean isNeedRefresh$() {
		return false;
	}

	public void setNeedRefresh$(boolean needRefresh$) {
	}

	private java.sql.Timestamp time;
	public void setTime(java.sql.Timestamp time) {
		this.time = time;
	}
	/**
	 * Converts the platform Date to its Timestamp value; a null Date clears the time instead of
	 * dereferencing it.
	 */
	public void setTime(Date time) {
		if (time == null)
			this.time = null;
		else
			this.time = time.getValue();
	}
	public java.sql.Timestamp getTime() {
		return this.time;
	}

	private java.lang.String value;
	public void setValue(java.lang.String value) {
		this.value = value;
	}
	public java.lang.String getValue() {
		return this.value;
	}

	private java.lang.String baseId;
	public void setBaseId(java.lang.String baseId) {
		this.baseId = baseId;
	}
	public java.lang.String getBaseId() {
		return this.baseId;
	}

	private java.lang.String username;

	public void setUsername(String userName) {
		this.username = userName;
	}
	public java.lang.String getUsername() {
		return this.username;
	}

	private java.lang.String qual;
	public void setQual(java.lang.String qual) {
		this.qual = qual;
	}
	public java.lang.String getQual() {
		return this.qual;
	}

	public void setSu(Long su) {
	}

	/**
	 * Storage strategy for the archive, chosen at runtime by the static initializer below. Each
	 * method receives an ArchiveTableInfo so one implementation can serve several tables.
	 */
	public static interface SpecificDBService {
		
		boolean isSuitableFor();
		
		 void log_vals$(ru.fentetec.platform.core.runtime.type.Number object_id$, 
								   ru.fentetec.platform.core.runtime.type.Varchar2 name,
								   ru.fentetec.platform.core.runtime.type.Varchar2 value, 
								   ru.fentetec.platform.core.runtime.type.Varchar2 base_id,
								   Date time,
								   ru.fentetec.platform.core.runtime.type.Varchar2 username, 
								   ArchiveTableInfo value4inheritanceType);
		 
		constant.archive_rec_t get$arch(ru.fentetec.platform.core.runtime.type.Number object_id$,
											ru.fentetec.platform.core.runtime.type.Varchar2 qual,
											Date onTime, ArchiveTableInfo tableInfo);
		
		 ru.fentetec.platform.core.runtime.type.Number get$vals(ru.fentetec.platform.core.runtime.type.Number object_id$,
					      ru.fentetec.platform.core.runtime.type.Varchar2 qual,
					      constant.archive_rec_tbl_t vals_,
					      Date from$,
					      Date to$, ArchiveTableInfo info);
		
			 void del_vals$(ru.fentetec.platform.core.runtime.type.Number object_id$,
				       ru.fentetec.platform.core.runtime.type.Varchar2 qual,
				       Date min_time, 
				       Date max_time, ArchiveTableInfo tableInfo);
	}
	
    /**
     * Shared by all callers and assigned only in the static initializer; the static methods use it
     * without a null check.
     */
    static SpecificDBService service = null;
    
	static {

		// Only Exception is caught here. A ServiceConfigurationError raised while iterating the
		// loader is an Error, so it propagates unchanged.
		try {
            ServiceLoader<SpecificDBService> serviceLoader = ServiceLoader.load(SpecificDBService.class);
            for (SpecificDBService implClass : serviceLoader) {
                if (implClass.isSuitableFor()) {
                    service = implClass;
                    break;
                }
            }
        } catch (Exception e) {
            throw new ServiceConfigurationError("No one " + SpecificDBService.class.getCanonicalName()+ " found");
        }

	}

	/**
	 * Пишет в архив прежнее значение поля объекта (хранение - в SpecificDBService).
	 */
	public static void log_vals$(ru.fentetec.platform.core.runtime.type.Number object_id, Varchar2 qual, Varchar2 base,
								 Varchar2 value, Date time, Varchar2 user, ArchiveTableInfo info) {
		service.log_vals$(object_id, qual, base, value, time, user, info);
	}

	/**
	 * Читает историю значений поля в диапазоне дат, возвращает количество записей.
	 */
	public static ru.fentetec.platform.core.runtime.type.Number get$vals(ru.fentetec.platform.core.runtime.type.Number object_id,
																		 Varchar2 qual, constant.archive_rec_tbl_t vals,
																		 Date time1, Date time2, ArchiveTableInfo info) {
		return service.get$vals(object_id, qual, vals, time1, time2, info);
	}

	/**
	 * Удаляет значения поля из архива.
	 */
	public static void del_vals$(ru.fentetec.platform.core.runtime.type.Number object_id, Varchar2 qual,
								 Date time1, Date time2, ArchiveTableInfo info) {
		service.del_vals$(object_id, qual, time1, time2, info);
	}

	/**
	 * Читает запись архива на момент времени.
	 */
	public static constant.archive_rec_t get$arch(ru.fentetec.platform.core.runtime.type.Number object_id, Varchar2 qual,
												  Date time, ArchiveTableInfo info) {
		return service.get$arch(object_id, qual, time, info);
	}

	/**
	 * Функция возвращает значение поля архивной записи объекта
	 */
	public static Varchar2 get_arch$(ru.fentetec.platform.core.runtime.type.Number object_id,
										 Varchar2 qual,
										 ru.fentetec.platform.core.runtime.type.Date when_time,
										 ru.fentetec.platform.core.runtime.type.Varchar2 other,
										 ArchiveTableInfo value4inheritanceType) {

		// A null object id or qual short-circuits to a null-valued Varchar2 before the service is
		// queried.
		if(object_id.isNull_booleanValue() || qual.isNull_booleanValue()) {
			return new Varchar2();
		}

		ru.fentetec.platform.core.runtime.type.Number i$ = new ru.fentetec.platform.core.runtime.type.Number();
		Varchar2 del_ = new Varchar2();

		// The qual is upper-cased for the lookup. i$ ends up 1 only when the service returns a
		// record whose ID is already set, meaning an archived value was found.
		constant.archive_rec_t rec = service.get$arch(object_id, qual.upper(),  when_time, value4inheritanceType);

		// A record with a null ID is filled from the current object: ID and upper-cased QUAL are
		// set, VALUE is read through rtl.get_value for the owner class, and BASE_ID comes from
		// lib().qual_base.
		if ((null != rec) && rec.ID.isNull_booleanValue())
		{
			rec.ID.assign(object_id);
			rec.QUAL.assign(qual.upper());
			Varchar2 strObjectId = new Varchar2(object_id);

			try {
				rec.VALUE.assign(rtl.get_value(strObjectId,qual,
						new Varchar2(value4inheritanceType.getOwnerClassId())));
			}
			catch(CoreRuntimeException e) {
				// Only error code -20100 is handled here, by reporting through
				// Packages.message().err; any other CoreRuntimeException is rethrown as is.
				if(e.getErrorCode().getIntValue() != -20100) {
					throw e;
				}
				Packages.message().err(Integer.valueOf(-20999),
						ru.fentetec.platform.business.runtime.core.constant.class_error.getValue(),
						"OBJECT_NOT_FOUND",
						strObjectId.getValue(),
						value4inheritanceType.getOwnerClassId());
			}

			rec.BASE_ID.assign(Packages.lib().qual_base
					(new Varchar2(value4inheritanceType.getOwnerClassId()), rec.QUAL));
		}
		else {
			i$.assign(1);
		}

		Varchar2 field_ = new Varchar2(other);

		// The requested field name is matched case- and space-insensitively. For example, " time "
		// becomes "TIME" and returns rec.TIME formatted with timestamp_format. "VALUE" or an
		// unknown name falls through to the value branch below.
		del_.assign(field_.upper().trim());

		if(del_.ne("VALUE").booleanValue()) {
			if(del_.eq("TIME").booleanValue()) {
				return standard.to_char(rec.TIME, ru.fentetec.platform.business.runtime.core.constant.timestamp_format);
			}
			else if(del_.eq("ID").booleanValue()) {
				return new Varchar2(rec.ID);
			}
			else if(del_.eq("QUAL").booleanValue()) {
				return new Varchar2(rec.QUAL);
			}
			else if(del_.eq("BASE_ID").booleanValue()) {
				return new Varchar2(rec.BASE_ID);
			}
			else if(del_.eq("USERNAME").booleanValue()) {
				return new Varchar2(rec.USERNAME);
			}
		}

		// Only for a record found in the archive whose BASE_ID is "REFERENCE", the value is cut
		// before its first dot. For example, "123.X": instr gives 4, so substr(1, 3) returns
		// "123". A value without a dot is returned whole.
		if(i$.gt(0).booleanValue() && rec.BASE_ID.eq("REFERENCE").booleanValue()) {
			i$.assign(standard.instr(rec.VALUE,new Varchar2(".")));

			if(i$.gt(0).booleanValue()) {
				return standard.substr(rec.VALUE, new ru.fentetec.platform.core.runtime.type.Number(1), i$.subtract(1));
			}

		}

		return new Varchar2(rec.VALUE);
	}
}
