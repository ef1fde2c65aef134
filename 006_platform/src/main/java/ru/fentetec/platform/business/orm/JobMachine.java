package ru.fentetec.platform.business.orm;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ru.fentetec.platform.business.hibernate.type.NestedTableDescriptor;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.business.runtime.core.constant.NumberTable;
import ru.fentetec.platform.business.runtime.core.constant.StringTable;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.dao.BusinessDAO;
import ru.fentetec.platform.business.runtime.dao.DataSourceService;
import ru.fentetec.platform.business.runtime.exception.BusinessObjectNotFoundException;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.type.IBaseInstance;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.business.runtime.type.NestedTableOfRef;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.packages.constant.DateTable;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.hibernate.LockMode;

/**
 * Описание класса JOB_MACHINE
 */
public class JobMachine extends Instance {
    /**
     * Версия для сериализации
     */
    private static final long serialVersionUID = 1L;

    /**
     * Текущий из ссылки или из процесса обработки?
     */
    private boolean fromRef = false;

    /**
     * Before методы
     */
    private static Collection<Class<? extends BusinessPackage>> beforeTriggers;

    /**
     * Установка признака 
     * Устанавливает признак ссылки 
     */
    public void setFromRef$(boolean value) {
        fromRef = value;
    }

    protected Collection<Class<? extends BusinessPackage>> getBeforeTriggers() {
        return beforeTriggers;
    }

    protected void setBeforeTriggers(Collection<Class<? extends BusinessPackage>> beforeTriggers) {
        // The trigger collection is static, so setting it through any instance changes it for
        // every JobMachine.
        JobMachine.beforeTriggers = beforeTriggers;
    }

    /**
     * Имя хоста, на котором запущен процесс
     */
    public String host;

    /**
     * Время старта процесса
     */
    public java.util.Date startTime;

    /**
     * Время последней операции процесса
     */
    public java.util.Date lastTime;

    /**
     * Создание нового объекта
     */
    public JobMachine() {
        initConstructor$();
    }

    /**
     * Инициализация
     */
    private void initConstructor$() {
        // The table name is quoted, so SQL keeps it exactly as written, including the # sign and
        // upper case.
        this.version$table = "\"Z#JOB_MACHINE\"";
        this.version$name = "sn";
        this.table$name = "\"Z#JOB_MACHINE\"";
        this.abstracted$ = false;
        this.initialStateId = null;
        // The cast picks the String overload of setStateId for a null argument.
        setStateId((String)null);
        this.ownClassId = "JOB_MACHINE";
        this.cached$ = 1;
        this.fromRef = false;
    }

    /**
     * Создание нового объекта из указанного образца
     *
     * @param cls Образец
     */
    public JobMachine(JobMachine cls) {
        initConstructor$();
        // Initialization runs first, so the fields copied from cls replace the defaults and not
        // the other way round.
        cls.copy(this);
    }

    /**
     * Создание нового структурного объекта с заданным collection_id
     *
     * @param collectionId идентификатор коллекции, элементом которой будет новый объект
     */
    public JobMachine(Number collectionId) {
        initConstructor$();
        this.setCollectionId(collectionId);
    }

    /**
     * JOB_MACHINE. Получение соответствующего имени таблицы в БД
     *
     * @return Имя таблицы в БД
     */
    private static String get$$TableName() {
        return "\"Z#JOB_MACHINE\"";
    }

    /**
     * JOB_MACHINE. Получение списка таблиц, описывающих набор атрибутов класса
     *
     * @return Cписок таблиц, описывающих набор атрибутов класса
     */
    static List<String> get$$TableNames() {
        // A new list is built on every call, so a caller may change it without affecting other
        // callers.
        List<String> list$ = new ArrayList<>();
        list$.add(JobMachine.get$$TableName());
        return list$;
    }

    /**
     * Получение списка таблиц, описывающих набор атрибутов класса
     *
     * @return Cписок таблиц, описывающих набор атрибутов класса
     */
    public List<String> get$TableNames() {
        return JobMachine.get$$TableNames();
    }

    /**
     * Проверка объекта на измененность
     */
    @Override
    public void isDirtyCheck$() {
        super.isDirtyCheck$();
    }

    /**
     * Суммирование системных номеров
     *
     * @return сумма системных номеров объекта и компонентов
     */
    @Override
    public Long getSumSN$() {
        // An empty system number counts as zero. For example, sn 7 plus 3 from the ancestor gives
        // 10, and an empty sn with 3 from the ancestor gives 3.
        Long result = (getSn().isNull_booleanValue() ? 0L : getSn().getLongValue()) + super.getSumSN$();

        return result;
    }

    /**
     * Заполнение полей значениями из таблиц
     *
     * @param inst Записи на основе которых делается заполнение
     */
    public void init(RowTable inst) {
        init(inst, Boolean.TRUE, Null.toNumber());
    }

    /**
     * Заполнение полей значениями из таблиц
     *
     * @param inst Записи на основе которых делается заполнение
     * @param init Признак инициализации
     */
    public void init(RowTable inst, Boolean init) {
        init(inst, init, Null.toNumber());
    }

    /**
     * Заполнение полей значениями из таблиц
     * <p>
     * значения всех полей таблиц с номером <i>from</i> из набора таблиц <i>inst</i>
     * записываются в поля объекта.
     * </p>
     *
     * @param inst Записи на основе которых делается заполнение
     * @param init Признак инициализации; {@code null} заменяется на {@code true}
     * @param from Номер строки; если не задан, берется последняя строка
     */
    public void init(RowTable inst, Boolean init, Number from) {
        if (init == null || init.isNull_booleanValue()) {
            init = Boolean.TRUE;
        }
        //идентификация записи в выборке по from
        if (from == null) {
            from = new Number();
        }
        init.booleanValue();
        // An empty from selects the last index of the ID column. The passed Number itself is
        // assigned that index, so a caller's variable afterwards holds the row actually used.
        if (from.isNull_booleanValue()) {
            from.assign(inst.ID.last());
        }
        // If the chosen index has no ID, the object is left completely unchanged. A present ID is
        // what marks the row as existing.
        if (!inst.ID.exists(from).booleanValue()) {
            return;
        }
        // Each column is checked on its own. A column with no entry at this index resets the field
        // to an empty value rather than keeping the old one.
        setId(inst.ID.exists(from).booleanValue() ? inst.ID.get(from) : new Number());
        setClassId(inst.CLASS_ID.exists(from).booleanValue() ? inst.CLASS_ID.get(from) : new Varchar2());
        setStateId(inst.STATE_ID.exists(from).booleanValue() ? inst.STATE_ID.get(from) : new Varchar2());
        setCollectionId(inst.COLLECTION_ID.exists(from).booleanValue() ? inst.COLLECTION_ID.get(from) : new Number());
        setHost(inst.C_HOST.exists(from).booleanValue() ? inst.C_HOST.get(from) : new Varchar2());
        setStartTime(inst.C_START_TIME.exists(from).booleanValue() ? inst.C_START_TIME.get(from) : new Date());
        setLastTime(inst.C_LAST_TIME.exists(from).booleanValue() ? inst.C_LAST_TIME.get(from) : new Date());
    }

    /**
     * Заполнение полей значениями из записи
     *
     * @param inst запись, на основе которой делается заполнение
     */
    public void init(Row inst) {
        init(inst, Boolean.TRUE);
    }

    /**
     * Заполнение полей значениями из записи
     *
     * @param inst запись, на основе которой делается заполнение
     * @param init Признак инициализации; {@code null} заменяется на {@code true}
     */
    public void init(Row inst, Boolean init) {
        if (init == null || init.isNull_booleanValue()) {
            init = Boolean.TRUE;
        }
        init.booleanValue();
        // Every field is taken from the record directly, empty values included. A record holds one
        // value per field, so no exists checks are needed.
        setId(inst.ID);
        setClassId(inst.CLASS_ID);
        setStateId(inst.STATE_ID);
        setCollectionId(inst.COLLECTION_ID);
        setHost(inst.C_HOST);
        setStartTime(inst.C_START_TIME);
        setLastTime(inst.C_LAST_TIME);
    }

    /**
     * Событие перед сохранением
     */
    @Override
    public void preModified() {
        super.preModified();
    }

    /**
     * Событие перед отправкой на сохранение
     */
    @Override
    public void preSave() {
        super.preSave();
    }

    /**
     * Проверка компонента на незаполненность
     *
     * @return <code>true</code> - Компонент не заполнен
     */
    @Override
    public boolean isEmptyComponent$() {
        // Any one of the three own fields being set makes the component non-empty. Only when all
        // three are null does the ancestor decide.
        if (null != host) {
            return false;
        }
        if (null != startTime) {
            return false;
        }
        if (null != lastTime) {
            return false;
        }
        return super.isEmptyComponent$();
    }

    public void updateMappedColumns() {
    }

    /**
     * Функция для получения значения атрибута HOST класса JOB_MACHINE. Имя хоста, на котором запущен процесс
     *
     * @return значение атрибута HOST
     */
    public Varchar2 getHost() {
        checkRefresh$();

        return new Varchar2(this.host);
    }

    /**
     * Процедура для установки значения атрибута HOST класса JOB_MACHINE. Имя хоста, на котором запущен процесс
     *
     * @param host новое значение
     */
    public void setHost(final Varchar2 host) {
        checkRefresh$();
        // A Java null and a null-valued Varchar2 both clear the field to null. getHost then wraps
        // that null in a new Varchar2.
        if (host != null && !host.isNull_booleanValue()) {
            final int _jmxopt_size = 128;
            // Values longer than 128 characters are refused with the message of a PL/SQL character
            // buffer overflow, and the field keeps its previous value. A value of exactly 128
            // characters is accepted.
            if (!host.isNull_booleanValue() && host.getValue().length() > _jmxopt_size) {
                throw new ValueErrorException("PL/SQL: : буфер символьных строк слишком маленький");
            }
            this.host = host.getValue();
        } else {
            this.host = null;
        }
    }

    /**
     * Функция для получения значения атрибута START_TIME класса JOB_MACHINE. Время старта процесса
     *
     * @return значение атрибута START_TIME
     */
    public Date getStartTime() {
        checkRefresh$();

        return new Date(this.startTime);
    }

    /**
     * Процедура для установки значения атрибута START_TIME класса JOB_MACHINE. Время старта процесса
     *
     * @param startTime новое значение
     */
    public void setStartTime(final Date startTime) {
        checkRefresh$();
        if (startTime != null && !startTime.isNull_booleanValue()) {
            this.startTime = startTime.getValue();
        } else {
            this.startTime = null;
        }
    }

    /**
     * Функция для получения значения атрибута LAST_TIME класса JOB_MACHINE. Время последней операции процесса
     *
     * @return значение атрибута LAST_TIME
     */
    public Date getLastTime() {
        checkRefresh$();

        return new Date(this.lastTime);
    }

    /**
     * Процедура для установки значения атрибута LAST_TIME класса JOB_MACHINE. Время последней операции процесса
     *
     * @param lastTime новое значение
     */
    public void setLastTime(final Date lastTime) {
        checkRefresh$();
        if (lastTime != null && !lastTime.isNull_booleanValue()) {
            this.lastTime = lastTime.getValue();
        } else {
            this.lastTime = null;
        }
    }

    /**
     * JOB_MACHINE. Генерация корректного имени класса-бизнес пакета
     *
     * @param qual Строковый квалификатор
     *
     * @return сгенерированное имя класса-бизнес пакета в соответствии с нотациями
     */
    public String getJavaName(String qual) {
        return StringLibrary.makeMemberName(qual, true, false);
    }

    /**
     * Получение менеджер DAO для работы с классом
     *
     * @return объект класса DAO для связи с БД
     */
    public BusinessDAO getDAO() {
        return DataSourceService.getClassDAO("JOB_MACHINE");
    }

    /**
     * Блокировка объекта в БД
     *
     * @param mode Режим блокировки
     */
    public void lock$(LockMode mode) {
        getDAO().lock(this, mode);
    }

    /**
     * Блокировка объекта в БД
     *
     * @param mode Режим блокировки
     * @param wait Ожидание блокировки
     */
    public void lock$(LockMode mode, Number wait) {
        getDAO().lock(this, mode, wait);
    }

    /**
     * Блокировка объекта в БД
     *
     * @param mode Режим блокировки
     * @param force Признак принудительной блокировки
     */
    public void lock$(LockMode mode, boolean force) {
        getDAO().lock(this, mode, force);
    }

    /**
     * Блокировка объекта в БД
     *
     * @param mode Режим блокировки
     * @param force Признак принудительной блокировки
     * @param wait Ожидание блокировки
     */
    public void lock$(LockMode mode, boolean force, Number wait) {
        getDAO().lock(this, mode, force, wait);
    }

    /**
     * Перечитывание из базы содержимого объекта
     */
    public void refresh$() {
        getDAO().refresh(this);
    }

    /**
     * Получение блокировки
     */
    public void lock$() {
        getDAO().lock(this);
    }

    /**
     * Удаление объекта из БД
     * <p>
     * Для структурного объекта удаляется экземпляр, полученный по его идентификатору.
     * </p>
     */
    public void delete() {
        // An object without an id is not deleted, and the call is a no-op.
        if (this.getId().isNull_booleanValue()) {
            return;
        }
        JobMachine obj = this;
        // For a structure, the exact instance is looked up by id and that one is deleted, not this
        // in-memory object.
        if (isStructure$()) {
            Ref ref = new Ref(this.getId());
            obj = (JobMachine)ref.get$ExactInstance();
        }
        getDAO().delete(obj);
    }

    /**
     * Процедура заполнения полей текущего объекта значениями из объекта, указанного в аргументе
     *
     * @param obj объект, значение которого присваивается
     */
    public void init(final JobMachine obj) {
        if (obj == null) {
            return;
        }
        obj.copy(this);
    }

    /**
     * Создание копии текущего объекта
     *
     * @return копия объекта
     */
    @Override
    public JobMachine copy() {
        JobMachine cls = new JobMachine();

        return copy(cls);
    }

    /**
     * Заполнение полей указанного объекта значениями из текущего объекта
     *
     * @param cls объект, значение которого инициализируется
     */
    public JobMachine copy(final JobMachine cls) {
        // Own fields are copied through the getters and setters, so the 128-character host check
        // applies to the copy. The inherited part is copied afterwards.
        cls.setHost(this.getHost());
        cls.setStartTime(this.getStartTime());
        cls.setLastTime(this.getLastTime());

        //копирование атрибутов, унаследованных от предка
        super.copy(cls);

        return cls;
    }

    /**
     * Сравнение объектов
     *
     * @param cls Объект для сравнения
     */
    public Number compareTo(JobMachine cls) {
        return compareTo(cls, Boolean.TRUE, null);
    }

    /**
     * Сравнение объектов
     *
     * @param cls Объект для сравнения
     * @param seq Признак последовательности
     */
    public Number compareTo(JobMachine cls, Boolean seq) {
        return compareTo(cls, seq, null);
    }

    /**
     * Сравнение объектов
     *
     * @param cls Объект для сравнения
     * @param seq Признак последовательности
     * @param cascade Признак сравнения атрибутов, унаследованных от предка
     */
    public Number compareTo(JobMachine cls, Boolean seq, Boolean cascade) {
        // The result is only ever 1 or 0: 1 for a null argument or for the first differing field,
        // and 0 when everything compared matches. It gives no ordering.
        Number result = new Number(1L);

        //Объект пустой?
        if (cls == null) {
            return result;
        }

        Boolean seq$ = new Boolean(true);
        if (seq != null) {
            seq$.assign(seq);
        }
        // cascade defaults to true, so the inherited part is compared unless false is passed
        // explicitly.
        Boolean cascade$ = new Boolean(true);
        if (cascade != null) {
            cascade$.assign(cascade);
        }

        // Fields are compared through the getters, so each side is refreshed first if needed.
        if (this.getHost().compareTo(cls.getHost()) != 0) {
            //Значение поля 'host' не совпадают
            return result;
        }

        if (this.getStartTime().compareTo(cls.getStartTime()) != 0) {
            //Значение поля 'startTime' не совпадают
            return result;
        }

        if (this.getLastTime().compareTo(cls.getLastTime()) != 0) {
            //Значение поля 'lastTime' не совпадают
            return result;
        }

        if (cascade$.booleanValue() && !super.compareTo(cls).eq(0).booleanValue()) {
            return result;
        }

        return new Number(0L);
    }

    /**
     * Инициализация значений полей объекта из entity другого объекта
     *
     * @param instance Entity другого объекта
     */
    public void assign(JobMachine instance) {
        assign(instance, true);
    }

    /**
     * Инициализация значений полей объекта из entity другого объекта
     *
     * @param instance Entity другого объекта
     * @param copyAttrs признак присвоения также атрибутов
     */
    public void assign(JobMachine instance, boolean copyAttrs) {
        JobMachine instance$ = instance;
        // A null source is replaced by a blank object, so assigning null clears host, start time
        // and last time instead of leaving them in place.
        if (instance$ == null) {
            instance$ = new JobMachine();
        }
        this.setHost(instance$.getHost());
        this.setStartTime(instance$.getStartTime());
        this.setLastTime(instance$.getLastTime());
        // Own fields are assigned first, then the inherited part. copyAttrs is passed on to the
        // ancestor and also decides whether the attribute transfer below runs.
        super.assign(instance$, copyAttrs);
        if (copyAttrs) {
            // struct$ is true when this object was not a structure. Only then is the structure
            // flag switched on for the attribute write and switched back off in finally, so an
            // exception cannot leave the flag set.
            boolean struct$ = !this.isStructure$();
            try {
                if (struct$) {
                    this.setStructure$(true);
                }
                if (struct$) {
                    writeAttrs$(Boolean.FALSE);
                } else if (!instance$.isStructure$()) {
                    readAttrs$(Boolean.FALSE);
                }
            } finally {
                if (struct$) {
                    this.setStructure$(false);
                }
            }
        }
    }

    /**
     * Инициализация значений полей объекта на основе указанной ссылки на объект
     *
     * @param ref ссылка на объект, по значению которого инициализируется
     */
    public void assign(Ref ref) {
        assign(ref.get$ExactInstance(JobMachine.class));
    }

    /**
     * Запись в архив: класс не архивируется, вызывается ошибка NO_ARCHIVING.
     *
     * @param ref Ссылка на объект-владелец
     * @param qual Квалификатор
     * @param atStr Базовое значение
     * @param val Значение атрибута
     * @param at Дата
     * @param user Пользователь
     */
    public static void log_vals$(Ref ref, Varchar2 qual, Varchar2 atStr, Varchar2 val, Date at, Varchar2 user) {
        arch_error();
    }

    /**
     * Запись в архив: класс не архивируется, вызывается ошибка NO_ARCHIVING.
     *
     * @param ref Ссылка на объект-владелец
     * @param qual Квалификатор
     * @param atStr Базовое значение
     * @param val Значение атрибута
     * @param at Дата
     */
    public static void log_vals$(Ref ref, Varchar2 qual, Varchar2 atStr, Varchar2 val, Date at) {
        log_vals$(ref, qual, atStr, val, at, new Varchar2());
    }

    /**
     * Запись в архив: класс не архивируется, вызывается ошибка NO_ARCHIVING.
     *
     * @param ref Ссылка на объект-владелец
     * @param qual Квалификатор
     * @param atStr Базовое значение
     * @param val Значение атрибута
     */
    public static void log_vals$(Ref ref, Varchar2 qual, Varchar2 atStr, Varchar2 val) {
        log_vals$(ref, qual, atStr, val, new Date(), new Varchar2());
    }

    /**
     * Запись в архив: класс не архивируется, вызывается ошибка NO_ARCHIVING.
     *
     * @param ref Запись архива
     */
    public static void log_vals$(final constant.archive_rec_t ref) {
        arch_error();
    }

    /**
     * Удаление записи в архиве: класс не архивируется, вызывается ошибка NO_ARCHIVING.
     *
     * @param ref Ссылка на объект-владелец
     * @param qual Квалификатор
     * @param date1 Минимальное значение даты
     * @param date2 Максимальное значение даты
     */
    public static void del_vals$(Ref ref, Varchar2 qual, Date date1, Date date2) {
        arch_error();
    }

    /**
     * Удаление записи в архиве: класс не архивируется, вызывается ошибка NO_ARCHIVING.
     *
     * @param ref Ссылка на объект-владелец
     * @param qual Квалификатор
     * @param date1 Минимальное значение даты
     */
    public static void del_vals$(Ref ref, Varchar2 qual, Date date1) {
        arch_error();
    }

    /**
     * Удаление записи в архиве: класс не архивируется, вызывается ошибка NO_ARCHIVING.
     *
     * @param ref Ссылка на объект-владелец
     * @param qual Квалификатор
     */
    public static void del_vals$(Ref ref, Varchar2 qual) {
        del_vals$(ref, qual, new Date(), new Date());
    }

    /**
     * Удаление записи в архиве: класс не архивируется, вызывается ошибка NO_ARCHIVING.
     *
     * @param ref Ссылка на объект-владелец
     */
    public static void del_vals$(Ref ref) {
        del_vals$(ref, new Varchar2(), new Date(), new Date());
    }

    /**
     * Получение значений архива: класс не архивируется, вызывается ошибка NO_ARCHIVING.
     *
     * @param ref Ссылка на объект-владелец
     * @param qual Квалификатор
     * @param vals Таблица
     * @param date1 Минимальное значение времени
     * @param date2 Максимальное значение времени
     *
     * @return null
     */
    public static Number get$vals(Ref ref, Varchar2 qual, constant.archive_rec_tbl_t vals, Date date1, Date date2) {
        arch_error();
        return null;
    }

    /**
     * Получение значений архива: класс не архивируется, вызывается ошибка NO_ARCHIVING.
     *
     * @param ref Ссылка на объект-владелец
     * @param qual Квалификатор
     * @param vals Таблица
     * @param date1 Минимальное значение времени
     *
     * @return null
     */
    public static Number get$vals(Ref ref, Varchar2 qual, constant.archive_rec_tbl_t vals, Date date1) {
        return get$vals(ref, qual, vals, date1, new Date());
    }

    /**
     * Получение значений архива: класс не архивируется, вызывается ошибка NO_ARCHIVING.
     *
     * @param ref Ссылка на объект-владелец
     * @param qual Квалификатор
     * @param vals Таблица
     *
     * @return null
     */
    public static Number get$vals(Ref ref, Varchar2 qual, constant.archive_rec_tbl_t vals) {
        return get$vals(ref, qual, vals, new Date(), new Date());
    }

    /**
     * Получение записи архива: класс не архивируется, вызывается ошибка NO_ARCHIVING.
     *
     * @param ref Ссылка на объект-владелец
     * @param qual Квалификатор
     * @param at Дата
     *
     * @return null
     */
    public static constant.archive_rec_t get$arch(Ref ref, Varchar2 qual, Date at) {
        arch_error();
        return null;
    }

    /**
     * Получение архивного значения атрибута: класс не архивируется, вызывается ошибка NO_ARCHIVING.
     *
     * @param ref Ссылка на объект-владелец
     * @param qual Квалификатор
     * @param at Дата
     * @param field Поле
     *
     * @return null
     */
    public static Varchar2 get_arch$(Ref ref, Varchar2 qual, Date at, Varchar2 field) {
        arch_error();
        return null;
    }

    /**
     * Получение архивного значения атрибута: класс не архивируется, вызывается ошибка NO_ARCHIVING.
     *
     * @param ref Ссылка на объект-владелец
     * @param qual Квалификатор
     * @param at Дата
     *
     * @return null
     */
    public static Varchar2 get_arch$(Ref ref, Varchar2 qual, Date at) {
        return get_arch$(ref, qual, at, null);
    }

    /**
     * Архив отсутствует
     */
    private static void arch_error() {
        // Every archive read, write and delete ends here with code -20999 and message
        // NO_ARCHIVING. The methods that return a value return null only if this call comes back.
        Packages.message().err(-20999, "CLS", "NO_ARCHIVING", "JOB_MACHINE");
    }

    /**
     * Предварительная обработка объекта: запись в лог только атрибутов предков
     *
     * @param ref Ссылка на изменяемый объект
     */
    public static void write2log(ru.fentetec.platform.business.runtime.type.Ref ref) {
        // Logging goes to rtl only when the reference names a class other than JOB_MACHINE. A
        // JobMachine.Ref always reports JOB_MACHINE as its class id, so passing one never logs.
        if (ref.getClassId().ne("JOB_MACHINE").booleanValue()) {
            rtl.write2log(ref);
        }
    }

    /**
     * Заполнение значений полей значениями по умолчанию
     */
    public void init() {
        init(new Boolean(true));
    }

    /**
     * Заполнение значений полей значениями по умолчанию
     *
     * @param stat Признак разрешения статических атрибутов
     */
    public void init(Boolean stat) {
        init(stat, new Boolean(false));
    }

    /**
     * Заполнение значений полей значениями по умолчанию
     *
     * @param stat Признак разрешения статических атрибутов
     * @param seq Признак последовательности
     */
    public void init(Boolean stat, Boolean seq) {
        init(stat, seq, null, null);
    }

    /**
     * Заполнение значений полей значениями по умолчанию
     *
     * @param stat Признак разрешения статических атрибутов
     * @param seq Признак последовательности
     * @param objId Идентификатор объекта; если не задан, берется идентификатор текущего объекта
     * @param target Цель
     */
    @Override
    public void init(Boolean stat, Boolean seq, Number objId, Varchar2 target) {
        // stat and seq count as false when null, and a missing target is replaced before it
        // reaches the ancestor.
        boolean seq$ = (seq != null && seq.booleanValue());
        boolean stat$ = (stat != null && stat.booleanValue());
        if (target == null) {
            target = new Varchar2("");
        }
        // Without objId, a structure passes an empty id and a standalone object passes its own
        // identifier.
        if (objId == null) {
            if (this.isStructure$()) {
                objId = new Number();
            } else {
                objId = new Number(this.getIdentifier());
            }
        }

        // The static-attribute flag and the class id are set before the ancestor init runs, so the
        // ancestor works with this class's own class id.
        this.setAllowStaticAttrs$(stat$);
        this.setClassId(this.ownClassId);
        checkRefresh$();
        // The ancestor receives stat and seq as passed, null included. Only the local stat$ is
        // used for the flag above.
        super.init(stat, seq, objId, target);
    }

    /**
     * Класс для работы с записью таблицы JOB_MACHINE
     */
    public static class Row implements Serializable, Clonable<Row> {
        /**
         * Версия для сериализации
         */
        private static final long serialVersionUID = 1L;

        /**
         * Идентификатор объекта
         */
        public Number ID = new Number();

        /**
         * Идентификатор класса объекта
         */
        public Varchar2 CLASS_ID = new Varchar2();

        /**
         * Статус объекта
         */
        public Varchar2 STATE_ID = new Varchar2();

        /**
         * Идентификатор коллекции, которой принадлежит данный объект.
         * <p>
         * Системные атрибуты
         * </p>
         */
        public Number COLLECTION_ID = new Number();

        /**
         * Имя хоста, на котором запущен процесс
         */
        public Varchar2 C_HOST = new Varchar2();

        /**
         * Время старта процесса
         */
        public Date C_START_TIME = new Date();

        /**
         * Время последней операции процесса
         */
        public Date C_LAST_TIME = new Date();

        /**
         * Массив записей JOB_MACHINE
         */
        public static final class Table extends IndexByTable<Number, Row> {
            /**
             * Версия для сериализации
             */
            private static final long serialVersionUID = 1L;

            /**
             * Создание массива
             */
            public Table() {
                super(new TableTraits<Number, Row>(Null.toNumber(), Row.class));
            }

            /**
             * Создание массива из указанного массива
             *
             * @param tbl массив, на основе которого создается новый массив
             */
            public Table(Table tbl) {
                super(new TableTraits<Number, Row>(Null.toNumber(), Row.class));
                assign(tbl);
            }

            /**
             * Создание значения для записи массива
             *
             * @return новое значение
             */
            @Override
            protected Row createValue() {
                return new Row();
            }

            /**
             * Копирование массива
             *
             * @return копия исходного массива
             */
            @Override
            public Table copy() {
                return new Table(this);
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             */
            public void init(RowTable tbl) {
                init(tbl, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             * @param init Признак инициализации
             */
            public void init(RowTable tbl, Boolean init) {
                init(tbl, init, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             * @param init Признак инициализации
             * @param from Номер строки, с которой начинается загрузка
             */
            public void init(RowTable tbl, Boolean init, Number from) {
                init(tbl, init, from, Null.toNumber(), Null.toNumber());
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             * @param init Признак инициализации
             * @param from Номер строки, с которой начинается загрузка
             * @param to Номер строки, на которой заканчивается загрузка
             */
            public void init(RowTable tbl, Boolean init, Number from, Number to) {
                init(tbl, init, from, to, Null.toNumber());
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             * @param init Признак инициализации
             * @param from Номер строки, с которой начинается загрузка
             * @param to Номер строки, на которой заканчивается загрузка
             * @param index Индекс, начиная с которого идет сохранение в массиве
             */
            public void init(RowTable tbl, Boolean init, Number from, Number to, Number index) {
                if (index == null) {
                    index = new Number();
                }
                if (from == null) {
                    from = new Number();
                }
                if (to == null) {
                    to = new Number();
                }
                if (index.isNull_booleanValue()) {
                    // With no index given, writing starts after the current last key, so rows are
                    // appended. A table holding keys 1 to 3 receives new rows from 4 on. When this
                    // table is empty, last() yields no key, the sum stays empty, and the next
                    // check starts at 1.
                    index.assign(last().add(1L));
                }
                if (index.isNull_booleanValue()) {
                    index.assign(Number.ONE());
                }
                if (from.isNull_booleanValue()) {
                    // The range defaults to the first and last keys of the ID column. The other
                    // columns are read per row and may lack an entry at a given index.
                    from.assign(tbl.ID.first());
                }
                if (to.isNull_booleanValue()) {
                    to.assign(tbl.ID.last());
                }
                // Both range ends must exist in the source, otherwise nothing is copied and this
                // table is unchanged. This is also how an empty source ends up, because its first
                // and last keys stay empty.
                if (!tbl.ID.exists(from).booleanValue()) {
                    return;
                }
                if (!tbl.ID.exists(to).booleanValue()) {
                    return;
                }
                // A source index missing inside the range still uses a target slot. The slot is
                // fetched and index is advanced before rec.init returns on the missing key, so
                // that slot is left as it was. For example, source keys 1, 2 and 4 copied into an
                // empty table fill slots 1, 2 and 4, and slot 3 is fetched but not filled.
                for (long i = from.getLongValue(); i <= to.getLongValue(); i++) {
                    Row rec = get(index, true);
                    rec.init(tbl, init, new Number(i));
                    index.assign(index.add(1L));
                }
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             */
            public void init(JobMachine.Table tbl) {
                init(tbl, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             * @param init Признак инициализации
             */
            public void init(JobMachine.Table tbl, Boolean init) {
                init(tbl, init, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             * @param init Признак инициализации
             * @param from Номер строки, с которой начинается загрузка
             */
            public void init(JobMachine.Table tbl, Boolean init, Number from) {
                init(tbl, init, from, Null.toNumber(), Null.toNumber());
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             * @param init Признак инициализации
             * @param from Номер строки, с которой начинается загрузка
             * @param to Номер строки, на которой заканчивается загрузка
             */
            public void init(JobMachine.Table tbl, Boolean init, Number from, Number to) {
                init(tbl, init, from, to, Null.toNumber());
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             * @param init Признак инициализации
             * @param from Номер строки, с которой начинается загрузка
             * @param to Номер строки, на которой заканчивается загрузка
             * @param index Индекс, начиная с которого идет сохранение в массиве
             */
            public void init(JobMachine.Table tbl, Boolean init, Number from, Number to, Number index) {
                if (index == null) {
                    index = new Number();
                }
                if (from == null) {
                    from = new Number();
                }
                if (to == null) {
                    to = new Number();
                }
                if (index.isNull_booleanValue()) {
                    index.assign(last().add(1L));
                }
                if (index.isNull_booleanValue()) {
                    index.assign(Number.ONE());
                }
                if (from.isNull_booleanValue()) {
                    from.assign(tbl.first());
                }
                if (to.isNull_booleanValue()) {
                    to.assign(tbl.last());
                }
                if (!tbl.exists(from).booleanValue()) {
                    return;
                }
                if (!tbl.exists(to).booleanValue()) {
                    return;
                }
                // Same range rules as the RowTable overload. Every key in the range is fetched
                // with get(..., true), including gaps in the source.
                for (long i = from.getLongValue(); i <= to.getLongValue(); i++) {
                    // Every key in the range is fetched with get(..., true), gaps in the source
                    // included, and each one fills the next slot.
                    JobMachine rec = tbl.get(new Number(i), true);
                    Row row = get(index, true);
                    row.init(rec, init);
                    index.assign(index.add(1L));
                }
            }
        }

        /**
         * Вложенная таблица записей JOB_MACHINE
         */
        public static final class NestedTable extends ru.fentetec.platform.core.runtime.type.Table<Row> {
            /**
             * Версия для сериализации
             */
            private static final long serialVersionUID = 1L;

            /**
             * Создание массива
             */
            public NestedTable() {
                super(new Row());
            }

            /**
             * Создание вложенной таблицы из указанной вложенной таблицы
             *
             * @param tbl вложенная таблица, на основе которой создается новая вложенная таблица
             */
            public NestedTable(final NestedTable tbl) {
                this();
                assign(tbl);
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             */
            public void init(RowTable tbl) {
                init(tbl, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             * @param init Признак инициализации
             */
            public void init(RowTable tbl, Boolean init) {
                init(tbl, init, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             * @param init Признак инициализации
             * @param from Номер строки, с которой начинается загрузка
             */
            public void init(RowTable tbl, Boolean init, Number from) {
                init(tbl, init, from, Null.toNumber(), Null.toNumber());
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             * @param init Признак инициализации
             * @param from Номер строки, с которой начинается загрузка
             * @param to Номер строки, на которой заканчивается загрузка
             */
            public void init(RowTable tbl, Boolean init, Number from, Number to) {
                init(tbl, init, from, to, Null.toNumber());
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             * @param init Признак инициализации
             * @param from Номер строки, с которой начинается загрузка
             * @param to Номер строки, на которой заканчивается загрузка
             * @param index Индекс, начиная с которого идет сохранение в массиве
             */
            public void init(RowTable tbl, Boolean init, Number from, Number to, Number index) {
                // The nested table is emptied first, so unlike the index-by variants the result
                // holds only the copied range. Because of this, last() is empty below and index
                // starts at 1 unless the caller gives one.
                super.init(new Row[0]);
                if (index == null) {
                    index = new Number();
                }
                if (from == null) {
                    from = new Number();
                }
                if (to == null) {
                    to = new Number();
                }
                if (index.isNull_booleanValue()) {
                    index.assign(last().add(1L));
                }
                if (index.isNull_booleanValue()) {
                    index.assign(Number.ONE());
                }
                if (from.isNull_booleanValue()) {
                    from.assign(tbl.ID.first());
                }
                if (to.isNull_booleanValue()) {
                    to.assign(tbl.ID.last());
                }
                if (!tbl.ID.exists(from).booleanValue()) {
                    return;
                }
                if (!tbl.ID.exists(to).booleanValue()) {
                    return;
                }
                for (long i = from.getLongValue(); i <= to.getLongValue(); i++) {
                    // extend() grows the nested table by one element so the following get has a
                    // position to fill. Each pass adds exactly one element, even for a source
                    // index that turns out to be missing.
                    extend();
                    Row rec = get(index, true);
                    rec.init(tbl, init, new Number(i));
                    index.assign(index.add(1L));
                }
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             */
            public void init(JobMachine.Table tbl) {
                init(tbl, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             * @param init Признак инициализации
             */
            public void init(JobMachine.Table tbl, Boolean init) {
                init(tbl, init, Null.toNumber(), Null.toNumber(), Null.toNumber());
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             * @param init Признак инициализации
             * @param from Номер строки, с которой начинается загрузка
             */
            public void init(JobMachine.Table tbl, Boolean init, Number from) {
                init(tbl, init, from, Null.toNumber(), Null.toNumber());
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             * @param init Признак инициализации
             * @param from Номер строки, с которой начинается загрузка
             * @param to Номер строки, на которой заканчивается загрузка
             */
            public void init(JobMachine.Table tbl, Boolean init, Number from, Number to) {
                init(tbl, init, from, to, Null.toNumber());
            }

            /**
             * Процедура заполнения массива на основе указанного массива
             *
             * @param tbl массив, на основе которого происходит заполнение
             * @param init Признак инициализации
             * @param from Номер строки, с которой начинается загрузка
             * @param to Номер строки, на которой заканчивается загрузка
             * @param index Индекс, начиная с которого идет сохранение в массиве
             */
            public void init(JobMachine.Table tbl, Boolean init, Number from, Number to, Number index) {
                // This variant also empties itself first, so only the copied range remains
                // afterwards.
                super.init(new Row[0]);
                if (index == null) {
                    index = new Number();
                }
                if (from == null) {
                    from = new Number();
                }
                if (to == null) {
                    to = new Number();
                }
                if (index.isNull_booleanValue()) {
                    index.assign(last().add(1L));
                }
                if (index.isNull_booleanValue()) {
                    index.assign(Number.ONE());
                }
                if (from.isNull_booleanValue()) {
                    from.assign(tbl.first());
                }
                if (to.isNull_booleanValue()) {
                    to.assign(tbl.last());
                }
                if (!tbl.exists(from).booleanValue()) {
                    return;
                }
                if (!tbl.exists(to).booleanValue()) {
                    return;
                }
                // Same range rules. The source element is fetched before extend(), and each pass
                // still adds one element.
                for (long i = from.getLongValue(); i <= to.getLongValue(); i++) {
                    JobMachine rec = tbl.get(new Number(i), true);
                    extend();
                    Row row = get(index, true);
                    row.init(rec, init);
                    index.assign(index.add(1L));
                }
            }
        }

        /**
         * Заполнение полей записи значениями из таблиц
         *
         * @param inst таблицы, на основе которых делается инициализация
         */
        public void init(RowTable inst) {
            init(inst, Boolean.TRUE, Null.toNumber());
        }

        /**
         * Заполнение полей записи значениями из таблиц
         *
         * @param inst таблицы, на основе которых делается инициализация
         * @param init Признак инициализации
         */
        public void init(RowTable inst, Boolean init) {
            init(inst, init, Null.toNumber());
        }

        /**
         * Заполнение полей записи значениями из таблиц
         * <p>
         * значения всех полей таблиц с номером <i>from</i> из набора таблиц <i>inst</i>
         * записываются в поля записи.
         * </p>
         *
         * @param inst таблицы, на основе которых делается инициализация
         * @param init Признак инициализации; {@code null} заменяется на {@code true}
         * @param from Номер строки; если не задан, берется последняя строка
         */
        public void init(RowTable inst, Boolean init, Number from) {
            if (init == null || init.isNull_booleanValue()) {
                init = Boolean.TRUE;
            }
            //идентификация записи в выборке по from
            if (from == null) {
                from = new Number();
            }
            init.booleanValue();
            // An empty from selects the last index, and the passed Number receives it.
            if (from.isNull_booleanValue()) {
                from.assign(inst.ID.last());
            }
            if (!inst.ID.exists(from).booleanValue()) {
                return;
            }
            // ID is read without an exists check because the check just above already guaranteed
            // it. The remaining columns may still be missing and then become empty.
            ID.assign(inst.ID.get(from));
            CLASS_ID.assign(inst.CLASS_ID.exists(from).booleanValue() ? inst.CLASS_ID.get(from) : new Varchar2());
            STATE_ID.assign(inst.STATE_ID.exists(from).booleanValue() ? inst.STATE_ID.get(from) : new Varchar2());
            COLLECTION_ID.assign(inst.COLLECTION_ID.exists(from).booleanValue() ? inst.COLLECTION_ID.get(from) : new Number());
            C_HOST.assign(inst.C_HOST.exists(from).booleanValue() ? inst.C_HOST.get(from) : new Varchar2());
            C_START_TIME.assign(inst.C_START_TIME.exists(from).booleanValue() ? inst.C_START_TIME.get(from) : new Date());
            C_LAST_TIME.assign(inst.C_LAST_TIME.exists(from).booleanValue() ? inst.C_LAST_TIME.get(from) : new Date());
        }

        /**
         * Заполнение полей записи значениями объекта
         *
         * @param inst объект, на основе которого делается инициализация
         */
        public void init(JobMachine inst) {
            init(inst, Boolean.TRUE);
        }

        /**
         * Заполнение полей записи значениями объекта
         *
         * @param inst объект, на основе которого делается инициализация
         * @param init Признак инициализации; {@code null} заменяется на {@code true}
         */
        public void init(JobMachine inst, Boolean init) {
            if (init == null || init.isNull_booleanValue()) {
                init = Boolean.TRUE;
            }
            init.booleanValue();
            // Values come through the getters, so the object is refreshed first if needed.
            ID.assign(inst.getId());
            CLASS_ID.assign(inst.getClassId());
            STATE_ID.assign(inst.getStateId());
            COLLECTION_ID.assign(inst.getCollectionId());
            C_HOST.assign(inst.getHost());
            C_START_TIME.assign(inst.getStartTime());
            C_LAST_TIME.assign(inst.getLastTime());
        }

        /**
         * Копирование указанной записи в текущую
         *
         * @param r запись, значение которой присваивается
         */
        public void assign(Row r) {
            init(r, Boolean.TRUE);
        }

        /**
         * Копирование указанной записи в текущую
         *
         * @param r запись, значение которой присваивается
         * @param init Признак инициализации; {@code null} заменяется на {@code true}
         */
        public void init(Row r, Boolean init) {
            if (init == null || init.isNull_booleanValue()) {
                init = Boolean.TRUE;
            }
            init.booleanValue();
            ID.assign(r.ID);
            CLASS_ID.assign(r.CLASS_ID);
            STATE_ID.assign(r.STATE_ID);
            COLLECTION_ID.assign(r.COLLECTION_ID);
            C_HOST.assign(r.C_HOST);
            C_START_TIME.assign(r.C_START_TIME);
            C_LAST_TIME.assign(r.C_LAST_TIME);
        }

        /**
         * Создание копии текущей записи
         *
         * @return копия текущей записи
         */
        @Override
        public Row copy() {
            // The copy goes through assign, which copies every field by value into the new record.
            Row result = new Row();
            result.assign(this);

            return result;
        }

        /**
         * Проверка эквивалентности записей
         * <p>
         *  Сравниваются содержимое на основе содержимых полей записей:
         *  возвращаемое значение <code>true</code>, если все поля текущей записи
         *  равны значениям полей указанной в аргументе записи.
         * </p>
         *
         * @param obj Объект для сравнения
         *
         * @return <code>true</code> - При эквивалентности записей
         */
        @Override
        public boolean equals(final Object obj) {
            // Records are equal only when they have the same class and all seven fields are equal,
            // each compared with its own equals.
            if (this == obj) {
                return true;
            }

            if (obj == null) {
                return false;
            }

            if (getClass() != obj.getClass()) {
                return false;
            }

            final Row other = (Row)obj;
            if (!this.ID.equals(other.ID)) {
                return false;
            }

            if (!this.CLASS_ID.equals(other.CLASS_ID)) {
                return false;
            }

            if (!this.STATE_ID.equals(other.STATE_ID)) {
                return false;
            }

            if (!this.COLLECTION_ID.equals(other.COLLECTION_ID)) {
                return false;
            }

            if (!this.C_HOST.equals(other.C_HOST)) {
                return false;
            }

            if (!this.C_START_TIME.equals(other.C_START_TIME)) {
                return false;
            }

            if (!this.C_LAST_TIME.equals(other.C_LAST_TIME)) {
                return false;
            }

            return true;
        }
    }

    /**
     * Класс-таблица для работы со значениями
     */
    public static class RowTable implements Serializable, Clonable<RowTable> {
        /**
         * Версия для сериализации
         */
        private static final long serialVersionUID = 1L;

        /**
         * Идентификатор объекта
         */
        public NumberTable ID;

        /**
         * Идентификатор класса объекта
         */
        public StringTable CLASS_ID;

        /**
         * Статус объекта
         */
        public StringTable STATE_ID;

        /**
         * Идентификатор коллекции, которой принадлежит данный объект.
         * <p>
         * Системные атрибуты
         * </p>
         */
        public NumberTable COLLECTION_ID;

        /**
         * Имя хоста, на котором запущен процесс
         */
        public StringTable C_HOST;

        /**
         * Время старта процесса
         */
        public DateTable C_START_TIME;

        /**
         * Время последней операции процесса
         */
        public DateTable C_LAST_TIME;

        /**
         * Запись указанной записи в таблицы
         *
         * @param rec запись, значение которой присваивается
         */
        public void init(Row rec) {
            init(rec, Boolean.TRUE, Null.toNumber());
        }

        /**
         * Запись указанной записи в таблицы
         *
         * @param rec запись, значение которой присваивается
         * @param init Признак инициализации
         */
        public void init(Row rec, Boolean init) {
            init(rec, init, Null.toNumber());
        }

        /**
         * Запись указанной записи в таблицы
         *
         * @param rec запись, значение которой присваивается
         * @param init Признак инициализации; {@code null} заменяется на {@code true}
         * @param index Индекс строки; если не задан, берется последний индекс или ноль
         */
        public void init(Row rec, Boolean init, Number index) {
            if (init == null || init.isNull_booleanValue()) {
                init = Boolean.TRUE;
            }
            if (index == null) {
                index = new Number();
            }
            init.booleanValue();
            if (index.isNull_booleanValue()) {
                // Without an index, the record overwrites the last used position instead of
                // appending. For example, with rows at 0 to 2, init(rec) writes to 2. Only an
                // empty table gets position 0.
                index.assign(ID.last());
            }
            if (index.isNull_booleanValue()) {
                index.assign(Number.ZERO());
            }
            ID.get(index, true).assign(rec.ID);
            CLASS_ID.get(index, true).assign(rec.CLASS_ID);
            STATE_ID.get(index, true).assign(rec.STATE_ID);
            COLLECTION_ID.get(index, true).assign(rec.COLLECTION_ID);
            C_HOST.get(index, true).assign(rec.C_HOST);
            C_START_TIME.get(index, true).assign(rec.C_START_TIME);
            C_LAST_TIME.get(index, true).assign(rec.C_LAST_TIME);
        }

        /**
         * Запись значений объекта в таблицы
         *
         * @param rec объект, значение которого присваивается
         */
        public void init(JobMachine rec) {
            init(rec, Boolean.TRUE, Null.toNumber());
        }

        /**
         * Запись значений объекта в таблицы
         *
         * @param rec объект, значение которого присваивается
         * @param init Признак инициализации
         */
        public void init(JobMachine rec, Boolean init) {
            init(rec, init, Null.toNumber());
        }

        /**
         * Запись значений объекта в таблицы
         *
         * @param rec объект, значение которого присваивается
         * @param init Признак инициализации; {@code null} заменяется на {@code true}
         * @param index Индекс строки; если не задан, берется последний индекс или ноль
         */
        public void init(JobMachine rec, Boolean init, Number index) {
            if (init == null || init.isNull_booleanValue()) {
                init = Boolean.TRUE;
            }
            if (index == null) {
                index = new Number();
            }
            init.booleanValue();
            if (index.isNull_booleanValue()) {
                // Same index rule as the record overload: the last used position is overwritten,
                // and position 0 is used only for an empty table.
                index.assign(ID.last());
            }
            if (index.isNull_booleanValue()) {
                index.assign(Number.ZERO());
            }
            ID.get(index, true).assign(rec.getId());
            CLASS_ID.get(index, true).assign(rec.getClassId());
            STATE_ID.get(index, true).assign(rec.getStateId());
            COLLECTION_ID.get(index, true).assign(rec.getCollectionId());
            C_HOST.get(index, true).assign(rec.getHost());
            C_START_TIME.get(index, true).assign(rec.getStartTime());
            C_LAST_TIME.get(index, true).assign(rec.getLastTime());
        }

        /**
         * Копирование указанного массива в текущий
         *
         * @param tbl Таблица
         */
        public void init(Table tbl) {
            init(tbl, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        /**
         * Копирование указанного массива в текущий
         *
         * @param tbl Таблица
         * @param init Признак инициализации
         */
        public void init(Table tbl, Boolean init) {
            init(tbl, init, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        /**
         * Копирование указанного массива в текущий
         *
         * @param tbl Таблица
         * @param init Признак инициализации
         * @param from Номер строки, с которой начинается загрузка
         */
        public void init(Table tbl, Boolean init, Number from) {
            init(tbl, init, from, Null.toNumber(), Null.toNumber());
        }

        /**
         * Копирование указанного массива в текущий
         *
         * @param tbl Таблица
         * @param init Признак инициализации
         * @param from Номер строки, с которой начинается загрузка
         * @param to Номер строки, на которой заканчивается загрузка
         */
        public void init(Table tbl, Boolean init, Number from, Number to) {
            init(tbl, init, from, to, Null.toNumber());
        }

        /**
         * Копирование указанного массива в текущий
         *
         * @param tbl Таблица
         * @param init Признак инициализации
         * @param from Номер строки, с которой начинается загрузка
         * @param to Номер строки, на которой заканчивается загрузка
         * @param index Индекс, после которого идет сохранение в таблицах
         */
        public void init(Table tbl, Boolean init, Number from, Number to, Number index) {
            if (index == null) {
                index = new Number();
            }
            if (from == null) {
                from = new Number();
            }
            if (to == null) {
                to = new Number();
            }
            if (index.isNull_booleanValue()) {
                index.assign(ID.last());
            }
            if (index.isNull_booleanValue()) {
                index.assign(Number.ZERO());
            }
            // A null table returns only after index has been settled, and nothing is written.
            if (tbl == null) {
                return;
            }
            if (from.isNull_booleanValue()) {
                from.assign(tbl.first());
            }
            if (to.isNull_booleanValue()) {
                to.assign(tbl.last());
            }
            if (!tbl.exists(from).booleanValue()) {
                return;
            }
            if (!tbl.exists(to).booleanValue()) {
                return;
            }
            for (long i = from.getLongValue(); i <= to.getLongValue(); i++) {
                // index is advanced before each write, so copying starts one past the current last
                // position. Into an empty table the rows go to 1, 2, 3 and so on, because the
                // default 0 is stepped over first. With rows at 0 to 2 already present, source
                // keys 5 and 6 land at 3 and 4.
                index.assign(index.add(1L));
                // Every key in the range is read with get(..., true), including keys the source
                // lacks, and each one takes the next position here.
                JobMachine rec = tbl.get(new Number(i), true);
                init(rec, init, index);
            }
        }

        /**
         * Процедура присвоения текущей структуре значений из другой структуры
         *
         * @param tbl структура, значение которой присваивается
         */
        public void assign(RowTable tbl) {
            RowTable tbl$ = tbl;
            if (tbl$ == null) {
                tbl$ = new RowTable();
            }
            // A null source is replaced by a fresh RowTable, so assigning null copies empty
            // columns into every field.
            this.ID.assign((IndexByTable)tbl$.ID);
            this.CLASS_ID.assign((IndexByTable)tbl$.CLASS_ID);
            this.STATE_ID.assign((IndexByTable)tbl$.STATE_ID);
            this.COLLECTION_ID.assign((IndexByTable)tbl$.COLLECTION_ID);
            this.C_HOST.assign((IndexByTable)tbl$.C_HOST);
            this.C_START_TIME.assign((IndexByTable)tbl$.C_START_TIME);
            this.C_LAST_TIME.assign((IndexByTable)tbl$.C_LAST_TIME);
        }

        /**
         * Создание копии текущей структуры
         *
         * @return копия текущей структуры
         */
        @Override
        public RowTable copy() {
            RowTable result = new RowTable();
            result.assign(this);

            return result;
        }

        /**
         * Загрузка элементов коллекции из указанной коллекции
         *
         * @param collectionId ИД коллекции
         *
         * @return ноль
         */
        public Number load(Number collectionId) {
            // Nothing is read from the collection, and the result is always zero.
            return Number.ZERO();
        }

        /**
         * Сохранение элементов коллекции в указанную коллекцию
         *
         * @param collectionId ИД копии коллекции в БД
         * @param stateId ИД переводимого в новое состояние
         * @param seq Признак, передаваемый при сохранении объектов коллекции
         *
         * @return число сохраненных объектов
         */
        public Number save(Number collectionId, Varchar2 stateId, Boolean seq) {
            Number first_$ = ID.first();
            // An empty table yields an empty Number rather than zero, so the result needs a null
            // check before it is read as a count.
            if (first_$.isNull_booleanValue()) {
                //Таблица коллекции пуста
                return new Number();
            }
            Number last_$ = ID.last();
            Varchar2 state_$ = new Varchar2(stateId);

            // Only a non-null collection id equal to zero raises NO_STATIC with code -20999, and
            // that happens before any row is saved.
            if (collectionId != null && collectionId.eq(0).booleanValue()) {
                Context.getPackage(message.class).err(-20999, "CLS", "NO_STATIC", "[JOB_MACHINE]");
            }
            int count = 0;
            // The loop visits every index from the first to the last key of the ID column and skips
            // indexes missing from ID, so the returned count is the number of keys saved. For
            // example, keys 1 to 4 give 4. Each
            // row is loaded into a fresh JobMachine, forced into the given collection and into
            // class JOB_MACHINE, and saved. It is then written back at the same index, so whatever
            // saving changed on the object is reflected in the table.
            for (long i = first_$.getLongValue(); i <= last_$.getLongValue(); i++) {
                if (!ID.exists(new Number(i)).booleanValue()) continue;
                JobMachine rec = new JobMachine();
                rec.init(this, seq, new Number(i));
                rec.setCollectionId(collectionId);
                rec.setClassId(new Varchar2("JOB_MACHINE"));
                rec.save(Null.toNumber(), Null.toBoolean(), state_$, seq);
                init(rec, seq, new Number(i));
                count++;
            }
            return new Number(count);
        }

        /**
         * Сохранение элементов коллекции в указанную коллекцию
         *
         * @param collectionId ИД копии коллекции в БД
         * @param stateId ИД переводимого в новое состояние
         *
         * @return число сохраненных объектов
         */
        public Number save(Number collectionId, Varchar2 stateId) {
            return save(collectionId, stateId, Boolean.TRUE);
        }

        /**
         * Сохранение элементов коллекции в указанную коллекцию
         *
         * @param collectionId ИД копии коллекции в БД
         *
         * @return число сохраненных объектов
         */
        public Number save(Number collectionId) {
            // The stateId passed on is an empty Varchar2 and seq is true.
            return save(collectionId, new Varchar2(), Boolean.TRUE);
        }

        /**
         * Сохранение элементов коллекции в указанную коллекцию
         */
        public void save() {
            save(new Number(), new Varchar2(), Boolean.TRUE);
        }

        /**
         * Создание массива
         */
        public RowTable() {
            // Construction goes through clear, so a new table starts with seven empty columns.
            this.clear();
        }

        /**
         * Создание массива из указанного массива
         *
         * @param tbl Таблица
         */
        public RowTable(RowTable tbl) {
            this();
            assign(tbl);
        }

        /**
         * Процедура очистки: создание пустых таблиц для всех полей
         */
        public void clear() {
            // Every column gets a fresh empty table, so the constructor never leaves a column null
            // and the init and save methods can use the columns directly.
            this.ID = new NumberTable();
            this.CLASS_ID = new StringTable();
            this.STATE_ID = new StringTable();
            this.COLLECTION_ID = new NumberTable();
            this.C_HOST = new StringTable();
            this.C_START_TIME = new DateTable();
            this.C_LAST_TIME = new DateTable();
        }
    }

    /**
     * Массив для JOB_MACHINE
     */
    public static final class Table extends IndexByTable<Number, JobMachine> {
        /**
         * Версия для сериализации
         */
        private static final long serialVersionUID = 1L;

        /**
         * Создание массива
         */
        public Table() {
            super(new TableTraits<Number, JobMachine>(Null.toNumber(), JobMachine.class));
        }

        /**
         * Создание значения для записи массива
         *
         * @return новое значение
         */
        @Override
        protected JobMachine createValue() {
            return new JobMachine();
        }

        /**
         * Создание массива из указанного массива
         *
         * @param tbl массив, на основе которого создается новый массив
         */
        public Table(Table tbl) {
            super(new TableTraits<Number, JobMachine>(Null.toNumber(), JobMachine.class));
            assign(tbl);
        }

        /**
         * Копирование массива
         *
         * @return копия исходного массива
         */
        @Override
        public Table copy() {
            return new Table(this);
        }

        /**
         * Процедура сохранения элементов коллекции в указанную коллекцию
         *
         * @param collId ИД коллеции, в которую сохраняются объекты
         */
        public void save(Number collId) {
            save(collId, Null.toVarchar2(), Boolean.TRUE);
        }

        /**
         * Процедура сохранения элементов коллекции в указанную коллекцию
         *
         * @param collId ИД коллеции, в которую сохраняются объекты
         * @param stateId ИД переводимого в новое состояние
         */
        public void save(Number collId, Varchar2 stateId) {
            save(collId, stateId, Boolean.TRUE);
        }

        /**
         * Процедура сохранения элементов коллекции в указанную коллекцию
         *
         * @param collId ИД коллеции, в которую сохраняются объекты
         * @param stateId ИД переводимого в новое состояние
         * @param seq Признак, передаваемый при сохранении объектов коллекции
         */
        public void save(Number collId, Varchar2 stateId, Boolean seq) {
            Number first_$ = new Number();
            Number last_$ = new Number();
            first_$.assign(this.first());
            //Таблица коллекции пуста
            if (first_$.isNull_booleanValue()) {
                return;
            }
            last_$.assign(last());
            // As in RowTable.save, only a non-null collection id equal to zero raises NO_STATIC.
            if (collId != null && collId.eq(0).booleanValue()) {
                Context.getPackage(message.class).err(-20999, "CLS", "NO_STATIC", "[JOB_MACHINE]");
            }
            for (long i = first_$.getLongValue(); i <= last_$.getLongValue(); i++) {
                Number m;
                // Keys missing inside the range are skipped here, whereas RowTable.save builds an
                // object for every index in its range.
                if (this.exists(m = new Number(i)).booleanValue()) {
                    JobMachine rec = this.get(m, true);
                    // The fetched element is stored back at the same key before its collection id
                    // is changed and it is saved.
                    this.set(m, rec);
                    rec.setCollectionId(collId);
                    rec.save(Null.toNumber(), Null.toBoolean(), stateId, seq);
                }
            }
        }

        /**
         * Процедура заполнения массива на основе указанного массива
         *
         * @param tbl массив, на основе которого происходит заполнение
         */
        public void init(RowTable tbl) {
            init(tbl, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        /**
         * Процедура заполнения массива на основе указанного массива
         *
         * @param tbl массив, на основе которого происходит заполнение
         * @param init Признак инициализации
         */
        public void init(RowTable tbl, Boolean init) {
            init(tbl, init, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        /**
         * Процедура заполнения массива на основе указанного массива
         *
         * @param tbl массив, на основе которого происходит заполнение
         * @param init Признак инициализации
         * @param from Номер строки, с которой начинается загрузка
         */
        public void init(RowTable tbl, Boolean init, Number from) {
            init(tbl, init, from, Null.toNumber(), Null.toNumber());
        }

        /**
         * Процедура заполнения массива на основе указанного массива
         *
         * @param tbl массив, на основе которого происходит заполнение
         * @param init Признак инициализации
         * @param from Номер строки, с которой начинается загрузка
         * @param to Номер строки, на которой заканчивается загрузка
         */
        public void init(RowTable tbl, Boolean init, Number from, Number to) {
            init(tbl, init, from, to, Null.toNumber());
        }

        /**
         * Процедура заполнения массива на основе указанного массива
         *
         * @param tbl массив, на основе которого происходит заполнение
         * @param init Признак инициализации
         * @param from Номер строки, с которой начинается загрузка
         * @param to Номер строки, на которой заканчивается загрузка
         * @param index Индекс, начиная с которого идет сохранение в массиве
         */
        public void init(RowTable tbl, Boolean init, Number from, Number to, Number index) {
            if (index == null) {
                index = new Number();
            }
            if (from == null) {
                from = new Number();
            }
            if (to == null) {
                to = new Number();
            }
            if (index.isNull_booleanValue()) {
                index.assign(last().add(1L));
            }
            if (index.isNull_booleanValue()) {
                index.assign(Number.ONE());
            }
            if (from.isNull_booleanValue()) {
                from.assign(tbl.ID.first());
            }
            if (to.isNull_booleanValue()) {
                to.assign(tbl.ID.last());
            }
            if (!tbl.ID.exists(from).booleanValue()) {
                return;
            }
            if (!tbl.ID.exists(to).booleanValue()) {
                return;
            }
            // Same range and append rules as in Row.Table: a missing source index still uses a
            // slot, which keeps its defaults.
            for (long i = from.getLongValue(); i <= to.getLongValue(); i++) {
                JobMachine rec = get(index, true);
                rec.init(tbl, init, new Number(i));
                index.assign(index.add(1L));
            }
        }

        /**
         * Процедура заполнения массива на основе указанного массива
         *
         * @param tbl массив, на основе которого происходит заполнение
         */
        public void init(Row.Table tbl) {
            init(tbl, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        /**
         * Процедура заполнения массива на основе указанного массива
         *
         * @param tbl массив, на основе которого происходит заполнение
         * @param init Признак инициализации
         */
        public void init(Row.Table tbl, Boolean init) {
            init(tbl, init, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        /**
         * Процедура заполнения массива на основе указанного массива
         *
         * @param tbl массив, на основе которого происходит заполнение
         * @param init Признак инициализации
         * @param from Номер строки, с которой начинается загрузка
         */
        public void init(Row.Table tbl, Boolean init, Number from) {
            init(tbl, init, from, Null.toNumber(), Null.toNumber());
        }

        /**
         * Процедура заполнения массива на основе указанного массива
         *
         * @param tbl массив, на основе которого происходит заполнение
         * @param init Признак инициализации
         * @param from Номер строки, с которой начинается загрузка
         * @param to Номер строки, на которой заканчивается загрузка
         */
        public void init(Row.Table tbl, Boolean init, Number from, Number to) {
            init(tbl, init, from, to, Null.toNumber());
        }

        /**
         * Процедура заполнения массива на основе указанного массива
         *
         * @param tbl массив, на основе которого происходит заполнение
         * @param init Признак инициализации
         * @param from Номер строки, с которой начинается загрузка
         * @param to Номер строки, на которой заканчивается загрузка
         * @param index Индекс, начиная с которого идет сохранение в массиве
         */
        public void init(Row.Table tbl, Boolean init, Number from, Number to, Number index) {
            // A null-valued source is treated as nothing to copy, and this table is left
            // untouched.
            if (tbl.isNull_booleanValue()) {
                return;
            }
            if (index == null) {
                index = new Number();
            }
            if (from == null) {
                from = new Number();
            }
            if (to == null) {
                to = new Number();
            }
            if (index.isNull_booleanValue()) {
                index.assign(last().add(1L));
            }
            if (index.isNull_booleanValue()) {
                index.assign(Number.ONE());
            }
            if (from.isNull_booleanValue()) {
                from.assign(tbl.first());
            }
            if (to.isNull_booleanValue()) {
                to.assign(tbl.last());
            }
            if (!tbl.exists(from).booleanValue()) {
                return;
            }
            if (!tbl.exists(to).booleanValue()) {
                return;
            }
            for (long i = from.getLongValue(); i <= to.getLongValue(); i++) {
                // set(index, null) is issued for each key in the range, but index advances only
                // when the source key exists, so gaps in the source are closed up. For example,
                // source keys 1, 2 and 5 go to positions 1, 2 and 3 of an empty table.
                JobMachine rec = set(index, null);
                Number key = new Number(i);
                if (tbl.exists(key).booleanValue()) {
                    rec.init(tbl.get(new Number(key)), init);
                    index.assign(index.add(1L));
                }
            }
        }

        /**
         * Процедура заполнения массива на основе указанного массива
         *
         * @param tbl массив, на основе которого происходит заполнение
         */
        public void init(Row.NestedTable tbl) {
            init(tbl, Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        /**
         * Процедура заполнения массива на основе указанного массива
         *
         * @param tbl массив, на основе которого происходит заполнение
         * @param init Признак инициализации
         */
        public void init(Row.NestedTable tbl, Boolean init) {
            init(tbl, init, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        /**
         * Процедура заполнения массива на основе указанного массива
         *
         * @param tbl массив, на основе которого происходит заполнение
         * @param init Признак инициализации
         * @param from Номер строки, с которой начинается загрузка
         */
        public void init(Row.NestedTable tbl, Boolean init, Number from) {
            init(tbl, init, from, Null.toNumber(), Null.toNumber());
        }

        /**
         * Процедура заполнения массива на основе указанного массива
         *
         * @param tbl массив, на основе которого происходит заполнение
         * @param init Признак инициализации
         * @param from Номер строки, с которой начинается загрузка
         * @param to Номер строки, на которой заканчивается загрузка
         */
        public void init(Row.NestedTable tbl, Boolean init, Number from, Number to) {
            init(tbl, init, from, to, Null.toNumber());
        }

        /**
         * Процедура заполнения массива на основе указанного массива
         *
         * @param tbl массив, на основе которого происходит заполнение
         * @param init Признак инициализации
         * @param from Номер строки, с которой начинается загрузка
         * @param to Номер строки, на которой заканчивается загрузка
         * @param index Индекс, начиная с которого идет сохранение в массиве
         */
        public void init(Row.NestedTable tbl, Boolean init, Number from, Number to, Number index) {
            if (tbl.isNull_booleanValue()) {
                return;
            }
            if (index == null) {
                index = new Number();
            }
            if (from == null) {
                from = new Number();
            }
            if (to == null) {
                to = new Number();
            }
            if (index.isNull_booleanValue()) {
                index.assign(last().add(1L));
            }
            if (index.isNull_booleanValue()) {
                index.assign(Number.ONE());
            }
            if (from.isNull_booleanValue()) {
                from.assign(tbl.first());
            }
            if (to.isNull_booleanValue()) {
                to.assign(tbl.last());
            }
            if (!tbl.exists(from).booleanValue()) {
                return;
            }
            if (!tbl.exists(to).booleanValue()) {
                return;
            }
            for (long i = from.getLongValue(); i <= to.getLongValue(); i++) {
                // As in the Row.Table overload, index advances only for keys present in the
                // source, so gaps are closed up in the target.
                JobMachine rec = set(index, null);
                Number key = new Number(i);
                if (tbl.exists(key).booleanValue()) {
                    rec.init(tbl.get(new Number(key)), init);
                    index.assign(index.add(1L));
                }
            }
        }

        /**
         * Процедура, загружающая массив значениями по умолчанию.
         */
        public void init() {
            init(Boolean.TRUE, Boolean.FALSE, Null.toNumber(), Null.toNumber());
        }

        /**
         * Процедура, загружающая массив значениями по умолчанию.
         *
         * @param stat Признак разрешения статических атрибутов
         */
        public void init(Boolean stat) {
            init(stat, Boolean.FALSE, Null.toNumber(), Null.toNumber());
        }

        /**
         * Процедура, загружающая массив значениями по умолчанию.
         *
         * @param stat Признак разрешения статических атрибутов
         * @param seq Признак последовательности
         */
        public void init(Boolean stat, Boolean seq) {
            init(stat, seq, Null.toNumber(), Null.toNumber());
        }

        /**
         * Процедура, загружающая массив значениями по умолчанию.
         *
         * @param stat Признак разрешения статических атрибутов
         * @param seq Признак последовательности
         * @param from Нижняя граница
         */
        public void init(Boolean stat, Boolean seq, Number from) {
            init(stat, seq, from, Null.toNumber());
        }

        /**
         * Процедура, загружающая массив значениями по умолчанию.
         *
         * @param stat Признак разрешения статических атрибутов
         * @param seq Признак последовательности
         * @param from Нижняя граница
         * @param to   Верхняя граница
         */
        public void init(Boolean stat, Boolean seq, Number from, Number to) {
            Number from$ = from;
            Number to$ = to;
            if (from$ == null) {
                from$ = new Number();
            }
            if (to$ == null) {
                to$ = new Number();
            }
            // from and to default to the first and last keys. An empty table has no first key and
            // returns below.
            if (from$.isNull_booleanValue()) {
                from$.assign(first());
            }
            if (to$.isNull_booleanValue()) {
                to$.assign(last());
            }
            //Пустая таблица
            if (from$.isNull_booleanValue()) {
                return;
            }
            for (long i = from$.getLongValue(); i <= to$.getLongValue(); i++) {
                Number i$ = new Number(i);
                // Keys missing inside the range are skipped, and each present element is filled
                // with defaults through its own init.
                if (exists(i$).booleanValue()) {
                    JobMachine instance = get(i$, true);
                    instance.init(stat, seq);
                }
            }
        }
    }

    /**
     * Запись значений системных атрибутов в БД.
     */
    public void writeAttrs() {
        // Unlike readAttrs(), the no-argument write passes false for ref.
        writeAttrs$(Boolean.TRUE, Boolean.FALSE, new Varchar2());
    }

    /**
     * Запись значений системных атрибутов в БД.
     *
     * @param cascade Признак обработки атрибутов предка
     */
    public void writeAttrs(Boolean cascade) {
        writeAttrs$(cascade, Boolean.FALSE, new Varchar2());
    }

    /**
     * Запись значений системных атрибутов в БД.
     *
     * @param cascade Признак обработки атрибутов предка
     * @param ref Признак ссылки
     */
    public void writeAttrs(Boolean cascade, Boolean ref) {
        writeAttrs$(cascade, ref, new Varchar2());
    }

    private void writeAttrs$() {
        writeAttrs$(Boolean.TRUE, Boolean.FALSE, new Varchar2());
    }

    private void writeAttrs$(Boolean cascade) {
        writeAttrs$(cascade, Boolean.FALSE, new Varchar2());
    }

    private void writeAttrs$(Boolean cascade, Boolean ref) {
        writeAttrs$(cascade, ref, new Varchar2());
    }

    /**
     * Запись значений системных атрибутов в БД.
     *
     * @param cascade Признак обработки атрибутов предка
     * @param ref Признак ссылки
     * @param attrs Атрибуты
     */
    @Override
    public void writeAttrs(Boolean cascade, Boolean ref, Varchar2 attrs) {
        writeAttrs$(cascade, ref, attrs);
    }

    /**
     * Запись значений системных атрибутов в БД
     *
     * @param cascade Признак обработки атрибутов предка; {@code null} означает {@code true}
     * @param ref Признак ссылки
     * @param attrs Атрибуты
     */
    private void writeAttrs$(Boolean cascade, Boolean ref, Varchar2 attrs) {
        // A null cascade counts as true here, but the ancestor receives the original argument,
        // null included. With cascade false this method writes nothing at all.
        Boolean cascade$ = new Boolean((cascade == null) ? true : cascade.getValue().booleanValue());
        if (cascade$.getValue()) {
            super.writeAttrs(cascade, ref, attrs);
        }
    }

    /**
     * Чтение значений системных атрибутов из БД.
     */
    public void readAttrs() {
        // The no-argument form passes true for ref, while the one-argument form passes false. The
        // two are therefore not interchangeable even with cascade true.
        readAttrs$(Boolean.TRUE, Boolean.TRUE, new Varchar2());
    }

    /**
     * Чтение значений системных атрибутов из БД.
     *
     * @param cascade Признак обработки атрибутов предка
     */
    public void readAttrs(Boolean cascade) {
        readAttrs$(cascade, Boolean.FALSE, new Varchar2());
    }

    /**
     * Чтение значений системных атрибутов из БД.
     *
     * @param cascade Признак обработки атрибутов предка
     * @param ref Признак ссылки
     */
    public void readAttrs(Boolean cascade, Boolean ref) {
        readAttrs$(cascade, ref, new Varchar2());
    }

    private void readAttrs$() {
        readAttrs$(Boolean.TRUE, Boolean.TRUE, new Varchar2());
    }

    private void readAttrs$(Boolean cascade) {
        readAttrs$(cascade, Boolean.FALSE, new Varchar2());
    }

    private void readAttrs$(Boolean cascade, Boolean ref) {
        readAttrs$(cascade, ref, new Varchar2());
    }

    /**
     * Чтение значений системных атрибутов из БД.
     *
     * @param cascade Признак обработки атрибутов предка
     * @param ref Признак ссылки
     * @param attrs Атрибуты
     */
    @Override
    public void readAttrs(Boolean cascade, Boolean ref, Varchar2 attrs) {
        readAttrs$(cascade, ref, attrs);
    }

    /**
     * Чтение значений системных атрибутов из БД
     *
     * @param cascade Признак обработки атрибутов предка; {@code null} означает {@code true}
     * @param ref Признак ссылки
     * @param attrs Атрибуты
     */
    private void readAttrs$(Boolean cascade, Boolean ref, Varchar2 attrs) {
        // Same rule as for writing: null counts as true locally, the ancestor gets the argument as
        // passed, and false skips the ancestor read entirely.
        Boolean cascade$ = new Boolean((cascade == null) ? true : cascade.getValue().booleanValue());
        JobMachine rec = this;
        if (cascade$.getValue()) {
            super.readAttrs(cascade, ref, attrs);
        }
    }

    /**
     * Ссылка на объект типа JOB_MACHINE
     */
    public static class Ref extends ru.fentetec.platform.business.runtime.type.Ref {
        /**
         * Версия для сериализации
         */
        private static final long serialVersionUID = 1L;

        /**
         * Массив для хранения различных версий класса
         */
        private static Class<?>[] entityClasses = new Class[] {JobMachine.class};

        /**
         * значение
         */
        private JobMachine value$ = null;
        /**
         * значение
         */
        private JobMachine valueRef$ = null;
        /**
         * Временная память для хранения нового идентификатора класса ссылки
         */
        private String classId$ = null;
        /**
         * Временная память для хранения нового идентификатора коллекции ссылки
         */
        private Long collectionId$ = null;
        /**
         * Временная память для хранения нового идентификатора состояния ссылки
         */
        private String stateId$ = null;

        /**
         * Создание пустой ссылки
         */
        public Ref() {
            // An empty reference uses the ACTUAL archive condition unless one is given.
            this(ArchiveCondition.ACTUAL);
        }

        /**
         * Создание пустой ссылки
         *
         * @param archiveCondition the value for archive condition
         */
        public Ref(final ArchiveCondition archiveCondition) {
            super(archiveCondition);
        }

        /**
         * Создание ссылки на основе имеющегося объекта
         *
         * @param inst Значение, на основе которого создается ссылка
         */
        public Ref(JobMachine inst) {
            this(inst, ArchiveCondition.ACTUAL);
        }

        /**
         * Создание ссылки на основе имеющегося объекта
         *
         * @param inst Значение, на основе которого создается ссылка
         * @param archiveCondition the value for archive condition
         */
        public Ref(JobMachine inst, final ArchiveCondition archiveCondition) {
            super(archiveCondition);

            try {
                // A null object, or one without an identifier, yields an empty reference.
                if (inst == null || inst.getIdentifier() == null) {
                    return;
                }

                setId(inst.getIdentifier());
            } catch (BusinessObjectNotFoundException e) {
                final String id = e.getIdentifier().toString();
                setId(Long.valueOf(id));
            }
        }

        /**
         * Создание ссылки по образцу
         *
         * @param ref Ссылка-образец
         */
        public Ref(Ref ref) {
            this(ref, ArchiveCondition.ACTUAL);
        }

        /**
         * Создание ссылки по образцу
         *
         * @param ref Ссылка-образец
         * @param archiveCondition the value for archive condition
         */
        public Ref(final Ref ref, final ArchiveCondition archiveCondition) {
            super(archiveCondition);

            if (ref != null) {
                setId(ref.getId());
                // An in-memory new value is copied through copy(), so the two references do not
                // share it. The cached stored instance is shared, and the pending class, state and
                // collection ids are taken over as they are.
                if (ref.get$Value() != null) {
                    this.value$ = ref.get$Value().copy();
                } else {
                    this.value$ = null;
                }
                this.valueRef$ = ref.get$ValueRef();
                this.classId$ = ref.classId$;
                this.stateId$ = ref.stateId$;
                this.collectionId$ = ref.collectionId$;
            }
        }

        /**
         * Создание ссылки по идентификатору
         *
         * @param id ссылка-идентификатор
         */
        public Ref(final Number id) {
            // References built from an id without an archive condition also use ACTUAL.
            super(id, ArchiveCondition.ACTUAL);
        }

        /**
         * Создание ссылки по идентификатору
         *
         * @param id ссылка-идентификатор
         * @param archiveCondition the value for archive condition
         */
        public Ref(final Number id, final ArchiveCondition archiveCondition) {
            super(id, archiveCondition);
        }

        /**
         * Создание ссылки по идентификатору
         *
         * @param id ссылка-идентификатор
         */
        public Ref(final Long id) {
            super(id, ArchiveCondition.ACTUAL);
        }

        /**
         * Создание ссылки по идентификатору
         *
         * @param id ссылка-идентификатор
         * @param archiveCondition the value for archive condition
         */
        public Ref(final Long id, final ArchiveCondition archiveCondition) {
            super(id, archiveCondition);
        }

        /**
         * Создание ссылки по идентификатору
         *
         * @param id ссылка-идентификатор
         */
        public Ref(final BigDecimal id) {
            super(id, ArchiveCondition.ACTUAL);
        }

        /**
         * Создание ссылки по идентификатору
         *
         * @param id ссылка-идентификатор
         * @param archiveCondition the value for archive condition
         */
        public Ref(final BigDecimal id, final ArchiveCondition archiveCondition) {
            super(id, archiveCondition);
        }

        /**
         * Получение значения поля host класса JOB_MACHINE по указанной ссылке
         *
         * @return значение поля host
         */
        public Varchar2 getHost() {
            // With neither an id nor an in-memory new value there is nothing to read, and an empty
            // value is returned.
            if (this.id == null && this.get$Value() == null) {
                return new Varchar2();
            }
            try {
                return get$ExactValueRef(false, false).getHost();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getHost();
            }
        }

        /**
         * Установка значения поля host класса JOB_MACHINE по указанной ссылке
         *
         * @param newValue новое значение для поля host
         */
        public void setHost(Varchar2 newValue) {
            // With neither an id nor an in-memory new value the call does nothing.
            if (this.id == null && this.get$Value() == null) {
                return;
            }
            try {
                get$ExactValueRef(false, false).setHost(newValue);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setHost(newValue);
            }
        }

        /**
         * Получение значения поля startTime класса JOB_MACHINE по указанной ссылке
         *
         * @return значение поля startTime
         */
        public Date getStartTime() {
            if (this.id == null && this.get$Value() == null) {
                return new Date();
            }
            try {
                return get$ExactValueRef(false, false).getStartTime();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getStartTime();
            }
        }

        /**
         * Установка значения поля startTime класса JOB_MACHINE по указанной ссылке
         *
         * @param newValue новое значение для поля startTime
         */
        public void setStartTime(Date newValue) {
            if (this.id == null && this.get$Value() == null) {
                return;
            }
            try {
                get$ExactValueRef(false, false).setStartTime(newValue);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setStartTime(newValue);
            }
        }

        /**
         * Получение значения поля lastTime класса JOB_MACHINE по указанной ссылке
         *
         * @return значение поля lastTime
         */
        public Date getLastTime() {
            if (this.id == null && this.get$Value() == null) {
                return new Date();
            }
            try {
                return get$ExactValueRef(false, false).getLastTime();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getLastTime();
            }
        }

        /**
         * Установка значения поля lastTime класса JOB_MACHINE по указанной ссылке
         *
         * @param newValue новое значение для поля lastTime
         */
        public void setLastTime(Date newValue) {
            if (this.id == null && this.get$Value() == null) {
                return;
            }
            try {
                get$ExactValueRef(false, false).setLastTime(newValue);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setLastTime(newValue);
            }
        }

        /**
         * JOB_MACHINE. Генерация корректного имени класса-бизнес пакета
         *
         * @param qual Строковый квалификатор
         *
         * @return сгенерированное имя класса-бизнес пакета в соответствии с нотациями
         */
        public String getJavaName(String qual) {
            return StringLibrary.makeMemberName(qual, true, false);
        }

        /**
         * Инициализация значений полей объекта на основе указанного объекта
         *
         * @param inst Объект, на основе которого происходит присваивание
         */
        public void assign(JobMachine inst) {
            // A null argument clears the reference id. A reference with neither id nor new value
            // ignores the call. A stored object reported missing is silently skipped, with no
            // retry.
            if (inst == null) {
                setId(new Number());
            } else if (id == null && value$ == null) {
                return;
            } else {
                try {
                    get$ExactValueRef(false, true).assign(inst);
                } catch (BusinessObjectNotFoundException e$) {
                    return;
                }
            }
        }

        /**
         * Инициализация значений полей объекта на основе указанной ссылки
         *
         * @param ref ссылка, на основе которой происходит присваивание
         */
        public void assign(Ref ref) {
            if (ref == null) {
                // A null source empties the reference id.
                this.setId(Null.toNumber());
            } else {
                this.setId(ref.getId());
                // A source with an in-memory new value gives this reference a copy of it and drops
                // any cached stored instance. Otherwise this reference takes over the source's
                // cached instance and its pending class, state and collection ids.
                if (ref.get$Value() != null) {
                    this.value$ = ref.get$Value().copy();
                    this.remove$ValueRef();
                } else {
                    this.value$ = null;
                    this.valueRef$ = ref.get$ValueRef();
                    this.classId$ = ref.classId$;
                    this.stateId$ = ref.stateId$;
                    this.collectionId$ = ref.collectionId$;
                }
            }
        }

        /**
         * Создание копии для текущей ссылки
         *
         * @return Копия текущей ссылки
         */
        @Override
        public Ref copy() {
            return new Ref(this);
        }

        /**
         * Получение нового объекта JOB_MACHINE, созданного в памяти
         *
         * @return объект или null
         */
        @Override
        protected JobMachine get$Value() {
            return this.value$;
        }

        /**
         * Получение содержимого ссылки JOB_MACHINE во временной памяти
         *
         * @return текущий объект, на который ссылается ссылка
         */
        private JobMachine get$ValueRef() {
            return this.valueRef$;
        }

        /**
         * Получение содержимого ссылки во временной памяти
         *
         * @param exactly признак точного получения экземпляра
         * @param force признак принудительного получения экземпляра
         *
         * @return текущий объект, на который ссылается ссылка
         */
        private JobMachine get$ExactValueRef(boolean exactly, boolean force) {
            // The cached instance is reused unless force is set, nothing is cached yet, or the
            // cache is marked for refresh. The host and time accessors pass false and may work on
            // the cached instance. Lock, delete, collection, class and state operations pass true
            // and always resolve afresh.
            if (force || this.valueRef$ == null || this.valueRef$.isNeedRefresh$()) {
                this.valueRef$ = get$ExactInstance(JobMachine.class, exactly);
            }

            return this.valueRef$;
        }

        /**
         * Изменение класса значения
         */
        private void shift$ValueClass() {
            shift$ValueClass(JobMachine.class);
        }

        /**
         * Получение версий класса
         *
         * @param targetClass целевой класс
         *
         * @return Версии класса
         */
        @SuppressWarnings("unchecked")
        public <T extends IBaseInstance<Number>> Class<? extends T>[] get$EntityClasses(Class<T> targetClass) {
            // The same single-element array is returned for any target class. The unchecked cast
            // only retypes it.
            return (Class<? extends T>[])entityClasses;
        }

        /**
         * Получение целевого класса
         *
         * @return целевой класс
         */
        @SuppressWarnings({"unchecked", "rawtypes"})
        protected <T extends IBaseInstance<Number>> Class<T> get$TargetClass() {
            return (Class<T>)(Class)JobMachine.class;
        }

        /**
         * Получение версий класса
         *
         * @return Версии класса
         */
        public static Class<?>[] get$$EntityClasses() {
            return entityClasses;
        }

        /**
         * Получение объекта по ссылке
         * <p>
         *  Возвращается копия существующего объекта, соответствующего данной ссылке
         * </p>
         *
         * @return объект, соответствующий ссылке
         */
        public JobMachine get$Instance() {
            return get$Instance(false);
        }

        /**
         * Получение объекта по ссылке
         * <p>
         *  Возвращается копия существующего объекта, соответствующего данной ссылке
         * </p>
         *
         * @param funcInit не используется
         *
         * @return объект, соответствующий ссылке
         */
        public JobMachine get$Instance(boolean funcInit) {
            // When no object resolves, a blank instance with its class id cleared is returned
            // instead of null. Otherwise a copy is returned, so changes to the result do not reach
            // the cached instance.
            JobMachine instance = get$ExactInstance(JobMachine.class);
            if (instance == null) {
                instance = new JobMachine();
                instance.setClassId("");
                return instance;
            }
            JobMachine result = new JobMachine(instance);

            return result;
        }

        /**
         * Удаление содержимого ссылки из временной памяти
         */
        @Override
        protected void remove$Value() {
            // The in-memory new value is dropped together with whatever the ancestor clears.
            super.remove$Value();
            this.value$ = null;
        }

        /**
         * Удаление содержимого ссылки во временной памяти
         */
        @Override
        public void remove$ValueRef() {
            // Dropping the cached instance makes the next access resolve it again from the id.
            super.remove$ValueRef();
            this.valueRef$ = null;
        }

        /**
         * Создание нового экземпляра указанного дочернего класса
         *
         * @param classId идентификатор дочернего класса
         * @return Созданная ссылка на дочерний класс
         */
        public Ref newInstance(Varchar2 classId) {
            // childrenRef$ builds a reference of the class named by classId, and that reference
            // creates the instance. The returned reference is not this one.
            final Ref ref = childrenRef$(classId, Ref.class);
            return ref.newInstance();
        }

        /**
         * Создание нового экземпляра класса
         *
         * @return Созданная ссылка на класс
         */
        public Ref newInstance() {
            // A reference that already has an id cannot become a new instance. The new object
            // starts in the class's initial state, is filled with defaults, and any cached stored
            // instance is dropped.
            if (this.id != null) {
                throw new CoreRuntimeException("Instance already initialized");
            }
            this.value$ = new JobMachine();
            this.value$.setStateId(new Varchar2(this.value$.initialStateId));
            this.value$.init();
            this.remove$ValueRef();

            return this;
        }

        /**
         * Получение DAO для работы с объектом
         *
         * @return DAO для работы с объектом
         */
        public BusinessDAO getDAO() {
            return DataSourceService.getClassDAO("JOB_MACHINE");
        }

        /**
         * Блокировка записи
         *
         * @param mode Режим блокировки
         */
        public void lock$(LockMode mode) {
            // An id of zero is treated like no id, so locking such a reference does nothing. The
            // cast requires id to be a BigDecimal.
            if (id == null || id.longValue() == 0L) {
                return;
            }
            try {
                getDAO().lock(get$ExactValueRef(false, true), mode);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$(mode);
            }
        }

        /**
         * Блокировка записи
         *
         * @param mode Режим блокировки
         * @param wait Ожидание блокировки
         */
        public void lock$(LockMode mode, Number wait) {
            if (id == null || id.longValue() == 0L) {
                return;
            }
            try {
                getDAO().lock(get$ExactValueRef(false, true), mode, wait);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$(mode, wait);
            }
        }

        /**
         * Блокировка записи
         *
         * @param mode Режим блокировки
         * @param force Признак принудительной блокировки
         */
        public void lock$(LockMode mode, boolean force) {
            if (id == null || id.longValue() == 0L) {
                return;
            }
            try {
                getDAO().lock(get$ExactValueRef(false, true), mode, force);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$(mode, force);
            }
        }

        /**
         * Блокировка записи
         *
         * @param mode Режим блокировки
         * @param force Признак принудительной блокировки
         * @param wait Ожидание блокировки
         */
        public void lock$(LockMode mode, boolean force, Number wait) {
            if (id == null || id.longValue() == 0L) {
                return;
            }
            try {
                getDAO().lock(get$ExactValueRef(false, true), mode, force, wait);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$(mode, force, wait);
            }
        }

        /**
         * Пометка объекта для перечитывания из БД
         */
        public void refresh$() {
            if (this.id == null) {
                return;
            }
            try {
                // This only marks the resolved instance. The next get$ExactValueRef call sees the
                // mark and reloads it.
                get$ExactValueRef(false, true).setNeedRefresh$(true);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                refresh$();
            }
        }

        /**
         * Блокировка текущего объекта
         */
        public void lock$() {
            if (this.id == null) {
                return;
            }
            try {
                getDAO().lock(get$ExactValueRef(false, true));
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                lock$();
            }
        }

        /**
         * Удаление объекта, соответствующего текущей ссылке, из БД; ссылка после этого очищается
         */
        public void delete() {
            if (this.id == null) {
                return;
            }
            try {
                getDAO().delete(get$ExactValueRef(false, true));
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                delete();
            }
            // After a successful deletion the cached instance and the id are cleared, so the
            // reference points nowhere.
            remove$ValueRef();
            this.id = null;
        }

        /**
         * Получение значения поля sn класса JOB_MACHINE по указанной ссылке
         *
         * @return значение поля sn
         */
        public Number getSn() {
            // Only the id is checked, so a reference with just an in-memory new value returns an
            // empty number.
            if (id == null) {
                return new Number();
            }
            try {
                return get$ExactValueRef(false, true).getSn();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getSn();
            }
        }

        /**
         * Получение значения поля su класса JOB_MACHINE по указанной ссылке
         *
         * @return значение поля su
         */
        public Number getSu() {
            // Same rule as getSn: without an id the result is empty.
            if (id == null) {
                return new Number();
            }
            try {
                return get$ExactValueRef(false, true).getSu();
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getSu();
            }
        }

        /**
         * Создание нового экземпляра типа объекта в определенной коллекции
         *
         * @param collId Идентификатор коллекции
         *
         * @return Ссылка на класс JOB_MACHINE
         */
        public Ref newInstanceInCollection(Number collId) {
            // newInstance throws if this reference already has an id. The collection is then set
            // on the new in-memory value.
            this.newInstance();
            this.setCollectionId(collId);

            return this;
        }

        /**
         * Создание нового экземпляра типа объекта в определенной коллекции
         *
         * @param collId Идентификатор коллекции
         * @param classId идентификатор дочернего класса
         *
         * @return Ссылка на дочерний класс
         */
        public Ref newInstanceInCollection(Number collId, Varchar2 classId) {
            // The collection is set on the returned child reference, not on this one.
            Ref ref = this.newInstance(classId);
            ref.setCollectionId(collId);
            return ref;
        }

        /**
         * Сохранение объекта, соответствующего ссылке
         */
        public void save() {
            // Only a reference with no id and an in-memory new value is saved. After save$ the
            // reference takes the id of the stored object, so a second call is a no-op.
            if (id != null) {
                return;
            }
            if (value$ == null) {
                return;
            }
            value$.save$();
            setId(value$.getId());
        }

        /**
         * Проверка созданного в памяти нового экземпляра
         *
         * @return {@code true} - если новый экземпляр создан в памяти
         */
        public boolean hasNewInstance() {
            return value$ != null;
        }

        /**
         * Установка поля ИД коллекции
         *
         * @param id идентификатор коллекции
         */
        public void setCollectionId(Number id) {
            if (this.id == null && this.value$ == null) {
                return;
            }
            try {
                get$ExactValueRef(false, true).setCollectionId(id);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setCollectionId(id);
            }
        }

        /**
         * Установка идентификатора класса
         *
         * @param id Идентификатор класса
         */
        public void setClassId(Varchar2 id) {
            // Unlike the other reference setters, a reference holding only an in-memory new value
            // is ignored here, because an id is required.
            if (this.id == null) {
                return;
            }
            try {
                get$ExactValueRef(false, true).setClassId(id);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setClassId(id);
            }
        }

        /**
         * Сохранение идентификатора класса во временной памяти
         *
         * @param id Идентификатор класса
         */
        public void setClassId$(Varchar2 id) {
            this.classId$ = null;
            if (id != null) {
                this.classId$ = id.getValue();
            }
        }

        /**
         * Установка id состояния
         *
         * @param id Идентификатор статуса
         */
        public void setStateId$(Varchar2 id) {
            this.stateId$ = null;
            if (id != null) {
                this.stateId$ = id.getValue();
            }
        }

        /**
         * Установка id коллекции
         *
         * @param id Идентификатор коллекции
         */
        public void setCollectionId$(Number id) {
            this.collectionId$ = null;
            // Only an id that reports isLong is kept. Anything else, including null, clears the
            // pending value.
            if (id != null && id.isLong()) {
                this.collectionId$ = id.getLongValue();
            }
        }

        /**
         * Получение идентификатора коллекции объекта, на который указывает ссылка
         *
         * @return Идентификатор коллекции
         */
        public Number getCollectionId() {
            // Before an object can be resolved, the pending collection id set through
            // setCollectionId$ is returned, or an empty Number if there is none.
            if (this.id == null && this.value$ == null) {
                if (this.collectionId$ != null) {
                    return new Number(this.collectionId$);
                } else {
                    return new Number();
                }
            }
            try {
                return get$ExactValueRef(false, true).getCollectionId();
            }
            catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getCollectionId();
            }
        }

        /**
         * Получение класса объекта, на который указывает ссылка
         *
         * @return Идентификатор класса
         */
        @Override
        public Varchar2 getClassId() {
            // The class id is fixed to JOB_MACHINE and does not consult the stored object.
            return new Varchar2("JOB_MACHINE");
        }

        /**
         * Получение значения личного атрибута объекта
         * <p>
         *  Возвращаемый тип всегда строка, если изначально значение
         *  имело тип отличный от строкового, то оно конвертируется в строку
         * </p>
         *
         * @param attrQual строковый квалификатор, соответствующий имени
         *                 текущего объекта
         *
         * @return значение поля
         */
        public Varchar2 get$value(Varchar2 attrQual) {
            checkRefresh$();
            // The instance is resolved with exactly and force set. A null result gives an empty
            // value instead of an error.
            JobMachine obj = get$ExactValueRef(true, true);
            if (obj == null) {
                return new Varchar2();
            }
            return valmgr.get$value(obj, attrQual, getClassId());
        }

        /**
         * Получение значения личного атрибута объекта
         * <p>
         *  Возвращаемый тип всегда строка, если изначально значение
         *  имело тип отличный от строкового, то оно конвертируется в строку
         * </p>
         *
         * @param attrQual строковый квалификатор, соответствующий имени
         *                 текущего объекта
         * @param ownerTypeId Тип владельца
         *
         * @return значение поля
         */
        public Varchar2 get$value(Varchar2 attrQual, Varchar2 ownerTypeId) {
            // Without an owner type this is the plain lookup. With one, the value manager also
            // gets the object id, its class and the owner type to locate the attribute.
            if (ownerTypeId == null || ownerTypeId.isNull_booleanValue()) {
                return get$value(attrQual);
            }
            checkRefresh$();
            JobMachine obj = get$ExactValueRef(true, true);
            if (obj == null) {
                return new Varchar2();
            }
            return valmgr.get$value(obj, attrQual, obj.getClassId(), obj.getId().toVarchar2(), ownerTypeId, "JOB_MACHINE");
        }

        /**
         * Установка значения личного атрибута объекта
         *
         * @param attrQual строковый квалификатор, соответствующий имени
         *                 текущего объекта
         * @param newValue Присваиваемое значение
         */
        public void set$value(Varchar2 attrQual, Varchar2 newValue) {
            checkRefresh$();
            Varchar2 val = new Varchar2();
            // A null newValue is written as an empty Varchar2.
            if (newValue != null) {
                val.assign(newValue);
            }
            JobMachine obj = get$ExactValueRef(true, true);
            if (obj == null) {
                return;
            }
            valmgr.set$value(obj, attrQual, val, getClassId());
        }

        /**
         * Установка значения личного атрибута объекта
         *
         * @param attrQual строковый квалификатор, соответствующий имени
         *                 текущего объекта
         * @param newValue Присваиваемое значение
         * @param ownerTypeId Тип владельца
         */
        public void set$value(Varchar2 attrQual, Varchar2 newValue, Varchar2 ownerTypeId) {
            if (ownerTypeId == null || ownerTypeId.isNull_booleanValue()) {
                set$value(attrQual, newValue);
                return;
            }
            checkRefresh$();
            Varchar2 val = new Varchar2();
            if (newValue != null) {
                val.assign(newValue);
            }
            JobMachine obj = get$ExactValueRef(false, true);
            if (obj == null) {
                return;
            }
            // check_qual resolves the qualifier against the owner type. The value is then written
            // to the object that valmgr returns for that result, which need not be this instance.
            final Varchar2 res = new Varchar2(valmgr.check_qual(obj.getId().toVarchar2(), obj.getClassId(), attrQual, ownerTypeId, "JOB_MACHINE"));
            Object obj$ = valmgr.getObject(obj.getId().toVarchar2(), res);
            valmgr.set$value(obj$, attrQual, val, getClassId());
        }

        /**
         * Получение Id состояния объекта, на который указывает ссылка
         *
         * @return Идентификатор статуса
         */
        public Varchar2 getStateId() {
            // Before an object can be resolved, the pending state id set through setStateId$ is
            // returned, or an empty Varchar2 if there is none.
            if (this.id == null && this.value$ == null) {
                if (this.stateId$ != null) {
                    return new Varchar2(this.stateId$);
                } else {
                    return new Varchar2();
                }
            }
            try {
                return get$ExactValueRef(false, true).getStateId();
            }
            catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return getStateId();
            }
        }

        /**
         * Установка id состояния
         *
         * @param id Идентификатор статуса
         */
        public void setStateId(Varchar2 id) {
            if (this.id == null && this.value$ == null) {
                return;
            }
            try {
                get$ExactValueRef(false, true).setStateId(id);
            } catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                setStateId(id);
            }
        }

        /**
         * Перевод в новое состояние объекта; новый экземпляр предварительно сохраняется
         *
         * @param newState Новое состояние
         *
         * @return Признак успешного перехода
         */
        public Boolean changeState(Varchar2 newState) {
            // Without id or new value the result is an empty Boolean, not false.
            if (id == null && value$ == null) {
                return new Boolean();
            }
            try {
                // An in-memory new instance is saved first, so the state change runs on a stored
                // object that has an id.
                if (this.hasNewInstance()) {
                    save();
                }

                return get$ExactValueRef(false, true).changeState(newState);
            }
            catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return changeState(newState);
            }
        }

        /**
         * Перевод в новое состояние объекта; новый экземпляр предварительно сохраняется
         *
         * @param newState Новое состояние
         * @param methodName Имя метода
         *
         * @return Признак успешного перехода
         */
        public Boolean changeState(Varchar2 newState, Varchar2 methodName) {
            if (id == null && value$ == null) {
                return new Boolean();
            }
            try {
                if (this.hasNewInstance()) {
                    save();
                }

                return get$ExactValueRef(false, true).changeState(newState, methodName);
            }
            catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return changeState(newState, methodName);
            }
        }

        /**
         * Перевод в новое состояние объекта; новый экземпляр предварительно сохраняется
         *
         * @param newState Новое состояние
         * @param methodName Имя метода
         * @param classId Идентификатор класса
         *
         * @return Признак успешного перехода
         */
        public Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId) {
            if (id == null && value$ == null) {
                return new Boolean();
            }
            try {
                if (this.hasNewInstance()) {
                    save();
                }

                return get$ExactValueRef(false, true).changeState(newState, methodName, classId);
            }
            catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return changeState(newState, methodName, classId);
            }
        }

        /**
         * Перевод в новое состояние объекта; новый экземпляр предварительно сохраняется
         *
         * @param newState Новое состояние
         * @param methodName Имя метода
         * @param classId Идентификатор класса
         * @param checkAccess Признак проверки доступа
         *
         * @return Признак успешного перехода
         */
        public Boolean changeState(Varchar2 newState, Varchar2 methodName, Varchar2 classId, Boolean checkAccess) {
            if (id == null && value$ == null) {
                return new Boolean();
            }
            try {
                if (this.hasNewInstance()) {
                    save();
                }

                return get$ExactValueRef(false, true).changeState(newState, methodName, classId, checkAccess);
            }
            catch (BusinessObjectNotFoundException e$) {
                shift$ValueClass();
                return changeState(newState, methodName, classId, checkAccess);
            }
        }

        /**
         * Массив ссылок на JOB_MACHINE
         */
        public static class Table extends ru.fentetec.platform.business.runtime.type.Ref.Table<Ref> {
            /**
             * Версия для сериализации
             */
            private static final long serialVersionUID = 1L;

            /**
             * Создание массива
             */
            public Table() {
                super(new TableTraits<Number, Ref>(Null.toNumber(), Ref.class));
            }

            /**
             * Создание массива
             *
             * @param traits Параметры массива
             */
            public Table(TableTraits<Number, Ref> traits) {
                super(traits);
            }

            /**
             * Создание значения для записи массива
             *
             * @return новое значение
             */
            @Override
            protected Ref createValue() {
                // New slots are empty references with the ACTUAL archive condition.
                return new Ref();
            }

            /**
             * Создание массива из указанного массива
             *
             * @param tbl массив, на основе которого создается новый массив
             */
            public Table(Ref.Table tbl) {
                super(new TableTraits<Number, Ref>(Null.toNumber(), Ref.class));
                assign(tbl);
            }

            /**
             * Копирование массива
             *
             * @return копия исходного массива
             */
            @Override
            public Ref.Table copy() {
                return new Ref.Table(this);
            }
        }

        /**
         * Вложенная таблица для JOB_MACHINE.Ref
         */
        public static class NestedTable extends NestedTableOfRef<Ref> {
            /**
             * Версия для сериализации
             */
            private static final long serialVersionUID = 1L;

            /**
             * Дескриптор для вложенной таблицы JOB_MACHINE.Ref
             */
            public static class Descriptor extends NestedTableDescriptor {
                /**
                 * Создание пустой вложенной таблицы
                 *
                 * @return вложенная таблица
                 */
                @Override
                protected NestedTable newNestedTable() {
                    // The descriptor supplies empty instances of this nested table and reports its
                    // class through returnedClass.
                    return new NestedTable();
                }

                /**
                 * Возвращение самого класса вложенной таблицы
                 *
                 * @return вложенная таблица
                 */
                public Class<NestedTable> returnedClass() {
                    return NestedTable.class;
                }
            }

            /**
             * Создание вложенной таблицы
             */
            public NestedTable() {
            }

            /**
             * Создание вложенной таблицы из указанной вложенной таблицы
             *
             * @param tbl вложенная таблица, на основе которой создается новая вложенная таблица
             */
            public NestedTable(NestedTable tbl) {
                assign(tbl);
            }

            /**
             * Создание значения для записи вложенной таблицы
             *
             * @return новое значение
             */
            @Override
            protected Ref createValue() {
                return new Ref();
            }

            /**
             * Копирование вложенной таблицы
             *
             * @return копия исходной вложенной таблицы
             */
            @Override
            public NestedTable copy() {
                return new NestedTable(this);
            }

            /**
             * Возвращается сам класс вложенной таблицы
             *
             * @return Класс вложенной таблицы
             */
            public static Class<?> bindType() {
                return NestedTable.class;
            }

            /**
             * Получение значения объекта по заданному индексу
             *
             * @param index индекс
             *
             * @return значение
             */
            @Override
            public Ref get(Number index) {
                return super.get(index);
            }
        }
    }
}
