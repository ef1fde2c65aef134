/*
 * Locks and unlocks the system on a schedule, warns or closes client sessions, and can create a
 * job that does this. SWITCH is the entry point a job runs. It asks CHECK_TIME for the lock and
 * unlock moments. CHECK_TIME derives them from two "HH:MI-HH:MI" windows through LOCKING_DATE and
 * GET_INT, or evaluates a caller's date expression with dynamic SQL. SWITCH then compares the
 * current time with both moments, calls LOCK_SES or UNLOCK_SES to change the RESTRICTED_MODE
 * system value, sends warnings through SEND_MES, and writes the next run time back into P_TIME.
 * CREATE_JOB builds a TEXT_JOBS record whose body calls SWITCH, and the shorter overloads and
 * $def$ variants fill in omitted parameters.
 */
package ru.fentetec.platform.business.app.system_jobs;

import ru.fentetec.platform.business.app.text_jobs.EDIT_AUTO;
import ru.fentetec.platform.business.orm.TextJobs;
import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.message;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.stdio;
import ru.fentetec.platform.business.runtime.core.sysinfo;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.business.runtime.method.IdentifierSelectingPackage;
import ru.fentetec.platform.business.runtime.oracle.dbms_sql;
import ru.fentetec.platform.core.packages.rtl.users_info;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo(compiler = "plp2java", version = 1)
public class JOB_SES extends BusinessPackage implements IdentifierSelectingPackage {

  /**
   * Parses one window "HH:MI-HH:MI" into its start and end as fractions of a day. Each time is
   * appended to today's date and today's midnight is subtracted. For "01:00-02:00" the dash is at
   * position 6, so N1 = 1/24 and N2 = 2/24. The outputs are set only when both times parse and the
   * start is before the end. Otherwise, including an inverted window such as "23:00-01:00",
   * P_START and P_FIN stay as they were.
   */
  @Redirect(proc="GET_INT")
  void GET_INT(Varchar2 P_INT,
               Number P_START,
               Number P_FIN) {
    Number I = new Number(38, 0);
    Number N1 = new Number();
    Number N2 = new Number();
    try {
      I.assign(
          standard.instr(
                  P_INT,
                  new Varchar2("-")
          )
      );
      // instr gives 0 when there is no dash, and a dash at position 1 would leave an empty start
      // time, so both cases skip parsing.
      if (I.gt(ONE).booleanValue()) {//применяем только если это действительно интервал
        N1.assign(
            standard.to_date(
                standard.to_char(
                    standard.sysdate(),
                    new Varchar2("DD/MM/YYYY ")
                ).concat(
                    standard.substr(
                        P_INT,
                        ONE,
                        I.subtract(ONE)
                    )
                ),
                new Varchar2("DD/MM/YYYY HH24:MI")
            ).subtract(
                standard.trunc(
                    standard.sysdate()
                )
            )
        );
        N2.assign(
            standard.to_date(
                standard.to_char(
                    standard.sysdate(),
                    new Varchar2("DD/MM/YYYY ")
                ).concat(
                    standard.substr(
                        P_INT,
                        I.add(ONE)
                    )
                ),
                new Varchar2("DD/MM/YYYY HH24:MI")
            ).subtract(
                standard.trunc(
                    standard.sysdate()
                )
            )
        );
        if (N1.lt(N2).booleanValue()) {
          P_START.assign(N1);
          P_FIN.assign(N2);
        }
      }
    } catch (Exception v_exception) {
      // Pushing and at once popping the exception discards it, so a malformed time never makes
      // GET_INT fail its caller.
      CoreRuntimeException $exception = ru.fentetec.platform.business.runtime.Context.pushException(v_exception);
      ru.fentetec.platform.business.runtime.Context.popException($exception);
    }

  }

  /**
   * Overload with both windows omitted; the body below then uses its default windows 01:00-02:00
   * and 13:00-14:00.
   */
  public Date LOCKING_DATE(Boolean P_LOCK) {
    return LOCKING_DATE(
            P_LOCK,
            EMPTY,
            EMPTY
    );
  }

  // Функция возвращает время с учетом интервалов
  // Если P_LOCK=true, то начало ближайшего интервала 
  // в противном случае ближайшего окончания интервала
  public Date LOCKING_DATE(
                           Boolean P_LOCK,
                           Varchar2 P_INT1) {
    return LOCKING_DATE(
            P_LOCK,
            P_INT1,
            EMPTY
    );
  }

  /**
   * Each character of plp$default$values$ flags one parameter in declaration order, and '0' means
   * the caller omitted it. So charAt(1) governs P_INT1 and charAt(2) governs P_INT2, and EMPTY is
   * passed in their place.
   */
  public Date LOCKING_DATE$def$(
                                Boolean P_LOCK,
                                Varchar2 P_INT1,
                                Varchar2 P_INT2,
                                String plp$default$values$) {
    return LOCKING_DATE(
            P_LOCK,
            plp$default$values$.charAt(1) == '0' ? EMPTY : P_INT1,
            plp$default$values$.charAt(2) == '0' ? EMPTY : P_INT2
    );
  }

  // Функция возвращает время с учетом интервалов
  // Если P_LOCK=true, то начало ближайшего интервала 
  // в противном случае ближайшего окончания интервала
  @Redirect(proc = "LOCKING_DATE")
  public Date LOCKING_DATE(
                           Boolean P_LOCK,
                           Varchar2 P_INT1,
                           Varchar2 P_INT2) {
    // L1 and U1 hold window one, L2 and U2 window two, all as fractions of a day after midnight; X
    // is scratch space for the swap.
    Number L1 = new Number();
    Number U1 = new Number();
    Number L2 = new Number();
    Number U2 = new Number();
    Number X = new Number();
    // Spaces are removed before parsing, so " 01:00 - 02:00 " is read like "01:00-02:00".
    GET_INT(standard.replace(P_INT1, SPACE), L1, U1);
    GET_INT(standard.replace(P_INT2, SPACE), L2, U2);
    // A bound GET_INT could not set is still null here and takes its default. Because GET_INT sets
    // both bounds of a window or neither, a bad window falls back to its whole default.
    L1.assign(standard.nvl(L1, ONE.divide(HOURS_PER_DAY))); // по умолчанию не раньше 1-го часа ночи
    U1.assign(standard.nvl(U1, new Number(2L).divide(HOURS_PER_DAY))); // но не позднее 2-х ночи
    L2.assign(standard.nvl(L2, new Number(13L).divide(HOURS_PER_DAY))); // но не раньше 13
    U2.assign(standard.nvl(U2, new Number(14L).divide(HOURS_PER_DAY))); // но не позднее 14-ти
    // The swap keeps window one the earlier in the day, which the branches below rely on because
    // they test U1 before U2. For "13:00-14:00" followed by "01:00-02:00", U1 = 14/24 exceeds U2 =
    // 2/24, so the windows trade places.
    if (U1.gt(U2).booleanValue()) { // перепутали -> приводим в порядок
      X.assign(L1);
      L1.assign(L2);
      L2.assign(X);
      X.assign(U1);
      U1.assign(U2);
      U2.assign(X);
    }
    // Each branch compares sysdate, not a caller-supplied time, with today's midnight plus a
    // bound, so a lock time can lie in the past. With the defaults at 01:30, now is before 02:00,
    // so the lock time is today 01:00.
    if (P_LOCK.booleanValue()) { // блокировка
      if (standard.sysdate().lt(
              standard.trunc(
                      standard.sysdate()
              ).add(U1)
      ).booleanValue()) { // если текущее время не превышает 1-го инт-тервала            
        return (standard.trunc(standard.sysdate()
        ).add(L1) // то лочим на начале первого интервала
        );
      } else if (standard.sysdate().lt(
              standard.trunc(
                      standard.sysdate()
              ).add(U2)
      ).booleanValue()) { // если текущее время не превышает 2-го интервала            
        return (standard.trunc(standard.sysdate()
        ).add(L2) // то лочим на начале второго интервала
        );
      } else { // иначе на следующих день на начало первого интервала
        // Once both windows have ended today, the answer moves to tomorrow; with the defaults at
        // 15:00 the lock time is tomorrow 01:00.
        return (standard.trunc(standard.sysdate()
        ).add(ONE
        ).add(L1
        )
        );
      }
    } else { // разблокировка
      // Unlocking tests the same bounds in the same order but returns window ends; with the
      // defaults at 10:00 the result is today 14:00.
      if (standard.sysdate().lt(
              standard.trunc(
                      standard.sysdate()
              ).add(U1)
      ).booleanValue()) { // если текущее время не превышает 1-го инт-тервала            
        return (standard.trunc(standard.sysdate()
        ).add(U1) // то разлочим на конце первого интервала
        );
      } else if (standard.sysdate().lt(
              standard.trunc(
                      standard.sysdate()
              ).add(U2)
      ).booleanValue()) { // если текущее время не превышает 2-го интервала            
        return (standard.trunc(standard.sysdate()
        ).add(U2) // то разлочим на конце второго интервала
        );
      } else { // иначе на следующих день на конец первого интервала
        return (standard.trunc(standard.sysdate()
        ).add(ONE
        ).add(U1
        )
        );
      }
    }

  }

  /**
   * Overload with P_LOCK null, which skips the window form and always evaluates P_DATE_FUNC as an
   * SQL expression.
   */
  public Varchar2 CHECK_TIME(Date P_TIME,
                             Varchar2 P_DATE_FUNC) {
    return CHECK_TIME(P_TIME, P_DATE_FUNC, Boolean.NULL);
  }

  /**
   * charAt(2) flags P_LOCK, and '0' passes Boolean.NULL in its place.
   */
  public Varchar2 CHECK_TIME$def$(Date P_TIME,
                                  Varchar2 P_DATE_FUNC,
                                  Boolean P_LOCK,
                                  String plp$default$values$) {
    return CHECK_TIME(
            P_TIME,
            P_DATE_FUNC,
            plp$default$values$.charAt(2) == '0' ? Boolean.NULL : P_LOCK
    );
  }

  /**
   * Writes a date into the out parameter P_TIME and returns EMPTY on success, or a text describing
   * the failure. With P_LOCK set, the text is first tried as two windows. Otherwise, or when it
   * does not have that shape, it is run as an SQL expression.
   */
  @Redirect(proc = "CHECK_TIME")
  public Varchar2 CHECK_TIME(Date P_TIME,
                             Varchar2 P_DATE_FUNC,
                             Boolean P_LOCK) {
    Varchar2 V_INTER = new Varchar2(2100);
    Varchar2 V_STR = new Varchar2(2000);
    Number V_CURSOR = new Number(38, 0);
    Number V_STATUS = new Number(38, 0);
    try {
      // Only a non-null P_LOCK allows the window form, since LOCKING_DATE needs it to choose
      // between window starts and window ends.
      if (Boolean.not(P_LOCK.isNull()).booleanValue()) {
        // After spaces are stripped, a null P_DATE_FUNC becomes the default
        // "(01:00-02:00)(13:00-14:00)", which matches the pattern below.
        V_STR.assign(standard.nvl(
                standard.replace(P_DATE_FUNC, SPACE),
                new Varchar2("(01:00-02:00)(13:00-14:00)")
        ));
        // проверяем на тип функции LOCKING_DATE  
        if (V_STR.like(new Varchar2("(__:__-__:__)(__:__-__:__)")).booleanValue()) {
          P_TIME.assign(LOCKING_DATE(
                          P_LOCK,
                          standard.substr(
                                  V_STR,
                                  new Number(2L),
                                  new Number(11L)
                          ),
                          standard.substr(
                                  V_STR,
                                  new Number(15L),
                                  new Number(11L))
                  )
          );
          return EMPTY;
        }
      }
      // и если это не LOCKING_DATE, то просто функция
      V_INTER.assign(new Varchar2("BEGIN :RESULT:=TO_CHAR(").concat(
              P_DATE_FUNC
      ).concat(
              new Varchar2(",CONSTANT.DATE_FORMAT); END;")
      ));
      // P_DATE_FUNC is placed inside an anonymous block that formats it into :RESULT, e.g.
      // "SYSDATE+1" gives BEGIN :RESULT:=TO_CHAR(SYSDATE+1,CONSTANT.DATE_FORMAT); END; run as
      // given.
      V_CURSOR.assign(Context.getPackage(dbms_sql.class).open_cursor());
      // If no cursor opened, a message text is returned and P_TIME is left unchanged.
      if (Boolean.not(Context.getPackage(dbms_sql.class).is_open(V_CURSOR)).booleanValue()) {
        return Context.getPackage(message.class).get_text(
                new Varchar2("EXEC"),
                new Varchar2("BAD_CURSOR"),
                new Varchar2("check_interval")
        );
      }
      Context.getPackage(dbms_sql.class).parse(V_CURSOR, V_INTER, dbms_sql.NATIVE);
      // :RESULT is bound to V_STR with a 2000-character limit, the size V_STR is declared with, so
      // variable_value can copy the formatted date back into it.
      Context.getPackage(dbms_sql.class).bind_variable(
              V_CURSOR,
              new Varchar2(":RESULT"),
              V_STR,
              new Number(2000L)
      );
      V_STATUS.assign(Context.getPackage(dbms_sql.class).execute(V_CURSOR));
      Context.getPackage(dbms_sql.class).variable_value(
              V_CURSOR,
              new Varchar2(":RESULT"),
              V_STR
      );
      V_STATUS.assign(Context.getPackage(dbms_sql.class).last_sql_function_code());
      // The cursor is closed before the conversion, so a badly formatted result reaches the
      // handler with the cursor already closed.
      Context.getPackage(dbms_sql.class).close_cursor(V_CURSOR);

      // The text is read back with the same constant.date_format that TO_CHAR used to write it,
      // which turns it into the date stored in P_TIME.
      P_TIME.assign(standard.to_date(
                      V_STR,
                      Context.getPackage(constant.class).date_format
              )
      );

      return EMPTY;
    } catch (Exception v_exception) {
      // On any failure the cursor is closed if still open. The method returns the expression, a
      // line feed, a fixed note that the time expression is wrong, another line feed and the
      // database error text. The finally block pops the exception after that value is built.
      CoreRuntimeException $exception = ru.fentetec.platform.business.runtime.Context.pushException(v_exception);
      try {
        if (Context.getPackage(dbms_sql.class).is_open(V_CURSOR).booleanValue()) {
          Context.getPackage(dbms_sql.class).close_cursor(V_CURSOR);
        }
        return (P_DATE_FUNC.concat(rtl.lf$
        ).concat(
                new Varchar2("Неправильное выражение для функции времени...")
        ).concat(rtl.lf$
        ).concat(Context.SQLERRM())
        );
      }
      finally {
        ru.fentetec.platform.business.runtime.Context.popException($exception);
      }
    }

  }

  /**
   * Walks the user list from first() through next() until the index is null. A session qualifies
   * if its database user is not IBS and it either has a negative ID or an INFO starting with NAV
   * in any letter case. A null P_DATE sends event 9 with "CLOSE" to every qualifying session.
   * Otherwise sessions whose OS user is JOB are skipped, and the rest get event -10 with a warning
   * text ending in the lock time as HH24:MI:SS.
   */
  @Redirect(proc = "SEND_MES")
  public void SEND_MES(Date P_DATE) {
    Number IDX = new Number(38, 0);
    rtl.users_tbl ULIST = new rtl.users_tbl();
    users_info UINFO = new users_info();
    // When get_user_list returns false, no event is sent.
    if (Context.getPackage(rtl.class).get_user_list(ULIST).booleanValue()) {
      IDX.assign(ULIST.first());
      while (Boolean.not(IDX.isNull()).booleanValue()) {
        UINFO.assign(ULIST.get(IDX));
        // если это не IBS и либо назначен не номер сессии, либо это сессия навигатора
        if (UINFO.ORA_USER.ne(new Varchar2("IBS")).booleanValue()
                && (UINFO.ID.lt(new Number(0L)).booleanValue()
                || ((standard.upper(
                                UINFO.INFO
                        )
                ).like(new Varchar2("NAV%"))).booleanValue())) {
          if (P_DATE.isNull_booleanValue()) {
            Context.getPackage(rtl.class).send_event(
                    UINFO.ID,
                    new Number(9L),
                    new Varchar2("CLOSE")
            );
          } else if (UINFO.OS_USER.ne(new Varchar2("JOB")).booleanValue()) {
            Context.getPackage(rtl.class).send_event(
                    UINFO.ID,
                    Number.minus(
                            new Number(10L)
                    ),
                    new Varchar2("ПРЕДУПРЕЖДЕНИЕ: вход в систему Навигатором будет закрыт в ").concat(
                            standard.to_char(
                                    P_DATE,
                                    new Varchar2("HH24:MI:SS")
                            )
                    )
            );
          }
        }
        IDX.assign(ULIST.next(IDX));
      }
    }

  }

  /**
   * Writes YES, which SWITCH reads as locked because it checks only the first letter. It then
   * calls SEND_MES with a Date created without a value, which takes the null-date branch and sends
   * CLOSE.
   */
  @Redirect(proc = "LOCK_SES")
  public void LOCK_SES() {
    Context.getPackage(sysinfo.class).setvalue(
            RESTRICTED_MODE_KEY,
            new Varchar2("YES")
    );
    SEND_MES(new Date());
  }

  /**
   * Writes NO, whose first letter SWITCH reads as unlocked; unlike LOCK_SES, no message is sent.
   */
  @Redirect(proc = "UNLOCK_SES")
  public void UNLOCK_SES() {
    Context.getPackage(sysinfo.class).setvalue(
            RESTRICTED_MODE_KEY,
            new Varchar2("NO")
    );
  }

  /**
   * This overload and the two below pass EMPTY for each omitted function and NULL_NUMBER for the
   * warning interval.
   */
  public Varchar2 SWITCH(Date P_TIME) {
    return SWITCH(
            P_TIME,
            EMPTY,
            EMPTY,
            NULL_NUMBER
    );
  }

  public Varchar2 SWITCH(
                         Date P_TIME,
                         Varchar2 P_DATE_LOCK_FUNC) {
    return SWITCH(
            P_TIME,
            P_DATE_LOCK_FUNC,
            EMPTY,
            NULL_NUMBER
    );
  }

  public Varchar2 SWITCH(
                         Date P_TIME,
                         Varchar2 P_DATE_LOCK_FUNC,
                         Varchar2 P_DATE_UNLOCK_FUNC) {
    return SWITCH(
            P_TIME,
            P_DATE_LOCK_FUNC,
            P_DATE_UNLOCK_FUNC,
            NULL_NUMBER
    );
  }

  /**
   * charAt(1), charAt(2) and charAt(3) flag the lock function, the unlock function and the
   * interval; P_TIME is always passed.
   */
  public Varchar2 SWITCH$def$(
                              Date P_TIME,
                              Varchar2 P_DATE_LOCK_FUNC,
                              Varchar2 P_DATE_UNLOCK_FUNC,
                              Number P_MES_INTERVAL,
                              String plp$default$values$) {
    return SWITCH(
            P_TIME,
            plp$default$values$.charAt(1) == '0' ? EMPTY : P_DATE_LOCK_FUNC,
            plp$default$values$.charAt(2) == '0' ? EMPTY : P_DATE_UNLOCK_FUNC,
            plp$default$values$.charAt(3) == '0' ? NULL_NUMBER : P_MES_INTERVAL
    );
  }

  /**
   * Meant to run once per job execution. P_TIME is read as the current time, or sysdate when null,
   * and is overwritten with the next run time wherever a branch sets it. Branches that only lock
   * or unlock leave P_TIME as passed. The return value is EMPTY or the error text from CHECK_TIME.
   */
  @Redirect(proc = "SWITCH")
  public Varchar2 SWITCH(Date P_TIME,
                         Varchar2 P_DATE_LOCK_FUNC,
                         Varchar2 P_DATE_UNLOCK_FUNC,
                         Number P_MES_INTERVAL) {
    // P_MES_INTERVAL is the warning lead in minutes, held here in a number of scale 0.
    Number mesInterval = new Number(38, 0).assign(P_MES_INTERVAL);
    Varchar2 V_STR = new Varchar2(4000);
    Date V_TIME = new Date(standard.nvl(P_TIME, standard.sysdate()));
    Date V_LOCK = new Date();
    Date V_UNLOCK = new Date();
    Boolean LOCKED = new Boolean();
    Number V_INTER = new Number();
    // проверяем наличие и правильность функций блокировки
    V_STR.assign(CHECK_TIME(V_LOCK, P_DATE_LOCK_FUNC, Boolean.TRUE
    ).concat(rtl.lf$
    ).concat(CHECK_TIME(V_UNLOCK, P_DATE_UNLOCK_FUNC, Boolean.FALSE
    ))
    );
    // Both checks always run and each returns EMPTY on success, joined by a line feed. Any joined
    // text other than a lone line feed carries an error and is returned before the lock state is
    // touched.
    if (V_STR.ne(rtl.lf$).booleanValue()) {
      return V_STR;
    }
    // Both dates stay null only when neither check set them, for instance when both expressions
    // evaluate to null.
    if (V_LOCK.isNull_booleanValue() && V_UNLOCK.isNull_booleanValue()) { // не включено
      return EMPTY;
    }
    // Only the first character of RESTRICTED_MODE counts, in upper case: "YES", "y" or "1" mean
    // locked, and a missing value defaults to "N", meaning unlocked.
    LOCKED.assign(standard.upper(
            standard.substr(
                    standard.nvl(
                            Context.getPackage(sysinfo.class).getvalue(RESTRICTED_MODE_KEY),
                            new Varchar2("N")
                    ),
                    ONE,
                    ONE
            )
    ).in(new Varchar2[]{
              new Varchar2("1"), new Varchar2("Y")
            })
    );
    // Minutes become a fraction of a day. The default of 10 gives 10/1440, about 0.00694, so
    // V_TIME + V_INTER is ten minutes ahead.
    V_INTER.assign(standard.nvl(
                    mesInterval,
                    new Number(10L)
            ).divide(HOURS_PER_DAY.multiply(new Number(60L))
            )
    );
    // With only an unlock time, the run is deferred to it, and once it has passed the lock is
    // released if set.
    if (V_LOCK.isNull_booleanValue()) { // разрешение задано
      if (V_TIME.lt(V_UNLOCK).booleanValue()) { // до разрешения
        P_TIME.assign(V_UNLOCK); // откладываем вызов расч. функции на начало разрешения
      } else { // после разрешения
        if (LOCKED.booleanValue()) {
          UNLOCK_SES();   // разлочиваем компьютеры
        }
      }
    } else if (V_UNLOCK.isNull_booleanValue()) { // блокировка задана
      // With only a lock time, a run before it is moved up to the warning point V_INTER ahead of
      // it. Inside that lead the warning is sent and the run is set to the lock itself, and at or
      // after the lock the mode is set.
      if (V_TIME.lt(V_LOCK).booleanValue()) { // до блокировки
        // With a lock at 13:00 and 10 minutes: at 12:30, 12:40 is before 13:00, so the next run is
        // 12:50. At 12:50, 13:00 is not before 13:00, so users are warned and the next run is
        // 13:00.
        if (V_TIME.add(V_INTER).lt(V_LOCK).booleanValue()) { // если за интервал не блокируем
          P_TIME.assign(V_LOCK.subtract(V_INTER)); // подвигаем интервал
        } else {
          SEND_MES(V_LOCK);       // предупреждаем о блокировке
          P_TIME.assign(V_LOCK);  // и блокировка произойдет в прогнозируемое на нее время
        }
      } else { // после блокировки
        if (Boolean.not(LOCKED).booleanValue()) {
          LOCK_SES();     // лочим компьютеры
        }
      }
    } else { // есть разрешение и блокировка
      // Lock before unlock marks a restricted stretch inside one cycle. With the default windows
      // at 13:05, lock is today 13:00 and unlock 14:00, so the middle branch locks and reschedules
      // to 14:00. At 14:00 both move to tomorrow's 01:00 and 02:00, the first branch unlocks, and
      // as 14:10 is before 01:00 the next run is 00:50.
      if (V_LOCK.lt(V_UNLOCK).booleanValue()) { // разрешение после блокировки
        if (V_TIME.lt(V_LOCK).booleanValue()) { // до блокировки
          if (LOCKED.booleanValue()) {
            UNLOCK_SES();   // разлочиваем компьютеры
          }
          if (V_TIME.add(V_INTER).lt(V_LOCK).booleanValue()) { // если за интервал не блокируем
            P_TIME.assign(V_LOCK.subtract(V_INTER)); // подвигаем интервал
          } else {
            SEND_MES(V_LOCK);       // предупреждаем о блокировке
            P_TIME.assign(V_LOCK);  // и блокировка произойдет в прогнозируемое на нее время
          }
        } else if (V_TIME.lt(V_UNLOCK).booleanValue()) { // между блокировкой и разрешением
          if (Boolean.not(LOCKED).booleanValue()) {
            LOCK_SES();     // лочим компьютеры
          }
          P_TIME.assign(V_UNLOCK); // подвигаем расч. функцию на начало разрешения
        } else { // после разрешения
          if (LOCKED.booleanValue()) {
            UNLOCK_SES();   // разлочиваем компьютеры
          }
        }
      } else if (V_UNLOCK.lt(V_LOCK).booleanValue()) { // блокировка после разрешения	  
        if (V_TIME.lt(V_UNLOCK).booleanValue()) { // до разрешения
          if (Boolean.not(LOCKED).booleanValue()) {
            LOCK_SES();     // лочим компьютеры
          }
          P_TIME.assign(V_UNLOCK); // подвигаем расч. функцию на начало разрешения
        } else if (V_TIME.lt(V_LOCK).booleanValue()) { // между разрешением и блокировкой
          if (LOCKED.booleanValue()) {
            UNLOCK_SES();   // разлочиваем компьютеры	 
          }
          if (V_TIME.add(V_INTER).lt(V_LOCK).booleanValue()) { // если за интервал не блокируем
            P_TIME.assign(V_LOCK.subtract(V_INTER)); // подвигаем интервал
          } else {
            SEND_MES(V_LOCK);       // предупреждаем о блокировке
            P_TIME.assign(V_LOCK);  // и блокировка произойдет в прогнозируемое на нее время
          }
        } else { // после блокировки и разрешения
          if (Boolean.not(LOCKED).booleanValue()) {
            LOCK_SES();     // лочим компьютеры
          }
        }
      }
    }
    return EMPTY;
  }

  /**
   * Overload without lock and unlock functions, forwarding EMPTY for both.
   */
  public Boolean CREATE_JOB(TextJobs.Ref V_JOB,
                            Varchar2 P_METHOD_CLASS,
                            Varchar2 P_SHORT_NAME,
                            Varchar2 P_NAME) {
    return CREATE_JOB(
            V_JOB,
            P_METHOD_CLASS,
            P_SHORT_NAME,
            P_NAME,
            EMPTY,
            EMPTY
    );
  }

  // программное создание задания
  public Boolean CREATE_JOB(TextJobs.Ref V_JOB,
                            Varchar2 P_METHOD_CLASS,
                            Varchar2 P_SHORT_NAME,
                            Varchar2 P_NAME,
                            Varchar2 P_DATE_LOCK_FUNC) {
    return CREATE_JOB(
            V_JOB,
            P_METHOD_CLASS,
            P_SHORT_NAME,
            P_NAME,
            P_DATE_LOCK_FUNC,
            EMPTY
    );
  }

  /**
   * charAt(4) and charAt(5) flag the two functions; the reference, class and names are always
   * passed.
   */
  public Boolean CREATE_JOB$def$(TextJobs.Ref V_JOB,
                                 Varchar2 P_METHOD_CLASS,
                                 Varchar2 P_SHORT_NAME,
                                 Varchar2 P_NAME,
                                 Varchar2 P_DATE_LOCK_FUNC,
                                 Varchar2 P_DATE_UNLOCK_FUNC,
                                 String plp$default$values$) {
    return CREATE_JOB(
            V_JOB,
            P_METHOD_CLASS,
            P_SHORT_NAME,
            P_NAME,
            plp$default$values$.charAt(4) == '0' ? EMPTY : P_DATE_LOCK_FUNC,
            plp$default$values$.charAt(5) == '0' ? EMPTY : P_DATE_UNLOCK_FUNC
    );
  }

  // программное создание задания
  @Redirect(proc = "CREATE_JOB")
  public Boolean CREATE_JOB(TextJobs.Ref V_JOB,
                            Varchar2 P_METHOD_CLASS,
                            Varchar2 P_SHORT_NAME,
                            Varchar2 P_NAME,
                            Varchar2 P_DATE_LOCK_FUNC,
                            Varchar2 P_DATE_UNLOCK_FUNC) {
    // V_JOB receives the new reference whether or not the job ends up valid. V_OBJ is a working
    // copy whose PLPLUS field first collects the SWITCH arguments and is then overwritten with the
    // full job body.
    TextJobs V_OBJ = new TextJobs();
    V_JOB.assign(
            Context.getPackage(ru.fentetec.platform.business.app.text_jobs.NEW$AUTO.class).
                    NEW$AUTO_EXECUTE(
                            (TextJobs.Ref) null,
                            new Varchar2("TEXT_JOBS"),
                            P_METHOD_CLASS,
                            P_SHORT_NAME,
                            P_NAME
                    )
    );
    V_OBJ.assign(V_JOB.get$Instance());
    // A missing lock function is written as the {:CODE} placeholder. Otherwise it becomes a quoted
    // literal with single quotes doubled, so f('A') is written as 'f(''A'')',.
    if (P_DATE_LOCK_FUNC.isNull_booleanValue()) {
      V_OBJ.setPlplus(
              new Varchar2("    {:CODE},").concat(rtl.lf$)
      );
    } else {
      V_OBJ.setPlplus(
              new Varchar2("    '").concat(
                      standard.replace(
                              P_DATE_LOCK_FUNC,
                              new Varchar2("'"),
                              new Varchar2("''")
                      )
              ).concat(
                      new Varchar2("',")
              ).concat(rtl.lf$
              )
      );
    }
    // The unlock argument ends with ");", closing the SWITCH call. These two lines are therefore
    // its second and third arguments after d, and the interval is left to its default.
    if (P_DATE_UNLOCK_FUNC.isNull_booleanValue()) {
      V_OBJ.setPlplus(V_OBJ.getPlplus().concat(
                      new Varchar2("    {:CODE});")
              ).concat(rtl.lf$
              )
      );
    } else {
      V_OBJ.setPlplus(V_OBJ.getPlplus().concat(
                      new Varchar2("    '")
              ).concat(
                      standard.replace(
                              P_DATE_UNLOCK_FUNC,
                              new Varchar2("'"),
                              new Varchar2("''")
                      )
              ).concat(
                      new Varchar2("');")
              ).concat(rtl.lf$
              )
      );
    }
    // This step reads PLPLUS back, so the argument lines must already be set. The block calls
    // SWITCH with d, which is declared without a value, so SWITCH falls back to sysdate. A
    // non-null err is raised through message.error_repeat, and d is then stored in the job's
    // FIRST_TIME.
    V_OBJ.setPlplus(
            new Varchar2("declare job ref [TEXT_JOBS] := {:THIS}; err string(4000); d date;").concat(rtl.lf$
            ).concat(
                    new Varchar2("begin err := job.[JOB_SES].switch(d,")
            ).concat(rtl.lf$
            ).concat(
                    V_OBJ.getPlplus()
            ).concat(
                    new Varchar2("  if err is not null then message.error_repeat(err); end if;")
            ).concat(rtl.lf$
            ).concat(
                    new Varchar2("  job.[FIRST_TIME] := d;")
            ).concat(rtl.lf$
            ).concat(
                    new Varchar2("end;")
            )
    );
    // Saves the record with its new body through EDIT_AUTO, carrying the other fields over from
    // V_OBJ; the resulting status is read from V_JOB next.
    Context.getPackage(EDIT_AUTO.class).
            EDIT_AUTO_EXECUTE(
                    V_JOB,
                    (Varchar2) null,
                    V_OBJ.getMethodClass(),
                    V_OBJ.getShortName(),
                    V_OBJ.getName(),
                    V_OBJ.getPlplus(),
                    V_OBJ.getPlsql(),
                    V_OBJ.getStatus(),
                    EMPTY,
                    V_OBJ.getErrPlplus(),
                    V_OBJ.getErrPlsql(),
                    Boolean.TRUE,
                    Boolean.FALSE
            );
    // Only a VALID job is passed to ADD_JOB and given flags 8. Otherwise a line goes to the output
    // buffer and FALSE is returned, with the created record kept.
    if (V_JOB.getStatus().eq(new Varchar2("VALID")).booleanValue()) {
      Context.getPackage(ADD_JOB.class).ADD_JOB_EXECUTE(
              V_JOB,
              (Varchar2) null
      );
      V_JOB.setFlags(new Number(8L));
      return Boolean.TRUE;
    }
    Context.getPackage(stdio.class).put_line_buf(new Varchar2("Job created with errors"));
    return Boolean.FALSE;
  }

  public void CREATE_JOB(Varchar2 P_METHOD_CLASS,
                         Varchar2 P_SHORT_NAME,
                         Varchar2 P_NAME) {
    CREATE_JOB(
            P_METHOD_CLASS,
            P_SHORT_NAME,
            P_NAME,
            EMPTY,
            EMPTY
    );
  }

  // программное создание задания
  public void CREATE_JOB(Varchar2 P_METHOD_CLASS,
                         Varchar2 P_SHORT_NAME,
                         Varchar2 P_NAME,
                         Varchar2 P_DATE_LOCK_FUNC) {
    CREATE_JOB(
            P_METHOD_CLASS,
            P_SHORT_NAME,
            P_NAME,
            P_DATE_LOCK_FUNC,
            EMPTY
    );
  }

  /**
   * The flag positions are charAt(3) and charAt(4) here because this form has no V_JOB parameter.
   */
  public void CREATE_JOB$def$(Varchar2 P_METHOD_CLASS,
                              Varchar2 P_SHORT_NAME,
                              Varchar2 P_NAME,
                              Varchar2 P_DATE_LOCK_FUNC,
                              Varchar2 P_DATE_UNLOCK_FUNC,
                              String plp$default$values$) {
    CREATE_JOB(
            P_METHOD_CLASS,
            P_SHORT_NAME,
            P_NAME,
            plp$default$values$.charAt(3) == '0' ? EMPTY : P_DATE_LOCK_FUNC,
            plp$default$values$.charAt(4) == '0' ? EMPTY : P_DATE_UNLOCK_FUNC
    );
  }

  // программное создание задания
  @Redirect(proc = "CREATE_JOB")
  public void CREATE_JOB(Varchar2 P_METHOD_CLASS,
                         Varchar2 P_SHORT_NAME,
                         Varchar2 P_NAME,
                         Varchar2 P_DATE_LOCK_FUNC,
                         Varchar2 P_DATE_UNLOCK_FUNC) {
    // Creates the job into a local reference and discards the Boolean, so callers of this form
    // cannot tell whether the job came out valid.
    Boolean B = new Boolean();
    TextJobs.Ref J = new TextJobs.Ref();
    B.assign(CREATE_JOB(
                    J,
                    P_METHOD_CLASS,
                    P_SHORT_NAME,
                    P_NAME,
                    P_DATE_LOCK_FUNC,
                    P_DATE_UNLOCK_FUNC
            )
    );
  }

  /**
   * Initialisation only runs initializeConditionSelectedFields, whose body is empty.
   */
  public void initialize() {
    initializeConditionSelectedFields();
  }

  public void initializeConditionSelectedFields() {
  }

  /**
   * Returns the class id under which this package is registered, alongside the short name below.
   */
  @Override
  public String getClassId() {
    return "SYSTEM_JOBS";
  }

  @Override
  public String getShortName() {
    return "JOB_SES";
  }

  /**
   * Passed when P_MES_INTERVAL is omitted, so SWITCH's nvl falls back to 10 minutes.
   */
  final static Number NULL_NUMBER = new Number();

  final static Number ONE = new Number(1L);

  /**
   * Divisor that turns hours into fractions of a day, so 13/24 stands for 13:00.
   */
  final static Number HOURS_PER_DAY = new Number(24L);

  /**
   * Removed from time texts before they are parsed or matched.
   */
  final static Varchar2 SPACE = new Varchar2(" ");

  /**
   * System value that SWITCH reads and that LOCK_SES and UNLOCK_SES write.
   */
  final static Varchar2 RESTRICTED_MODE_KEY = new Varchar2("RESTRICTED_MODE");

  /**
   * Default passed for each omitted text parameter in the overloads above.
   */
  final static Varchar2 EMPTY = new Varchar2();
}
