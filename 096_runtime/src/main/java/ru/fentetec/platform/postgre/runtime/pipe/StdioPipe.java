/*
 * Passes text and event records between database sessions over named pipes, through the DBIPipe
 * package taken from Context. The stdio side gives each session default read and write pipe names,
 * a timeout and a size. put_pipe cuts long text into 4000-character messages and marks each cut
 * with LSEP, and get_pipe_text joins them again. The event side has sendevent pack a record tagged
 * 8000 onto a LOCKS$ pipe. receive and receive_ligth read the caller's own LOCKS$ pipe and hand
 * the event to EventManager.putBufDebugMsg. All of this runs only when the constructor set
 * initialized, and the send and receive methods call setup_pipes first if it has not yet run.
 */
package ru.fentetec.platform.postgre.runtime.pipe;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.EventManager;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.constant;
import ru.fentetec.platform.business.runtime.core.rtl;
import ru.fentetec.platform.business.runtime.core.utils;
import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.packages.rtl.users_info;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.RowId;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class StdioPipe extends Package {

  private static final long serialVersionUID = 1L;

  /**
   * Container setting read by the constructor; the pipes stay uninitialised only when this setting
   * exists and is disabled.
   */
  private static final String PIPE_FILES_SERICE_SETTING = "service.pipe.files";

  /**
   * Stays true until setup_pipes finishes, so each public send or receive method runs setup_pipes
   * with all-null arguments on first use.
   */
  private boolean init_pipes = true;

  /**
   * Set only by the constructor; while false, every method returns at once with its default
   * result.
   */
  private boolean initialized = false;

  private static final int MLS = 1000;

  /**
   * Default timeout, also used in place of any negative timeout.
   */
  private static final int STDIOTIMEOUT = 0;

  /**
   * Upper bound for stdio_pipe_size; setup_pipes clamps larger requested sizes down to it.
   */
  private static final int MAXPIPESIZE = 10485760;

  /**
   * Two char-127 characters; put_pipe appends them to a chunk that was cut mid-text, and
   * get_pipe_text drops them when it rejoins.
   */
  public final static String _LSEP = Character.toString((char) 127) + Character.toString((char) 127);

  /**
   * get_pipe_text stops reading more messages once its collected text is longer than this.
   */
  public final static int SIZE1 = 28000;

  private static final String _DATEFORMAT = "HH24:MI:SS DD/MM/YYYY";

  private static final Number STDIOPIPESIZE = new Number(MAXPIPESIZE);

  private static final Varchar2 STDIOPIPENAME = new Varchar2("stdio$");

  /**
   * Length of each chunk sent by put_pipe, separator included, and the exact length get_pipe_text
   * checks for before it treats a message as cut.
   */
  private static final Number PIPE_LINE_SIZE = new Number(4000);

  private static final Varchar2 LSEP = new Varchar2(_LSEP);

  private static final Varchar2 DATEFORMAT = new Varchar2(_DATEFORMAT);

  static final Number ZERO = new Number(0);

  static final Number ONE = new Number(1);

  private Varchar2 read_pipe_name;
  private Varchar2 write_pipe_name;

  private Number stdio_pipe_size;
  private Number stdio_time_out;

  /**
   * Pipe name mapped to the size last recorded for it, filled by setup_pipes and by put_pipe when
   * a send returns 1.
   */
  private Map<String, Number> pipes = new HashMap<String, Number>();

  public StdioPipe() {

    // Same as "not (setting present and disabled)": a missing setting or an enabled one both lead
    // to initialisation.
    if (!GlobalSettings.get().hasContainerSetting(PIPE_FILES_SERICE_SETTING) || !GlobalSettings.get().isContainerSettingDisabled(PIPE_FILES_SERICE_SETTING)) {

      this.read_pipe_name = new Varchar2(STDIOPIPENAME);
      this.write_pipe_name = new Varchar2(STDIOPIPENAME);

      this.stdio_pipe_size = new Number(STDIOPIPESIZE);
      this.stdio_time_out = new Number(STDIOTIMEOUT);

      this.pipes.clear();

      this.initialized = true;
    }
  }

  public void initialize() {
  }

  public boolean isInitialized() {
    return this.initialized;
  }

  public void setup_pipes(Varchar2 p_read, Varchar2 p_write, Number p_time, Number p_size) {
    if (!this.initialized) {
      return;
    }

    // Locks the class object, so calls from all instances run this block one at a time, even
    // though each call writes only its own instance's fields.
    synchronized (this.getClass()) {

      rtl.rtl0();

      // Each missing argument falls back to the current field value; the new objects are copies,
      // so the later in-place assign calls leave the arguments untouched.
      Varchar2 v_read = new Varchar2(p_read == null || p_read.isNull_booleanValue() ? this.read_pipe_name : p_read);
      Varchar2 v_write = new Varchar2(p_write == null || p_write.isNull_booleanValue() ? this.write_pipe_name : p_write);

      Number v_time = new Number(p_time == null || p_time.isNull_booleanValue() ? this.stdio_time_out : p_time);
      Number v_size = new Number(p_size == null || p_size.isNull_booleanValue() ? this.stdio_pipe_size : p_size);

      // Чтение
      if (p_read == null || p_read.isNull_booleanValue() || STDIOPIPENAME.eq(p_read).booleanValue()) {
        // A missing name or the bare "stdio$" becomes "stdio$" followed by rtl.session_id, so each
        // session gets its own default read pipe.
        v_read.assign(STDIOPIPENAME.concat(rtl.session_id));
      }

      // The write name was already defaulted on the line above, so after the first setup the
      // stored per-session name is kept and is not rebuilt.
      if (v_write == null || v_write.isNull_booleanValue() || STDIOPIPENAME.eq(v_write).booleanValue()) {
        v_write.assign(STDIOPIPENAME.concat(rtl.session_id));
      }

      this.read_pipe_name.assign(v_read);
      this.write_pipe_name.assign(v_write);

      // Время
      if (v_time == null || v_time.isNull_booleanValue() || v_time.lt(0).booleanValue()) {
        // Null or negative timeouts fall back to STDIOTIMEOUT, which is zero.
        this.stdio_time_out.assign(STDIOTIMEOUT);
      } else {
        this.stdio_time_out.assign(v_time);
      }

      // Размер
      this.stdio_pipe_size.assign(v_size == null || v_size.isNull_booleanValue() ? STDIOPIPESIZE : v_size);

      // A requested size of, say, 20000000 is stored as 10485760.
      if (this.stdio_pipe_size.gt(MAXPIPESIZE).booleanValue()) {
        this.stdio_pipe_size.assign(MAXPIPESIZE);
      }

      // Each name keeps its own copy of the size, so a later setup does not change it.
      this.pipes.put(v_read.getValue(), new Number(this.stdio_pipe_size));
      this.pipes.put(v_write.getValue(), new Number(this.stdio_pipe_size));

      this.init_pipes = false;
    }
  }

  /**
   * Prefix of the event pipes; sendevent adds the target id and the receivers add their own
   * session id, so both build names of the same form.
   */
  private static final String _PREFIX = ("LOCKS$" + Packages.inst_info().owner()) + "$";

  private static final int _ULIST_ANS = 8000;

  private static final int _LOCKS_PIPE_SIZE = 65536;

  private static final int _LOCKS_PSIZE = 131072;

  private static final int repeat_cnt = 3;

  /**
   * Tag packed first by sendevent; the receivers read the rest of the record only when the first
   * item equals it.
   */
  private static final Number ULIST_ANS = new Number(_ULIST_ANS);

  private static final Number LOCKS_PIPE_SIZE = new Number(_LOCKS_PIPE_SIZE);

  private static final Number LOCKS_PSIZE = new Number(_LOCKS_PSIZE);

  private static final Number SLEEP_TIME = new Number(0.01);

  /**
   * Event codes receive_ligth passes on with their code; any other code is logged with a ".SKIP"
   * suffix and no code.
   */
  private static final List<Integer> EVENTS_LIST_LIGTH = Arrays.asList(2, 3, 5, 6, 7, 8, 9, 10, 15, 16);

  /**
   * Event codes receive keeps unmarked when p_get is null.
   */
  private static final List<Integer> EVENTS_LIST = Arrays.asList(5, 6, 8, 9, 16);

  /**
   * Drains the session's event pipe without waiting. receive returns a non-negative status for
   * every message it reads and a negative one once receive_message gives a nonzero result. The
   * method returns true if at least one message was an event record.
   */
  public boolean process_events() {
    Number event_code = new Number();
    Varchar2 event_text = new Varchar2();
    Number status = new Number();
    Number wait = new Number(0);
    boolean val = false;
    do {
      status.assign(this.receive(wait, event_code, event_text, Boolean.FALSE));
      if (!(status.isNull_booleanValue()) && (ULIST_ANS.getIntValue() == status.getIntValue())) {
        val = true;
      }
    } while (status.getIntValue() >= 0);

    return val;
  }

  /**
   * Reads one message from the LOCKS$ pipe of the current session. It returns the negated receive
   * result on failure and -10 when not initialised. Otherwise it returns the first packed number,
   * and an event record is logged along the way.
   */
  public Number receive(Number p_wait, Number p_event_code, Varchar2 p_event_text, Boolean p_get) {

    Number v_status = new Number(-10);

    if (!this.initialized) {
      return v_status;
    }

    if (this.init_pipes) {
      this.setup_pipes(null, null, null, null);
    }

    Long curentSessionId = OperationContext.get().getSessionId();

    // Same name shape sendevent builds from p_user_id, so a record reaches the session whose id
    // equals that value.
    String _locks_return_pipe = (_PREFIX + (curentSessionId.toString()));
    Varchar2 locks_return_pipe = new Varchar2(_locks_return_pipe);

    DBIPipe dbiPipe = Context.getPackage(DBIPipe.class);

    // получаем сообщение из канала
    v_status.assign(dbiPipe.receive_message(locks_return_pipe, p_wait));

    // A nonzero result such as 1 comes back as -1, so callers like process_events can tell a
    // failed read from message content by the sign.
    if (!(v_status.equals(ZERO))) {
      return v_status = v_status.multiply(-1);
    }

    // Overwrites the status with the message's first item, which decides whether this is an event
    // record.
    dbiPipe.unpack_message(v_status);

    if (v_status.equals(ULIST_ANS)) {

      Varchar2 eventMsg = new Varchar2();
      users_info usrInfo = new users_info();
      Number skipped_event = null;
      Date date = new Date();
      Number eventId = new Number();

      // Items are unpacked in the order sendevent packs them: user id, session id, time, event id,
      // text.
      dbiPipe.unpack_message(usrInfo.ID);
      dbiPipe.unpack_message(usrInfo.SID);
      dbiPipe.unpack_message(date);
      dbiPipe.unpack_message(eventId);
      dbiPipe.unpack_message(eventMsg);

      // An optional trailing item is read before deciding whether to unpack the instance.
      if (dbiPipe.next_item_type().gt(0).booleanValue()) {
        Number item = new Number();
        dbiPipe.get_message(item);
        if (!(ULIST_ANS.equals(item))) {
          dbiPipe.unpack_message(usrInfo.INSTANCE);
        }
      }

      int _eventId = eventId.getIntValue();

      // Applies only when p_get is null. For example, event 7 with text "x" becomes "7:x.SKIP" and
      // keeps its code, because 7 is not in EVENTS_LIST.
      if (((p_get == null || p_get.isNull_booleanValue()) && _eventId > 0) && !EVENTS_LIST.contains(Integer.valueOf(_eventId))) {

        String txt = String.valueOf(_eventId) + ':' + eventMsg.getValue() + ".SKIP";

        eventMsg.assign(txt);

        skipped_event = new Number(_eventId);
      }

      // An event with empty text is neither applied to the user nor logged.
      if (eventMsg.isEmptyString()) {
        return v_status;
      }

      Packages.rtl().init_user(usrInfo);

      // Codes 0 to 16, and any code marked as skipped, are logged with their id; all other codes
      // are logged with a null code.
      if ((_eventId >= 0) && (_eventId <= 16)) {
        EventManager.putBufDebugMsg(usrInfo, date, eventMsg.getValue(), eventId);
      } else if ((skipped_event != null) && !(skipped_event.isNull_booleanValue())) {
        EventManager.putBufDebugMsg(usrInfo, date, eventMsg.getValue(), eventId);
      } else {
        EventManager.putBufDebugMsg(usrInfo, date, eventMsg.getValue(), null);
      }
    }
    return v_status;
  }

  /**
   * Works like receive but clears the DBIPipe buffer first, always unpacks a trailing item as the
   * instance, and filters with EVENTS_LIST_LIGTH. Only an event that is passed on is copied into
   * p_event_code and p_event_text.
   */
  public Number receive_ligth(Number p_wait, Number p_event_code, Varchar2 p_event_text) {

    Number v_status = new Number(-10);

    if (!(this.initialized)) {
      return v_status;
    }

    if (this.init_pipes) {
      this.setup_pipes(null, null, null, null);
    }

    Long curentSessionId = OperationContext.get().getSessionId();

    String _locks_return_pipe = (_PREFIX + (curentSessionId.toString()));
    Varchar2 locks_return_pipe = new Varchar2(_locks_return_pipe);

    DBIPipe dbiPipe = Context.getPackage(DBIPipe.class);

    dbiPipe.reset_buffer();

    // получаем сообщение из канала
    v_status.assign(dbiPipe.receive_message(locks_return_pipe, p_wait));

    if (!(v_status.equals(ZERO))) {
      return v_status = v_status.multiply(-1);
    }

    dbiPipe.unpack_message(v_status);

    if (v_status.equals(ULIST_ANS)) {

      Varchar2 str = new Varchar2();
      users_info usr = new users_info();
      Boolean skip = new Boolean(false);
      Date d = new Date();
      Number cnt = new Number();

      dbiPipe.unpack_message(usr.ID);
      dbiPipe.unpack_message(usr.SID);
      dbiPipe.unpack_message(d);
      dbiPipe.unpack_message(cnt);
      dbiPipe.unpack_message(str);

      if (dbiPipe.next_item_type().gt(0).booleanValue()) {
        dbiPipe.unpack_message(usr.INSTANCE);
      }
      // события вне списка помечаются как пропущенные
      int _cnt = cnt.getIntValue();

      // For example, code 16 with text "abc" is logged as 16 with empty text, and the output
      // parameters get 16 and "".
      if (EVENTS_LIST_LIGTH.contains(Integer.valueOf(_cnt))) {

        // A null skip means that events 3 and 8 with no text are dropped: nothing is logged and
        // the output parameters are left as they were.
        if (((_cnt == 3) || (_cnt == 8)) && str.isEmptyString()) {
          skip = null;
        }

        if ((_cnt == 16) && !str.isEmptyString()) {
          str.assign("");
        }
      } else {
        // Codes outside the list, such as 20 with text "x", are logged as "20:x.SKIP" with a null
        // code.
        skip.assign(true);
        String txt = String.valueOf(_cnt) + ':' + str.getValue() + ".SKIP";
        str.assign(txt);
      }

      if (skip != null) {
        if (skip.booleanValue()) {
          EventManager.putBufDebugMsg(usr, d, str.getValue(), null);
        } else {
          EventManager.putBufDebugMsg(usr, d, str.getValue(), cnt);
          p_event_code.assign(cnt);
          p_event_text.assign(str);
        }
      }
    }
    return v_status;
  }

  /**
   * Sends one event record to the LOCKS$ pipe named by p_user_id with a zero timeout. It does
   * nothing for a null or empty event, or when not initialised.
   */
  public void sendevent(Number p_node, Date p_time, Number p_user_id, Number p_post_uid, Number p_post_sid, Number p_post_node, Number p_id, Varchar2 p_event, Boolean p_autonom) {

    final boolean is_cluster = false;
    final boolean p_repeat = false;

    if (p_event == null || p_event.isNull_booleanValue() || p_event.isEmptyString() || !this.initialized) {
      return;
    }

    if (this.init_pipes) {
      this.setup_pipes(null, null, null, null);
    }

    // A null session id is sent as 0.
    Number v_post_sid = new Number(p_post_sid.isNull_booleanValue() ? 0 : p_post_sid.getIntValue());

    DBIPipe dbiPipe = Context.getPackage(DBIPipe.class);

    dbiPipe.reset_buffer();

    // Packing order must match the unpack order in receive and receive_ligth.
    dbiPipe.pack_message(ULIST_ANS);
    dbiPipe.pack_message(p_post_uid);
    dbiPipe.pack_message(v_post_sid);
    dbiPipe.pack_message(p_time);
    dbiPipe.pack_message(p_id);
    dbiPipe.pack_message(p_event);

    if (is_cluster) {
      dbiPipe.pack_message(p_post_node);
    }

    // Target pipe name; the receiver reads the same name built from its own session id.
    Varchar2 pipe_name = new Varchar2(_PREFIX + (p_user_id.getLongValue()));
    Number v_status = new Number();

    // Packed items are joined into one byte array and the buffer is cleared, so the send below
    // carries exactly this record.
    byte[] finalMsg = null;
    Iterator<Utils.Message> itr = dbiPipe.getMessages().iterator();
    while (itr.hasNext()) {
      finalMsg = ArrayUtils.addAll(finalMsg, Utils.getMsg(itr.next()));
    }
    dbiPipe.reset_buffer();

    // первая попытка
    v_status.assign(dbiPipe.send_message(pipe_name, new Number(0), LOCKS_PIPE_SIZE, finalMsg));
    // A result of 1 on the first send leads to the purge below and one more try with the larger
    // LOCKS_PSIZE.
    if (v_status.eq(1).booleanValue()) {

      if ((p_repeat)) {
        v_status.assign(dbiPipe.send_message(pipe_name, new Number(0), LOCKS_PIPE_SIZE, finalMsg));
        if (v_status.eq(1).booleanValue()) {

          for (int i = 0; i < repeat_cnt; i++) {

            utils.sleep(SLEEP_TIME);
            v_status.assign(dbiPipe.send_message(pipe_name, new Number(0), LOCKS_PSIZE, finalMsg));

            if (v_status.eq(0).booleanValue()) {
              return;
            }
          }
        }
      }
      if (v_status.eq(1).booleanValue()) {
        dbiPipe.purge(pipe_name);
        v_status.assign(dbiPipe.send_message(pipe_name, new Number(0), LOCKS_PSIZE, finalMsg));
      }
    }
    return;
  }

  /**
   * Writes text to a pipe and returns the last send status. It returns null for null or empty
   * text, or when not initialised. With p_expand it can grow a pipe that returned 1 and send once
   * more.
   */
  public Number put_pipe(Varchar2 p_text, Varchar2 p_pipe, Number p_time, Number p_size, Boolean p_nl, Boolean p_expand) {

    if (p_text == null || p_text.isNull_booleanValue() || p_text.isEmptyString() || !(this.initialized)) {
      return null;
    }

    if (this.init_pipes) {
      this.setup_pipes(null, null, null, null);
    }

    Varchar2 v_pipe = new Varchar2((p_pipe == null || p_pipe.isNull_booleanValue() || p_pipe.isEmptyString()) ? this.write_pipe_name : p_pipe);

    // With no timeout given, 2*MLS is added to the session timeout; a negative timeout becomes 0.
    Number v_time = new Number(p_time == null || p_time.isNull_booleanValue() ? this.stdio_time_out.add(2 * MLS) : p_time);

    if (v_time.lt(0).booleanValue()) {
      v_time.assign(STDIOTIMEOUT);
    }

    Number v_size = new Number(p_size == null || p_size.isNull_booleanValue() ? this.stdio_pipe_size.getLongValue() : p_size.getLongValue());

    // A requested size of exactly 32764 for a pipe whose name starts with "debug$" is replaced by
    // the session pipe size.
    if (v_size.eq(32764).booleanValue() && p_pipe != null && ((p_pipe.length().gt(6).booleanValue()) && (p_pipe.substr(0, 6).eq("debug$").booleanValue()))) {
      v_size.assign(this.stdio_pipe_size.getLongValue());
    }

    Number v_status = new Number(ZERO);

    Number len = new Number(38, 0).assign(standard.length(p_text));
    Number len1 = new Number(38, 0);
    Number pos0 = new Number(38, 0).assign(ONE);
    Number pos1 = new Number(38, 0);
    Boolean b_add_sep = new Boolean();

    DBIPipe dbiPipe = Context.getPackage(DBIPipe.class);

    dbiPipe.reset_buffer();

    // Text is split when p_nl is set or when it is longer than 4000 characters; otherwise it goes
    // as one message.
    if (len.gt(ZERO).booleanValue() && (p_nl.booleanValue() || len.gt(PIPE_LINE_SIZE).booleanValue())) {

      while (true) {

        b_add_sep.assign(Boolean.FALSE);
        // Positions are 1-based; pos1 is the next line feed at or after pos0, or 0 if there is
        // none.
        pos1.assign(standard.instr(p_text, constant.lf, pos0));

        // A line feed in the last position moves pos1 past the end, so this pass ends the loop.
        if (pos1.eq(len).booleanValue()) {
          pos1.assign(pos1.add(ONE));
        }

        // For a chunk with no line feed within 4000 characters, 4000 characters are taken and a
        // separator is needed only if text remains after them.
        if (pos1.eq(ZERO).booleanValue() || pos1.gt(pos0.add(PIPE_LINE_SIZE)).booleanValue()) {

          len1.assign(PIPE_LINE_SIZE);

          pos1.assign(pos0.add(PIPE_LINE_SIZE).subtract(ONE));

          b_add_sep.assign(pos1.lt(len));

        } else {

          len1.assign(pos1.subtract(pos0));
        }

        if (Boolean.not(b_add_sep).booleanValue()) {

          dbiPipe.pack_message(standard.substr(p_text, pos0, len1));

        } else {

          // Makes room for the two separator characters. For 10000 characters with no line feed,
          // the chunks start at 1, 3999 and 7997; the first two hold 3998 characters plus LSEP and
          // the last holds 1004 characters.
          len1.assign(len1.subtract(standard.length(LSEP)));
          pos1.assign(pos1.subtract(standard.length(LSEP)));

          dbiPipe.pack_message(standard.substr(p_text, pos0, len1).concat(LSEP));
        }

        v_status.assign(dbiPipe.send_message(v_pipe, v_time, v_size));

        pos1.assign(pos1.add(ONE));

        // Stops at the end of the text or on the first failed send, leaving pos0 at the start of
        // the chunk that failed.
        if ((pos1.gt(len).booleanValue()) || (v_status.ne(ZERO).booleanValue())) {
          break;
        }

        pos0.assign(pos1);

      }

    } else {

      dbiPipe.pack_message(p_text);
      v_status.assign(dbiPipe.send_message(v_pipe, v_time, v_size));
    }

    // Growth is tried only when a send returned 1 and p_expand is set.
    if (p_expand.booleanValue() && v_status.eq(ONE).booleanValue()) {

      if (this.pipes.containsKey(v_pipe.getValue())) {

        len1.assign(this.pipes.get(v_pipe.getValue()));

      } else {

        len1.assign(dbiPipe.getSize(v_pipe));

        if (len1.lt(0).booleanValue()) {
          len1.assign(v_size);
        }
        this.pipes.put(v_pipe.getValue(), standard.greatest(new Number[] {len1, v_size}));
      }

      // The target is about the known size plus the text length plus four 8192-byte blocks, and
      // never less than v_size.
      len1.assign(len1.add(standard.nvl(len, ZERO)).divide(new Number(8192)));
      len1.assign(standard.greatest(new Number[] {len1.add(new Number(4)).multiply(new Number(8192)), v_size}));

      // Growth happens only when the target is larger than v_size and no more than 1048576. The
      // 10485760 default stored by setup_pipes never qualifies.
      if (v_size.lt(len1).booleanValue() && len1.le(new Number(1048576)).booleanValue()) {

        this.pipes.put(v_pipe.getValue(), len1);

        // Resends from the chunk that failed, with p_expand false, so the text is resent at most
        // once.
        if (pos0.gt(ONE).booleanValue()) {

          v_status.assign(this.put_pipe(standard.substr(p_text, pos0), v_pipe, v_time, len1, p_nl, Boolean.FALSE));

        } else {

          v_status.assign(this.put_pipe(p_text, v_pipe, v_time, len1, p_nl, Boolean.FALSE));
        }
      }
    }

    return v_status;
  }

  /**
   * Reads one message and turns every item into text joined by line feeds. It writes the text to
   * p_text and returns the receive status, which is 0 when a message was read. It returns 0
   * without writing p_text when not initialised.
   */
  public Number get_pipe(Varchar2 p_text, Varchar2 p_pipe, Number p_time) {

    Number v_status = new Number(0);

    if (!(this.initialized)) {
      return v_status;
    }

    if (this.init_pipes) {
      this.setup_pipes(null, null, null, null);
    }

    Varchar2 v_pipe = new Varchar2(p_pipe == null || p_pipe.isNull_booleanValue() || p_pipe.isEmptyString() ? this.read_pipe_name : p_pipe);

    Number v_time = new Number(p_time == null || p_time.isNull_booleanValue() ? this.stdio_time_out : p_time);

    if (v_time.lt(0).booleanValue()) {
      v_time.assign(STDIOTIMEOUT);
    }

    DBIPipe dbiPipe = Context.getPackage(DBIPipe.class);

    dbiPipe.reset_buffer();

    v_status.assign(dbiPipe.receive_message(v_pipe, v_time));

    Varchar2 v_text = new Varchar2();
    Varchar2 v_msg = new Varchar2();
    Number v_itm = new Number(38, 0);
    Number v_num = new Number();
    Date v_dat = new Date();
    Raw v_raw = new Raw();
    RowId v_row = new RowId();

    if (v_status.equals(ZERO)) {

      // A next item type of zero means the message has no more items.
      while (!(v_itm.assign(dbiPipe.next_item_type())).equals(ZERO)) {

        // v_text starts as null, so a line feed goes only between items and not before the first.
        if (!v_text.isNull_booleanValue()) {

          v_text.assign(v_text.concat(constant.LF));
        }

        // Each item type code is read with the matching unpack call and made into text; dates use
        // DATEFORMAT, and raw values are shown as hex.
        if (v_itm.eq(9).booleanValue()) {

          dbiPipe.unpack_message(v_msg);

        } else if (v_itm.eq(6).booleanValue()) {

          dbiPipe.unpack_message(v_num);
          v_msg.assign(standard.to_char(v_num));

        } else if (v_itm.eq(12).booleanValue()) {

          dbiPipe.unpack_message(v_dat);
          v_msg.assign(standard.to_char(v_dat, DATEFORMAT));

        } else if (v_itm.eq(23).booleanValue()) {

          dbiPipe.unpack_message_raw(v_raw);
          v_msg.assign(standard.rawtohex(v_raw));

        } else if (v_itm.eq(11).booleanValue()) {

          dbiPipe.unpack_message_rowid(v_row);
          v_msg.assign(v_row);
        }

        v_text.assign(v_text.concat(v_msg));
      }
    }

    // p_text is null when no message was read.
    p_text.assign(v_text);

    return new Number(v_status);
  }

  /**
   * Joins messages from one pipe into one text. It waits the given timeout only for the first
   * message, and rejoins chunks that put_pipe cut with LSEP.
   */
  public Varchar2 get_pipe_text(Varchar2 p_pipe, Number p_time) {

    Varchar2 v_msg = new Varchar2();
    Varchar2 v_text = new Varchar2();

    if (!(this.initialized)) {
      return v_msg;
    }

    if (this.init_pipes) {
      this.setup_pipes(null, null, null, null);
    }

    Varchar2 v_pipe = new Varchar2(p_pipe == null || p_pipe.isNull_booleanValue() || p_pipe.isEmptyString() ? this.read_pipe_name : p_pipe);

    Number v_time = new Number(p_time == null || p_time.isNull_booleanValue() ? this.stdio_time_out : p_time);

    if (v_time.lt(ZERO).booleanValue()) {
      v_time.assign(STDIOTIMEOUT);
    }

    while (this.get_pipe(v_msg, v_pipe, v_time).eq(0).booleanValue()) {

      // A 4000-character message ending in LSEP is the front part of a cut line, so the separator
      // is stripped and no line feed is added.
      if (v_msg.length().equals(PIPE_LINE_SIZE) && v_msg.substr(-_LSEP.length()).equals(LSEP)) {

        v_text.assign(v_text.concat(v_msg.rtrim(LSEP)));

      } else {

        v_text.assign(v_text.concat(v_msg).concat(constant.LF));
      }

      // Stops once the text is longer than SIZE1, so one more message can push it past 28000.
      if (v_text.length().gt(SIZE1).booleanValue()) {
        break;
      }

      // Later reads do not wait and only take messages already queued.
      v_time.assign(0);
    }
    return v_text;
  }

  /**
   * Same as get_pipe, but any exception gives -1 and p_text may be left unchanged.
   */
  public Number get_line_pipe(Varchar2 p_text, Varchar2 p_pipe, Number p_time) {
    try {
      return this.get_pipe(p_text, p_pipe, p_time);
    } catch (Exception e) {
      return new Number(-1);
    }
  }
}
