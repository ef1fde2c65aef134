package ru.fentetec.platform.business.orm;

import java.io.Serializable;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.core.packages.constant;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * SystemJobs - Instance класс для сущности <code>SYSTEM_JOBS</code>.
 */
public class SystemJobs extends Instance {

    /**
     * Коллекция из записей сущности <code>SYSTEM_JOBS</code>.
     */
    public static class RowTable implements Serializable, Clonable<RowTable>  {
        /**
         * Each column is a separate table, and a row is the set of entries sharing one index
         * across all of them. The ID column alone decides the default write position in init and
         * the range walked by save, so every row needs an ID entry at its index.
         */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable ID;/* Идентификатор */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable CLASS_ID;/* Идентификатор класса */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable STATE_ID;/* Идентификатор состояния */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable COLLECTION_ID;/* Идентификатор коллекции */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_METHOD_CLASS;/* Класс с методом */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_SHORT_NAME;/* Сокращенное имя */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_NAME;/* Имя */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_JOB;/* Идентификатор в конкурентной системе */
        public constant.DateTable C_FIRST_TIME;/* Время первого проигрыша */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_INTERVAL;/* Расписание прогонов */
        public constant.DateTable C_SUBMIT_TIME;/* Время постановки в очередь */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_EXECUTE;/* Выполняется */
        public constant.DateTable C_START_TIME;/* Время начала выполнения */
        public constant.DateTable C_STOP_TIME;/* Время окончания выполнения */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_TOTAL;/* Всего запусков */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_INFO;/* Информация */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_SUCCESS;/* Успешных запусков */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_FAILURES;/* Неуспешных запусков */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_SUBMIT_USER;/* Пользователь, поставивший в очередь */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_CODE;/* Код ошибки */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_FLAGS;/* Флаги */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_NODE;/* Идентификатор узла */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_SRV;/* Тип вызова */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_ACTIVE_TIME;/* Время запуска */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_QUEUE;/* Идентификатор очереди */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_JOB_STATE;/* Состояние (в конкурентной очереди) */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_JOB_ID;/* Идентификатор (в конкурентной системе) */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_BLOCK_INSTANCE;/* Блокировать запуск очередной копии */
        public ru.fentetec.platform.business.runtime.core.constant.NumberTable C_REPEAT_ERROR;/* Повторять при ошибке */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_HOST;/* Узел, на котором выполняется задача */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_JOB_CLASS;/* Код класса конкурентной задачи */
        public ru.fentetec.platform.business.runtime.core.constant.StringTable C_MASK;/* Маска для записи масок */

        /**
        * Инициализация таблицы по записи текущей коллекции.<br>Запись помещается по последнему номеру.
        * 
        * @param to	- запись таблицы
        */
        public void init(Row to) {
            // add defaults to TRUE and the position to null, which resolves to the last ID index
            // or 0.
            init(to, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
        }

        /**
        * Инициализация таблицы по записи текущей коллекции.<br>
        * Запись помещается по последнему номеру.
        * 
        * @param add 	- признак добавления (null считается TRUE)
        * @param to	- запись таблицы
        */
        public void init(Row to, ru.fentetec.platform.core.runtime.type.Boolean add) {
            init(to, add, Null.toNumber());
        }

        /**
        * Инициализация таблицы по записи текущей коллекции.<p>
        * Запись помещается в позицию <code>at</code>.<br>
        * При at = null используется последний номер таблицы (0 для пустой таблицы).
        * 
        * @param add 	- признак добавления (null считается TRUE)
        * @param to	- запись таблицы
        * @param at	- номер в таблице
        */
        public void init(Row to, ru.fentetec.platform.core.runtime.type.Boolean add,
                ru.fentetec.platform.core.runtime.type.Number at) {
          
            if (null == add || add.isNull_booleanValue()) {
                add = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            }
            if (null == at) {
              at = new ru.fentetec.platform.core.runtime.type.Number();
            }
            
            add.booleanValue();
            // A null position falls back to the current last index of ID. The row then overwrites
            // that last entry instead of going after it. If a Number object with a null value was
            // passed, it is changed in place and the caller sees the resolved index.
            if (at.isNull_booleanValue()) {
                at.assign(ID.last());
            }
            // ID.last() is still null only when ID is empty, so the first row of an empty table
            // lands at index 0.
            if (at.isNull_booleanValue()) {
                at.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
            }

            // Every column is written at the same index 'at', which keeps the columns aligned.
            // Adding a column means adding a line here, in the instance overload and in assign.
            ID.get(at, true).assign(to.ID);
            CLASS_ID.get(at, true).assign(to.CLASS_ID);
            STATE_ID.get(at, true).assign(to.STATE_ID);
            COLLECTION_ID.get(at, true).assign(to.COLLECTION_ID);
            C_METHOD_CLASS.get(at, true).assign(to.C_METHOD_CLASS);
            C_SHORT_NAME.get(at, true).assign(to.C_SHORT_NAME);
            C_NAME.get(at, true).assign(to.C_NAME);
            C_JOB.get(at, true).assign(to.C_JOB);
            C_FIRST_TIME.get(at, true).assign(to.C_FIRST_TIME);
            C_INTERVAL.get(at, true).assign(to.C_INTERVAL);
            C_SUBMIT_TIME.get(at, true).assign(to.C_SUBMIT_TIME);
            C_EXECUTE.get(at, true).assign(to.C_EXECUTE);
            C_START_TIME.get(at, true).assign(to.C_START_TIME);
            C_STOP_TIME.get(at, true).assign(to.C_STOP_TIME);
            C_TOTAL.get(at, true).assign(to.C_TOTAL);
            C_INFO.get(at, true).assign(to.C_INFO);
            C_SUCCESS.get(at, true).assign(to.C_SUCCESS);
            C_FAILURES.get(at, true).assign(to.C_FAILURES);
            C_SUBMIT_USER.get(at, true).assign(to.C_SUBMIT_USER);
            C_CODE.get(at, true).assign(to.C_CODE);
            C_FLAGS.get(at, true).assign(to.C_FLAGS);
            C_NODE.get(at, true).assign(to.C_NODE);
            C_SRV.get(at, true).assign(to.C_SRV);
            C_ACTIVE_TIME.get(at, true).assign(to.C_ACTIVE_TIME);
            C_QUEUE.get(at, true).assign(to.C_QUEUE);
            C_JOB_STATE.get(at, true).assign(to.C_JOB_STATE);
            C_JOB_ID.get(at, true).assign(to.C_JOB_ID);
            C_BLOCK_INSTANCE.get(at, true).assign(to.C_BLOCK_INSTANCE);
            C_REPEAT_ERROR.get(at, true).assign(to.C_REPEAT_ERROR);
            C_HOST.get(at, true).assign(to.C_HOST);
            C_JOB_CLASS.get(at, true).assign(to.C_JOB_CLASS);
            C_MASK.get(at, true).assign(to.C_MASK);
        }

        /**
        * Инициализация таблицы по экземпляру сущности <code>SYSTEM_JOBS</code>.<br>
        * Запись помещается по последнему номеру.
        * 
        * @param to	- экземпляр сущности <code>SYSTEM_JOBS</code>
        */
        public void init(SystemJobs to) {
            init(to, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
        }

        /**
        * Инициализация таблицы по экземпляру сущности <code>SYSTEM_JOBS</code>.<br>
        * Запись помещается по последнему номеру.
        * 
        * @param add 	- признак добавления (null считается TRUE)
        * @param to	- экземпляр сущности <code>SYSTEM_JOBS</code>
        */
        public void init(SystemJobs to, ru.fentetec.platform.core.runtime.type.Boolean add) {
            init(to, add, Null.toNumber());
        }

        /**
        * Инициализация таблицы по экземпляру сущности <code>SYSTEM_JOBS</code>.<p>
        * Запись помещается в позицию <code>at</code>.<br>
        * При at = null используется последний номер таблицы (0 для пустой таблицы).
        * 
        * @param add 	- признак добавления (null считается TRUE)
        * @param to	- экземпляр сущности <code>SYSTEM_JOBS</code>
        * @param at	- номер в таблице
        */
        public void init(SystemJobs to, ru.fentetec.platform.core.runtime.type.Boolean add,
                ru.fentetec.platform.core.runtime.type.Number at) {
          
            if (null == add || add.isNull_booleanValue()) {
                add = ru.fentetec.platform.core.runtime.type.Boolean.TRUE;
            }
            if (null == at) {
              at = new ru.fentetec.platform.core.runtime.type.Number();
            }
            
            add.booleanValue();
            // Same position rule as the Row overload: null gives the last ID index, and an empty
            // table gives 0.
            if (at.isNull_booleanValue()) {
                at.assign(ID.last());
            }
            if (at.isNull_booleanValue()) {
                at.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
            }

            ID.get(at, true).assign(to.getId());
            CLASS_ID.get(at, true).assign(to.getClassId());
            STATE_ID.get(at, true).assign(to.getStateId());
            COLLECTION_ID.get(at, true).assign(to.getCollectionId());
            C_METHOD_CLASS.get(at, true).assign(to.getMethodClass());
            C_SHORT_NAME.get(at, true).assign(to.getShortName());
            C_NAME.get(at, true).assign(to.getName());
            C_JOB.get(at, true).assign(to.getJob());
            C_FIRST_TIME.get(at, true).assign(to.getFirstTime());
            C_INTERVAL.get(at, true).assign(to.getInterval());
            C_SUBMIT_TIME.get(at, true).assign(to.getSubmitTime());
            // C_EXECUTE and C_BLOCK_INSTANCE are string columns, so the instance flags go through
            // rtl.bool_char. The Row overload copies these two as stored strings, with no
            // conversion.
            C_EXECUTE.get(at, true).assign(rtl.bool_char(to.isExecute()));
            C_START_TIME.get(at, true).assign(to.getStartTime());
            C_STOP_TIME.get(at, true).assign(to.getStopTime());
            C_TOTAL.get(at, true).assign(to.getTotal());
            C_INFO.get(at, true).assign(to.getInfo());
            C_SUCCESS.get(at, true).assign(to.getSuccess());
            C_FAILURES.get(at, true).assign(to.getFailures());
            C_SUBMIT_USER.get(at, true).assign(to.getSubmitUser());
            C_CODE.get(at, true).assign(to.getCode());
            C_FLAGS.get(at, true).assign(to.getFlags());
            C_NODE.get(at, true).assign(to.getNode());
            C_SRV.get(at, true).assign(to.getSrv());
            C_ACTIVE_TIME.get(at, true).assign(to.getActiveTime());
            C_QUEUE.get(at, true).assign(to.getQueue());
            C_JOB_STATE.get(at, true).assign(to.getJobState());
            C_JOB_ID.get(at, true).assign(to.getJobId());
            C_BLOCK_INSTANCE.get(at, true).assign(rtl.bool_char(to.isBlockInstance()));
            C_REPEAT_ERROR.get(at, true).assign(to.getRepeatError());
            C_HOST.get(at, true).assign(to.getHost());
            C_JOB_CLASS.get(at, true).assign(to.getJobClass());
            C_MASK.get(at, true).assign(to.getMask());
        }

        /**
        * Инициализация текущей таблицы посредством другой таблицы.<br>
        * Добавление после последнего номера.
        * <li>null - не действует
        * 
        * @param to	- экземпляр таблицы
        */
        public void init(Table to) {
            // The whole source table is copied into positions after this table's current last ID
            // index.
            init(to, ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        /**
        * Инициализация текущей таблицы посредством другой таблицы.<br>
        * Добавление после последнего номера.
        * 
        * @param add 	- признак добавления
        * @param to	- экземпляр таблицы
        */
        public void init(Table to, ru.fentetec.platform.core.runtime.type.Boolean add) {
            init(to, add, Null.toNumber(), Null.toNumber(), Null.toNumber());
        }

        /**
        * Инициализация текущей таблицы посредством другой таблицы.<br>
        * Начальный индекс firstPos
        * 
        * @param add 	- признак добавления
        * @param to	- экземпляр таблицы
        * @param firstPos	- начальный индекс
        */
        public void init(Table to, ru.fentetec.platform.core.runtime.type.Boolean add,
                ru.fentetec.platform.core.runtime.type.Number firstPos) {
            init(to, add, firstPos, Null.toNumber(), Null.toNumber());
        }

        /**
        * Инициализация текущей таблицы посредством другой таблицы.<br>
        * Начальный и конечный индексы firstPos и lastPos
        * 
        * @param add 	- признак добавления
        * @param to	- экземпляр таблицы
        * @param firstPos	- начальный индекс
        * @param lastPos	- конечный индекс
        */
        public void init(Table to, ru.fentetec.platform.core.runtime.type.Boolean add,
                ru.fentetec.platform.core.runtime.type.Number firstPos, ru.fentetec.platform.core.runtime.type.Number lastPos) {
            init(to, add, firstPos, lastPos, Null.toNumber());
        }

        /**
        * Инициализация текущей таблицы посредством другой таблицы.<br>
        * Начальный и конечный индексы firstPos и lastPos.<br>
        * Записи помещаются в позиции, следующие после <code>at</code>.<br>
        * При at = null используется последний номер таблицы (0 для пустой таблицы).<br>
        * 
        * @param add 	- признак добавления
        * @param firstPos	- начальный индекс (если null, с первого)
        * @param lastPos	- конечный индекс (если null, до последнего)
        * @param at	- номер стартовой позиции в таблице
        * @param to	- экземпляр таблицы
        */
        public void init(Table to, ru.fentetec.platform.core.runtime.type.Boolean add,
                ru.fentetec.platform.core.runtime.type.Number firstPos, ru.fentetec.platform.core.runtime.type.Number lastPos,
                ru.fentetec.platform.core.runtime.type.Number at) {
            if (null == at) {
              at = new ru.fentetec.platform.core.runtime.type.Number();
            }
            
            if (null == firstPos) {
                firstPos = new ru.fentetec.platform.core.runtime.type.Number();
            }
            if (null == lastPos) {
                lastPos = new ru.fentetec.platform.core.runtime.type.Number();
            }
            
            // The start position is resolved from this table before the source is checked for
            // null. A null source therefore still fills a caller's null-valued 'at'.
            if (at.isNull_booleanValue()) {
                at.assign(ID.last());
            }
            if (at.isNull_booleanValue()) {
                at.assign(ru.fentetec.platform.core.runtime.type.Number.ZERO());
            }

            // A null source table copies nothing and leaves this table unchanged.
            if (null == to) {
                return;
            }

            // Missing bounds default to the full extent of the source table.
            if (firstPos.isNull_booleanValue()) {
            	firstPos.assign(to.first());
            }
            if (lastPos.isNull_booleanValue()) {
            	lastPos.assign(to.last());
            }
            
            // If either bound is not an existing index in the source, nothing is copied at all,
            // not even the rows that do exist.
            if (!to.exists(firstPos).booleanValue()) return;
            if (!to.exists(lastPos).booleanValue()) return;
            
            // The loop steps through every integer between the bounds. Indexes missing from a
            // sparse source are visited as well.
            for (Long i = firstPos.getLongValue(); i <= lastPos.getLongValue(); i++) {
            	// 'at' is advanced before each write, so rows land just after the start position.
            	// For example, if the target's last ID index is 5 and the source range is 1..3,
            	// the rows go to 6, 7 and 8. For an empty target they go to 1, 2 and 3.
            	at.assign(at.add(1L));
                // 'at' is already non-null here, so the Row overload skips its own position
                // defaulting. A null 'add' is still turned into TRUE there.
                init(to.get(new ru.fentetec.platform.core.runtime.type.Number(i), true), add, at);
            }
        }

        /**
        * Присвоение коллекции значению
        * 
        * @param from	- экземпляр таблицы
        */
        public void assign(RowTable from) {
          	// A null source is replaced by a new RowTable, so the column assigns below read from
          	// that instance and never dereference null.
          	if (null == from) {
          		from = new RowTable();        		
        	}

            ID.assign(from.ID);
            CLASS_ID.assign(from.CLASS_ID);
            STATE_ID.assign(from.STATE_ID);
            COLLECTION_ID.assign(from.COLLECTION_ID);
            C_METHOD_CLASS.assign(from.C_METHOD_CLASS);
            C_SHORT_NAME.assign(from.C_SHORT_NAME);
            C_NAME.assign(from.C_NAME);
            C_JOB.assign(from.C_JOB);
            C_FIRST_TIME.assign(from.C_FIRST_TIME);
            C_INTERVAL.assign(from.C_INTERVAL);
            C_SUBMIT_TIME.assign(from.C_SUBMIT_TIME);
            C_EXECUTE.assign(from.C_EXECUTE);
            C_START_TIME.assign(from.C_START_TIME);
            C_STOP_TIME.assign(from.C_STOP_TIME);
            C_TOTAL.assign(from.C_TOTAL);
            C_INFO.assign(from.C_INFO);
            C_SUCCESS.assign(from.C_SUCCESS);
            C_FAILURES.assign(from.C_FAILURES);
            C_SUBMIT_USER.assign(from.C_SUBMIT_USER);
            C_CODE.assign(from.C_CODE);
            C_FLAGS.assign(from.C_FLAGS);
            C_NODE.assign(from.C_NODE);
            C_SRV.assign(from.C_SRV);
            C_ACTIVE_TIME.assign(from.C_ACTIVE_TIME);
            C_QUEUE.assign(from.C_QUEUE);
            C_JOB_STATE.assign(from.C_JOB_STATE);
            C_JOB_ID.assign(from.C_JOB_ID);
            C_BLOCK_INSTANCE.assign(from.C_BLOCK_INSTANCE);
            C_REPEAT_ERROR.assign(from.C_REPEAT_ERROR);
            C_HOST.assign(from.C_HOST);
            C_JOB_CLASS.assign(from.C_JOB_CLASS);
            C_MASK.assign(from.C_MASK);
        }

        /**
        * Копирование текущей коллекции
        * 
        * @return	- копия коллекции
        */
        @Override
        public RowTable copy() {
        	// The copy is filled through assign, column by column.
        	RowTable result = new RowTable();
            result.assign(this);          
            return result;
        }

        /**
        * Загрузка коллекции записей по идентификатору коллекции не выполняется.
        * 
        * @param collection	- идентификатор коллекции
        * @return	- всегда 0
        */
        public ru.fentetec.platform.core.runtime.type.Number load(ru.fentetec.platform.core.runtime.type.Number collection) {
            return ru.fentetec.platform.core.runtime.type.Number.ZERO();
        }

        /**
        * Сохранение коллекции записей в БД с указанным идентификатором коллекции.
        * 
        * @param collection - идентификатор коллекции
        * @param stateId - идентификатор состояния
        * @param seq - признак, передаваемый при инициализации и сохранении экземпляров
        * @return	- число сохраненных записей (NULL для пустой коллекции)
        */
        public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collection,
                Varchar2 stateId, ru.fentetec.platform.core.runtime.type.Boolean seq) {
            // An empty ID column returns a null Number, not 0. This happens before the collection
            // check, so an empty table with collection 0 raises nothing.
            ru.fentetec.platform.core.runtime.type.Number first_id = ID.first();
            if (first_id.isNull_booleanValue()) {
                return new ru.fentetec.platform.core.runtime.type.Number();
            }

            ru.fentetec.platform.core.runtime.type.Number last_id = ID.last();

            // A single copy of stateId is made and shared by the save of every row.
            Varchar2 stateId_ = new Varchar2(stateId);

            // A collection id of 0 is reported through message.err before any row is saved. A null
            // collection skips this check.
            if (null != collection && collection.eq(0).booleanValue()) {
                ((message) (Object) Context.getPackage(message.class))
                        .err(-20999, "CLS", "NO_STATIC", "[SYSTEM_JOBS]");
            }

            int ret_val = 0;
            // The range is taken from the ID keys, and every integer in it is processed, including
            // indexes with no ID entry.
            for (Long i = first_id.getLongValue(); i <= last_id.getLongValue(); i++) {
                SystemJobs new_instance = new SystemJobs();
                // Each row is loaded into a new SystemJobs instance at its own index i, with seq
                // passed through.
                new_instance.init(this, seq, new ru.fentetec.platform.core.runtime.type.Number(i));
                // Установка идентификатора коллекции.
                new_instance.setCollectionId(collection);
                // Установка идентификатора сущности
                new_instance.setClassId(new Varchar2("SYSTEM_JOBS"));
                // Сохранение
                new_instance.save(Null.toNumber(), Null.toBoolean(), stateId_, seq);
                // обновление записи таблицы по сохраненному экземпляру.
                this.init(new_instance, seq, new ru.fentetec.platform.core.runtime.type.Number(i));
                // The count is the number of loop steps, last_id - first_id + 1. IDs 3..7 give 5
                // even if some indexes between them are unset.
                ret_val++;
            }
            return new ru.fentetec.platform.core.runtime.type.Number(ret_val);
        }

        /**
        * Сохранение коллекции записей в БД с указанным идентификатором коллекции.
        * 
        * @param collection - идентификатор коллекции
        * @param stateId - идентификатор состояния
        * @return	- число сохраненных записей (NULL для пустой коллекции)
        */
        public ru.fentetec.platform.core.runtime.type.Number save(ru.fentetec.platform.core.runtime.type.Number collection,
                Varchar2 stateId)
        {
            // seq defaults to TRUE.
            return this.save(collection, stateId, ru.fentetec.platform.core.runtime.type.Boolean.TRUE);
        }
        
    }

}
