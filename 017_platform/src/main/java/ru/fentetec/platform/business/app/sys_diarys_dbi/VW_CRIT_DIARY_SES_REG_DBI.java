/*
 * Declares a fixed, read-only view over the DIARY5 journal table for the platform's IView
 * contract. One constant query returns, for each journal row, its id, time, AUDSID, user id and
 * raw text, plus a fragment cut out of the text and a readable Russian label built from the CODE
 * column. Every method returns a constant, so the class keeps no state and its methods can be
 * called in any order on any instance. The query has no WHERE part and no bind markers, which is
 * why isWhereClauseExists answers false and setBindings leaves the query untouched. The full query
 * and its select part are kept as two separate constants that carry the same text.
 */
package ru.fentetec.platform.business.app.sys_diarys_dbi;

import ru.fentetec.platform.business.runtime.view.IView;
import ru.fentetec.platform.hibernate.SQLQuery;

/*
**    Описание: декларация вью над журналом DIARY5
*/

public class VW_CRIT_DIARY_SES_REG_DBI implements IView {
    
  /**
   * Full query text handed out by getSql. ID is selected twice, once as ID and once as C_1. C_2,
   * C_3, C_5 and C_7 are TIME, AUDSID, USER_ID and TEXT exactly as stored. C_4 takes the TEXT
   * characters after the first '(' up to the next space. For TEXT 'x (abc def)', the '(' is at
   * position 3 and the space after it is at 7, so SUBSTR starts at 4 with length 7-3-1=3 and
   * yields 'abc'. C_6 is the label computed from CODE by the nested CASE. The string holds no bind
   * placeholders.
   */
  private static final String SQL = "select a1.ID ID, a1.ID C_1, a1.TIME C_2, a1.AUDSID C_3, SUBSTR(a1.TEXT,INSTR(a1.TEXT,'(')+1,INSTR(a1.TEXT,' ',INSTR(a1.TEXT,'('))-INSTR(a1.TEXT,'(')-1) C_4, a1.USER_ID C_5, case when SUBSTR(a1.CODE,1,17) is NULL then (case when 'REG_CLIENT_APPSRV' is NULL then 'REG_CLIENT_APPSRV' else case when SUBSTR(a1.CODE,1,10) is NULL then (case when 'REG_APPSRV' is NULL then 'REG_APPSRV' else case when SUBSTR(a1.CODE,1,4) is NULL then (case when 'REGI' is NULL then 'Подключен' when 'REMO' is NULL then 'Отключен' when 'REG_' is NULL then 'Регистрация' when 'REFR' is NULL then 'Синхронизация'||case when SUBSTR(a1.CODE,8,4) is NULL then (case when ' STA' is NULL then ' запущена' when ' FIN' is NULL then ' завершена' when ' CON' is NULL then ' контекста' else SUBSTR(a1.CODE,8) end) else (case SUBSTR(a1.CODE,8,4) when ' STA' then ' запущена' when ' FIN' then ' завершена' when ' CON' then ' контекста' else SUBSTR(a1.CODE,8) end) end when 'OPEN' is NULL then 'Подключение'||SUBSTR(a1.CODE,8) when 'CLOS' is NULL then 'Отключение'||SUBSTR(a1.CODE,8) when 'KILL' is NULL then 'Удаление'||SUBSTR(a1.CODE,8) when 'DELE' is NULL then 'Завершение'||SUBSTR(a1.CODE,INSTR(a1.CODE,' ')) when 'SUBM' is NULL then 'Задание'||SUBSTR(a1.CODE,7) when 'RELE' is NULL then 'Разблокировка'||SUBSTR(a1.CODE,8) when 'STOP' is NULL then 'Остановка'||SUBSTR(a1.CODE,5) when 'HOLD' is NULL then 'Блокировка'||SUBSTR(a1.CODE,5) else a1.CODE end) else (case SUBSTR(a1.CODE,1,4) when 'REGI' then 'Подключен' when 'REMO' then 'Отключен' when 'REG_' then 'Регистрация' when 'REFR' then 'Синхронизация'||case when SUBSTR(a1.CODE,8,4) is NULL then (case when ' STA' is NULL then ' запущена' when ' FIN' is NULL then ' завершена' when ' CON' is NULL then ' контекста' else SUBSTR(a1.CODE,8) end) else (case SUBSTR(a1.CODE,8,4) when ' STA' then ' запущена' when ' FIN' then ' завершена' when ' CON' then ' контекста' else SUBSTR(a1.CODE,8) end) end when 'OPEN' then 'Подключение'||SUBSTR(a1.CODE,8) when 'CLOS' then 'Отключение'||SUBSTR(a1.CODE,8) when 'KILL' then 'Удаление'||SUBSTR(a1.CODE,8) when 'DELE' then 'Завершение'||SUBSTR(a1.CODE,INSTR(a1.CODE,' ')) when 'SUBM' then 'Задание'||SUBSTR(a1.CODE,7) when 'RELE' then 'Разблокировка'||SUBSTR(a1.CODE,8) when 'STOP' then 'Остановка'||SUBSTR(a1.CODE,5) when 'HOLD' then 'Блокировка'||SUBSTR(a1.CODE,5) else a1.CODE end) end end) else (case SUBSTR(a1.CODE,1,10) when 'REG_APPSRV' then 'REG_APPSRV' else case when SUBSTR(a1.CODE,1,4) is NULL then (case when 'REGI' is NULL then 'Подключен' when 'REMO' is NULL then 'Отключен' when 'REG_' is NULL then 'Регистрация' when 'REFR' is NULL then 'Синхронизация'||case when SUBSTR(a1.CODE,8,4) is NULL then (case when ' STA' is NULL then ' запущена' when ' FIN' is NULL then ' завершена' when ' CON' is NULL then ' контекста' else SUBSTR(a1.CODE,8) end) else (case SUBSTR(a1.CODE,8,4) when ' STA' then ' запущена' when ' FIN' then ' завершена' when ' CON' then ' контекста' else SUBSTR(a1.CODE,8) end) end when 'OPEN' is NULL then 'Подключение'||SUBSTR(a1.CODE,8) when 'CLOS' is NULL then 'Отключение'||SUBSTR(a1.CODE,8) when 'KILL' is NULL then 'Удаление'||SUBSTR(a1.CODE,8) when 'DELE' is NULL then 'Завершение'||SUBSTR(a1.CODE,INSTR(a1.CODE,' ')) when 'SUBM' is NULL then 'Задание'||SUBSTR(a1.CODE,7) when 'RELE' is NULL then 'Разблокировка'||SUBSTR(a1.CODE,8) when 'STOP' is NULL then 'Остановка'||SUBSTR(a1.CODE,5) when 'HOLD' is NULL then 'Блокировка'||SUBSTR(a1.CODE,5) else a1.CODE end) else (case SUBSTR(a1.CODE,1,4) when 'REGI' then 'Подключен' when 'REMO' then 'Отключен' when 'REG_' then 'Регистрация' when 'REFR' then 'Синхронизация'||case when SUBSTR(a1.CODE,8,4) is NULL then (case when ' STA' is NULL then ' запущена' when ' FIN' is NULL then ' завершена' when ' CON' is NULL then ' контекста' else SUBSTR(a1.CODE,8) end) else (case SUBSTR(a1.CODE,8,4) when ' STA' then ' запущена' when ' FIN' then ' завершена' when ' CON' then ' контекста' else SUBSTR(a1.CODE,8) end) end when 'OPEN' then 'Подключение'||SUBSTR(a1.CODE,8) when 'CLOS' then 'Отключение'||SUBSTR(a1.CODE,8) when 'KILL' then 'Удаление'||SUBSTR(a1.CODE,8) when 'DELE' then 'Завершение'||SUBSTR(a1.CODE,INSTR(a1.CODE,' ')) when 'SUBM' then 'Задание'||SUBSTR(a1.CODE,7) when 'RELE' then 'Разблокировка'||SUBSTR(a1.CODE,8) when 'STOP' then 'Остановка'||SUBSTR(a1.CODE,5) when 'HOLD' then 'Блокировка'||SUBSTR(a1.CODE,5) else a1.CODE end) end end) end end) else (case SUBSTR(a1.CODE,1,17) when 'REG_CLIENT_APPSRV' then 'REG_CLIENT_APPSRV' else case when SUBSTR(a1.CODE,1,10) is NULL then (case when 'REG_APPSRV' is NULL then 'REG_APPSRV' else case when SUBSTR(a1.CODE,1,4) is NULL then (case when 'REGI' is NULL then 'Подключен' when 'REMO' is NULL then 'Отключен' when 'REG_' is NULL then 'Регистрация' when 'REFR' is NULL then 'Синхронизация'||case when SUBSTR(a1.CODE,8,4) is NULL then (case when ' STA' is NULL then ' запущена' when ' FIN' is NULL then ' завершена' when ' CON' is NULL then ' контекста' else SUBSTR(a1.CODE,8) end) else (case SUBSTR(a1.CODE,8,4) when ' STA' then ' запущена' when ' FIN' then ' завершена' when ' CON' then ' контекста' else SUBSTR(a1.CODE,8) end) end when 'OPEN' is NULL then 'Подключение'||SUBSTR(a1.CODE,8) when 'CLOS' is NULL then 'Отключение'||SUBSTR(a1.CODE,8) when 'KILL' is NULL then 'Удаление'||SUBSTR(a1.CODE,8) when 'DELE' is NULL then 'Завершение'||SUBSTR(a1.CODE,INSTR(a1.CODE,' ')) when 'SUBM' is NULL then 'Задание'||SUBSTR(a1.CODE,7) when 'RELE' is NULL then 'Разблокировка'||SUBSTR(a1.CODE,8) when 'STOP' is NULL then 'Остановка'||SUBSTR(a1.CODE,5) when 'HOLD' is NULL then 'Блокировка'||SUBSTR(a1.CODE,5) else a1.CODE end) else (case SUBSTR(a1.CODE,1,4) when 'REGI' then 'Подключен' when 'REMO' then 'Отключен' when 'REG_' then 'Регистрация' when 'REFR' then 'Синхронизация'||case when SUBSTR(a1.CODE,8,4) is NULL then (case when ' STA' is NULL then ' запущена' when ' FIN' is NULL then ' завершена' when ' CON' is NULL then ' контекста' else SUBSTR(a1.CODE,8) end) else (case SUBSTR(a1.CODE,8,4) when ' STA' then ' запущена' when ' FIN' then ' завершена' when ' CON' then ' контекста' else SUBSTR(a1.CODE,8) end) end when 'OPEN' then 'Подключение'||SUBSTR(a1.CODE,8) when 'CLOS' then 'Отключение'||SUBSTR(a1.CODE,8) when 'KILL' then 'Удаление'||SUBSTR(a1.CODE,8) when 'DELE' then 'Завершение'||SUBSTR(a1.CODE,INSTR(a1.CODE,' ')) when 'SUBM' then 'Задание'||SUBSTR(a1.CODE,7) when 'RELE' then 'Разблокировка'||SUBSTR(a1.CODE,8) when 'STOP' then 'Остановка'||SUBSTR(a1.CODE,5) when 'HOLD' then 'Блокировка'||SUBSTR(a1.CODE,5) else a1.CODE end) end end) else (case SUBSTR(a1.CODE,1,10) when 'REG_APPSRV' then 'REG_APPSRV' else case when SUBSTR(a1.CODE,1,4) is NULL then (case when 'REGI' is NULL then 'Подключен' when 'REMO' is NULL then 'Отключен' when 'REG_' is NULL then 'Регистрация' when 'REFR' is NULL then 'Синхронизация'||case when SUBSTR(a1.CODE,8,4) is NULL then (case when ' STA' is NULL then ' запущена' when ' FIN' is NULL then ' завершена' when ' CON' is NULL then ' контекста' else SUBSTR(a1.CODE,8) end) else (case SUBSTR(a1.CODE,8,4) when ' STA' then ' запущена' when ' FIN' then ' завершена' when ' CON' then ' контекста' else SUBSTR(a1.CODE,8) end) end when 'OPEN' is NULL then 'Подключение'||SUBSTR(a1.CODE,8) when 'CLOS' is NULL then 'Отключение'||SUBSTR(a1.CODE,8) when 'KILL' is NULL then 'Удаление'||SUBSTR(a1.CODE,8) when 'DELE' is NULL then 'Завершение'||SUBSTR(a1.CODE,INSTR(a1.CODE,' ')) when 'SUBM' is NULL then 'Задание'||SUBSTR(a1.CODE,7) when 'RELE' is NULL then 'Разблокировка'||SUBSTR(a1.CODE,8) when 'STOP' is NULL then 'Остановка'||SUBSTR(a1.CODE,5) when 'HOLD' is NULL then 'Блокировка'||SUBSTR(a1.CODE,5) else a1.CODE end) else (case SUBSTR(a1.CODE,1,4) when 'REGI' then 'Подключен' when 'REMO' then 'Отключен' when 'REG_' then 'Регистрация' when 'REFR' then 'Синхронизация'||case when SUBSTR(a1.CODE,8,4) is NULL then (case when ' STA' is NULL then ' запущена' when ' FIN' is NULL then ' завершена' when ' CON' is NULL then ' контекста' else SUBSTR(a1.CODE,8) end) else (case SUBSTR(a1.CODE,8,4) when ' STA' then ' запущена' when ' FIN' then ' завершена' when ' CON' then ' контекста' else SUBSTR(a1.CODE,8) end) end when 'OPEN' then 'Подключение'||SUBSTR(a1.CODE,8) when 'CLOS' then 'Отключение'||SUBSTR(a1.CODE,8) when 'KILL' then 'Удаление'||SUBSTR(a1.CODE,8) when 'DELE' then 'Завершение'||SUBSTR(a1.CODE,INSTR(a1.CODE,' ')) when 'SUBM' then 'Задание'||SUBSTR(a1.CODE,7) when 'RELE' then 'Разблокировка'||SUBSTR(a1.CODE,8) when 'STOP' then 'Остановка'||SUBSTR(a1.CODE,5) when 'HOLD' then 'Блокировка'||SUBSTR(a1.CODE,5) else a1.CODE end) end end) end end) end C_6, a1.TEXT C_7 from DIARY5 a1";

  /**
   * Carries the same text as SQL, so any change to the query must be made in both constants. In
   * C_6 the longer prefixes are tested first: 'REG_CLIENT_APPSRV' (17 chars), then 'REG_APPSRV'
   * (10 chars), then the first four chars. Both long codes also begin with 'REG_', so testing that
   * prefix earlier would label them 'Регистрация'. Each known four-char prefix gets a fixed word
   * followed by a tail of CODE. For OPEN, CLOS, KILL and RELE the tail starts at char 8, for SUBM
   * at 7, and for STOP and HOLD at 5. For DELE it starts at the first space, so 'DELETE 42' gives
   * 'Завершение 42'. Unknown prefixes return CODE unchanged.
   */
  private static final String selectClause = "select a1.ID ID, a1.ID C_1, a1.TIME C_2, a1.AUDSID C_3, SUBSTR(a1.TEXT,INSTR(a1.TEXT,'(')+1,INSTR(a1.TEXT,' ',INSTR(a1.TEXT,'('))-INSTR(a1.TEXT,'(')-1) C_4, a1.USER_ID C_5, case when SUBSTR(a1.CODE,1,17) is NULL then (case when 'REG_CLIENT_APPSRV' is NULL then 'REG_CLIENT_APPSRV' else case when SUBSTR(a1.CODE,1,10) is NULL then (case when 'REG_APPSRV' is NULL then 'REG_APPSRV' else case when SUBSTR(a1.CODE,1,4) is NULL then (case when 'REGI' is NULL then 'Подключен' when 'REMO' is NULL then 'Отключен' when 'REG_' is NULL then 'Регистрация' when 'REFR' is NULL then 'Синхронизация'||case when SUBSTR(a1.CODE,8,4) is NULL then (case when ' STA' is NULL then ' запущена' when ' FIN' is NULL then ' завершена' when ' CON' is NULL then ' контекста' else SUBSTR(a1.CODE,8) end) else (case SUBSTR(a1.CODE,8,4) when ' STA' then ' запущена' when ' FIN' then ' завершена' when ' CON' then ' контекста' else SUBSTR(a1.CODE,8) end) end when 'OPEN' is NULL then 'Подключение'||SUBSTR(a1.CODE,8) when 'CLOS' is NULL then 'Отключение'||SUBSTR(a1.CODE,8) when 'KILL' is NULL then 'Удаление'||SUBSTR(a1.CODE,8) when 'DELE' is NULL then 'Завершение'||SUBSTR(a1.CODE,INSTR(a1.CODE,' ')) when 'SUBM' is NULL then 'Задание'||SUBSTR(a1.CODE,7) when 'RELE' is NULL then 'Разблокировка'||SUBSTR(a1.CODE,8) when 'STOP' is NULL then 'Остановка'||SUBSTR(a1.CODE,5) when 'HOLD' is NULL then 'Блокировка'||SUBSTR(a1.CODE,5) else a1.CODE end) else (case SUBSTR(a1.CODE,1,4) when 'REGI' then 'Подключен' when 'REMO' then 'Отключен' when 'REG_' then 'Регистрация' when 'REFR' then 'Синхронизация'||case when SUBSTR(a1.CODE,8,4) is NULL then (case when ' STA' is NULL then ' запущена' when ' FIN' is NULL then ' завершена' when ' CON' is NULL then ' контекста' else SUBSTR(a1.CODE,8) end) else (case SUBSTR(a1.CODE,8,4) when ' STA' then ' запущена' when ' FIN' then ' завершена' when ' CON' then ' контекста' else SUBSTR(a1.CODE,8) end) end when 'OPEN' then 'Подключение'||SUBSTR(a1.CODE,8) when 'CLOS' then 'Отключение'||SUBSTR(a1.CODE,8) when 'KILL' then 'Удаление'||SUBSTR(a1.CODE,8) when 'DELE' then 'Завершение'||SUBSTR(a1.CODE,INSTR(a1.CODE,' ')) when 'SUBM' then 'Задание'||SUBSTR(a1.CODE,7) when 'RELE' then 'Разблокировка'||SUBSTR(a1.CODE,8) when 'STOP' then 'Остановка'||SUBSTR(a1.CODE,5) when 'HOLD' then 'Блокировка'||SUBSTR(a1.CODE,5) else a1.CODE end) end end) else (case SUBSTR(a1.CODE,1,10) when 'REG_APPSRV' then 'REG_APPSRV' else case when SUBSTR(a1.CODE,1,4) is NULL then (case when 'REGI' is NULL then 'Подключен' when 'REMO' is NULL then 'Отключен' when 'REG_' is NULL then 'Регистрация' when 'REFR' is NULL then 'Синхронизация'||case when SUBSTR(a1.CODE,8,4) is NULL then (case when ' STA' is NULL then ' запущена' when ' FIN' is NULL then ' завершена' when ' CON' is NULL then ' контекста' else SUBSTR(a1.CODE,8) end) else (case SUBSTR(a1.CODE,8,4) when ' STA' then ' запущена' when ' FIN' then ' завершена' when ' CON' then ' контекста' else SUBSTR(a1.CODE,8) end) end when 'OPEN' is NULL then 'Подключение'||SUBSTR(a1.CODE,8) when 'CLOS' is NULL then 'Отключение'||SUBSTR(a1.CODE,8) when 'KILL' is NULL then 'Удаление'||SUBSTR(a1.CODE,8) when 'DELE' is NULL then 'Завершение'||SUBSTR(a1.CODE,INSTR(a1.CODE,' ')) when 'SUBM' is NULL then 'Задание'||SUBSTR(a1.CODE,7) when 'RELE' is NULL then 'Разблокировка'||SUBSTR(a1.CODE,8) when 'STOP' is NULL then 'Остановка'||SUBSTR(a1.CODE,5) when 'HOLD' is NULL then 'Блокировка'||SUBSTR(a1.CODE,5) else a1.CODE end) else (case SUBSTR(a1.CODE,1,4) when 'REGI' then 'Подключен' when 'REMO' then 'Отключен' when 'REG_' then 'Регистрация' when 'REFR' then 'Синхронизация'||case when SUBSTR(a1.CODE,8,4) is NULL then (case when ' STA' is NULL then ' запущена' when ' FIN' is NULL then ' завершена' when ' CON' is NULL then ' контекста' else SUBSTR(a1.CODE,8) end) else (case SUBSTR(a1.CODE,8,4) when ' STA' then ' запущена' when ' FIN' then ' завершена' when ' CON' then ' контекста' else SUBSTR(a1.CODE,8) end) end when 'OPEN' then 'Подключение'||SUBSTR(a1.CODE,8) when 'CLOS' then 'Отключение'||SUBSTR(a1.CODE,8) when 'KILL' then 'Удаление'||SUBSTR(a1.CODE,8) when 'DELE' then 'Завершение'||SUBSTR(a1.CODE,INSTR(a1.CODE,' ')) when 'SUBM' then 'Задание'||SUBSTR(a1.CODE,7) when 'RELE' then 'Разблокировка'||SUBSTR(a1.CODE,8) when 'STOP' then 'Остановка'||SUBSTR(a1.CODE,5) when 'HOLD' then 'Блокировка'||SUBSTR(a1.CODE,5) else a1.CODE end) end end) end end) else (case SUBSTR(a1.CODE,1,17) when 'REG_CLIENT_APPSRV' then 'REG_CLIENT_APPSRV' else case when SUBSTR(a1.CODE,1,10) is NULL then (case when 'REG_APPSRV' is NULL then 'REG_APPSRV' else case when SUBSTR(a1.CODE,1,4) is NULL then (case when 'REGI' is NULL then 'Подключен' when 'REMO' is NULL then 'Отключен' when 'REG_' is NULL then 'Регистрация' when 'REFR' is NULL then 'Синхронизация'||case when SUBSTR(a1.CODE,8,4) is NULL then (case when ' STA' is NULL then ' запущена' when ' FIN' is NULL then ' завершена' when ' CON' is NULL then ' контекста' else SUBSTR(a1.CODE,8) end) else (case SUBSTR(a1.CODE,8,4) when ' STA' then ' запущена' when ' FIN' then ' завершена' when ' CON' then ' контекста' else SUBSTR(a1.CODE,8) end) end when 'OPEN' is NULL then 'Подключение'||SUBSTR(a1.CODE,8) when 'CLOS' is NULL then 'Отключение'||SUBSTR(a1.CODE,8) when 'KILL' is NULL then 'Удаление'||SUBSTR(a1.CODE,8) when 'DELE' is NULL then 'Завершение'||SUBSTR(a1.CODE,INSTR(a1.CODE,' ')) when 'SUBM' is NULL then 'Задание'||SUBSTR(a1.CODE,7) when 'RELE' is NULL then 'Разблокировка'||SUBSTR(a1.CODE,8) when 'STOP' is NULL then 'Остановка'||SUBSTR(a1.CODE,5) when 'HOLD' is NULL then 'Блокировка'||SUBSTR(a1.CODE,5) else a1.CODE end) else (case SUBSTR(a1.CODE,1,4) when 'REGI' then 'Подключен' when 'REMO' then 'Отключен' when 'REG_' then 'Регистрация' when 'REFR' then 'Синхронизация'||case when SUBSTR(a1.CODE,8,4) is NULL then (case when ' STA' is NULL then ' запущена' when ' FIN' is NULL then ' завершена' when ' CON' is NULL then ' контекста' else SUBSTR(a1.CODE,8) end) else (case SUBSTR(a1.CODE,8,4) when ' STA' then ' запущена' when ' FIN' then ' завершена' when ' CON' then ' контекста' else SUBSTR(a1.CODE,8) end) end when 'OPEN' then 'Подключение'||SUBSTR(a1.CODE,8) when 'CLOS' then 'Отключение'||SUBSTR(a1.CODE,8) when 'KILL' then 'Удаление'||SUBSTR(a1.CODE,8) when 'DELE' then 'Завершение'||SUBSTR(a1.CODE,INSTR(a1.CODE,' ')) when 'SUBM' then 'Задание'||SUBSTR(a1.CODE,7) when 'RELE' then 'Разблокировка'||SUBSTR(a1.CODE,8) when 'STOP' then 'Остановка'||SUBSTR(a1.CODE,5) when 'HOLD' then 'Блокировка'||SUBSTR(a1.CODE,5) else a1.CODE end) end end) else (case SUBSTR(a1.CODE,1,10) when 'REG_APPSRV' then 'REG_APPSRV' else case when SUBSTR(a1.CODE,1,4) is NULL then (case when 'REGI' is NULL then 'Подключен' when 'REMO' is NULL then 'Отключен' when 'REG_' is NULL then 'Регистрация' when 'REFR' is NULL then 'Синхронизация'||case when SUBSTR(a1.CODE,8,4) is NULL then (case when ' STA' is NULL then ' запущена' when ' FIN' is NULL then ' завершена' when ' CON' is NULL then ' контекста' else SUBSTR(a1.CODE,8) end) else (case SUBSTR(a1.CODE,8,4) when ' STA' then ' запущена' when ' FIN' then ' завершена' when ' CON' then ' контекста' else SUBSTR(a1.CODE,8) end) end when 'OPEN' is NULL then 'Подключение'||SUBSTR(a1.CODE,8) when 'CLOS' is NULL then 'Отключение'||SUBSTR(a1.CODE,8) when 'KILL' is NULL then 'Удаление'||SUBSTR(a1.CODE,8) when 'DELE' is NULL then 'Завершение'||SUBSTR(a1.CODE,INSTR(a1.CODE,' ')) when 'SUBM' is NULL then 'Задание'||SUBSTR(a1.CODE,7) when 'RELE' is NULL then 'Разблокировка'||SUBSTR(a1.CODE,8) when 'STOP' is NULL then 'Остановка'||SUBSTR(a1.CODE,5) when 'HOLD' is NULL then 'Блокировка'||SUBSTR(a1.CODE,5) else a1.CODE end) else (case SUBSTR(a1.CODE,1,4) when 'REGI' then 'Подключен' when 'REMO' then 'Отключен' when 'REG_' then 'Регистрация' when 'REFR' then 'Синхронизация'||case when SUBSTR(a1.CODE,8,4) is NULL then (case when ' STA' is NULL then ' запущена' when ' FIN' is NULL then ' завершена' when ' CON' is NULL then ' контекста' else SUBSTR(a1.CODE,8) end) else (case SUBSTR(a1.CODE,8,4) when ' STA' then ' запущена' when ' FIN' then ' завершена' when ' CON' then ' контекста' else SUBSTR(a1.CODE,8) end) end when 'OPEN' then 'Подключение'||SUBSTR(a1.CODE,8) when 'CLOS' then 'Отключение'||SUBSTR(a1.CODE,8) when 'KILL' then 'Удаление'||SUBSTR(a1.CODE,8) when 'DELE' then 'Завершение'||SUBSTR(a1.CODE,INSTR(a1.CODE,' ')) when 'SUBM' then 'Задание'||SUBSTR(a1.CODE,7) when 'RELE' then 'Разблокировка'||SUBSTR(a1.CODE,8) when 'STOP' then 'Остановка'||SUBSTR(a1.CODE,5) when 'HOLD' then 'Блокировка'||SUBSTR(a1.CODE,5) else a1.CODE end) end end) end end) end C_6, a1.TEXT C_7 from DIARY5 a1";

  /**
   * Empty, in line with isWhereClauseExists returning false; the select text above already ends at
   * the from part, with no WHERE of its own.
   */
  private static final String whereClause = "";
  /**
   * Empty: the query carries no ordering or grouping, so rows come back in whatever order the
   * database returns them.
   */
  private static final String nextClause = "";
  /**
   * Empty: nothing is combined with the DIARY5 selection.
   */
  private static final String othersClause = "";
  

  /**
   * Возможность получения запроса в виде строки
   *
   * @return полный текст запроса вью
   */
  public String getSql() {
    // The query returned here builds the REFR label from chars 8 to 11 of CODE. For 'REFRESH
    // STARTED', char 8 is the space and chars 8–11 are ' STA', giving 'Синхронизация запущена'. '
    // FIN' and ' CON' map the same way, and any other suffix is appended as it stands from char 8
    // on. A code shorter than 8 chars makes that SUBSTR NULL, and with Oracle's rule that
    // concatenating NULL leaves a string unchanged, the label is just 'Синхронизация'.
    return SQL;
  }

  /**
   * Заглушка: у запроса нет параметров для привязки
   */
  public void setBindings(SQLQuery q) {
    // do not need
  }

  /**
   * Возможность получения булева значения для блока where выражения в запросе
   *
   * @return флаг наличия блока(в общем случае выражение после where), true - блок существует, false - блок не существует(можно опустить)
   */
  public boolean isWhereClauseExists() {
    // Hard-coded rather than derived from whereClause, so giving whereClause text later also
    // requires changing this answer, or callers will keep treating the view as having no WHERE
    // part.
    return false;
  }

  /**
   * Возможность получения декларации выборки
   *
   * @return декларация select выражения
   */
  public String getSelectClause() {
    // The C_6 expression in this text also has branches for a NULL prefix of CODE. Those branches
    // test constant literals such as 'REGI' for NULL, which is never true, so each one falls
    // through to its else. A NULL CODE therefore travels through every level to the final else
    // a1.CODE and the label comes out NULL. Non-null codes are resolved only by the simple CASE
    // arms that compare the prefix with the literals.
    return selectClause;
  }

  /**
   * Возможность получения where-клауза в виде строки
   *
   * @return where-клауза запроса(если есть)
   */
  public String getWhereClause() {
    // Returns the empty constant; callers should rely on isWhereClauseExists rather than inspect
    // this string to decide whether a WHERE part exists.
    return whereClause;
  }

  /**
   * Возможность получения дополнительных частей запроса в виде строки, например такие как order, group by и.т.п
   */
  public String getNextClause() {
    // Returns the empty constant, so any ordering a caller wants must be supplied outside this
    // class.
    return nextClause;
  }

  /**
   * Возможность получения остальных частей запроса в виде строки, например такие как except, union и.т.п
   */
  public String getOthersClause() {
    // Returns the empty constant; no set operation is attached to this view.
    return othersClause;
  }

  /**
   * Дополнительный метод для получения Класса Доступа в БД, тут имя DAO-класса
   * @return имя класса доступа в БД
   */
  public String getClassDaoName() {
    // Returns the fixed name DEFAULT; no DAO class specific to this view is named here, so the
    // view relies on whatever the caller maps that name to.
    return "DEFAULT";
  }

}
