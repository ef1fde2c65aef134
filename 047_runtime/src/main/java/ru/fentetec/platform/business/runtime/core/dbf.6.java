package ru.fentetec.platform.business.runtime.core;
import static ru.fentetec.platform.core.runtime.type.Boolean.not;
import static ru.fentetec.platform.core.runtime.util.UtlRaw.cast_to_raw;
import static ru.fentetec.platform.core.runtime.util.UtlRaw.cast_to_varchar2;
import static ru.fentetec.platform.core.runtime.util.UtlRaw.copies;
import static ru.fentetec.platform.core.runtime.util.UtlRaw.reverse;
import static ru.fentetec.platform.core.runtime.util.UtlRaw.substr;

import ru.fentetec.platform.core.runtime.annotation.PackageImplFunction;
import ru.fentetec.platform.core.runtime.annotation.PackageImplFunctionParam;
import ru.fentetec.platform.core.runtime.annotation.PackageImplementation;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

/**
 * Per-handle file state lives in ffiles, keyed by dbh; field definitions for all files share
 * ffields. Every public call checks dbh first, and raising defaults to true.
 */
@PackageImplementation
public class dbf extends Package {
  /**
   * Error code passed to handle_error when the open mode or position does not allow the call.
   */
  private final Number err_invalid_operation = new Number();

  /**
   * tp value that marks a character field; only such fields are re-encoded by convert_buf.
   */
  private final Varchar2 fld_char = new Varchar2();

  /**
   * One field definition. offset is counted from after the flag byte, so data starts at byte 1 +
   * offset.
   */
  private static class field_rec implements Clonable<field_rec> {
    public final Varchar2 name = new Varchar2();
    public final Varchar2 tp = new Varchar2();
    public final Number length = new Number();
    public final Number scale = new Number();
    public final Number offset = new Number();

    public field_rec() {
    }

    public void assign(final field_rec other) {
      name.assign(other.name);
      tp.assign(other.tp);
      length.assign(other.length);
      scale.assign(other.scale);
      offset.assign(other.offset);
    }

    @Override
    public field_rec copy() {
      final field_rec cpy = new field_rec();
      cpy.assign(this);
      return cpy;
    }
  }

  private final file_tbl ffiles = new file_tbl();
  private final field_tbl ffields = new field_tbl();

  public void put_record(Number dbh, Number _n, Boolean _raising) {
    final Number n = _n != null ? _n : new Number(Null.toNumber());
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    if (not(((file_rec) ffiles.get(dbh)).mode_write).and(not(((file_rec) ffiles.get(dbh)).mode_append)).booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
    }
    flush_buffer(((file_rec) ffiles.get(dbh)), Boolean.FALSE, raising);
    // An empty file has no current record to overwrite, so the buffer is appended.
    if (((file_rec) ffiles.get(dbh)).rec_count.eq(0).booleanValue()) {
      add_record(dbh, raising); // THIS IS HOW TO PUT TO EMPTY FILE
      return;
    }
    // n is an absolute record number. It is stored relative to the buffer start; a null n keeps
    // the current position.
    if (!n.isNull_booleanValue()) {
      ((file_rec) ffiles.get(dbh, true)).rec_no.assign(n.subtract(((file_rec) ffiles.get(dbh)).buf_start_rec_no));
    }
    // Targets outside 1..rec_count are appended instead of overwritten.
    if (bof_(((file_rec) ffiles.get(dbh))).or(eof_(((file_rec) ffiles.get(dbh)))).booleanValue()) { // putting before first or after last
      add_record(dbh, raising);
    } else {
      put_(((file_rec) ffiles.get(dbh)), raising);
    }
  }

  public void put_record(Number dbh, Number _n) {
    put_record(dbh, _n, null);
  }

  public void put_record(Number dbh) {
    put_record(dbh, null, null);
  }

  public void delete_record(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    if (not(((file_rec) ffiles.get(dbh)).mode_write).booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
    }
    // If the buffer holds a pending appended record, deleting cancels the append rather than
    // marking a stored record.
    if (((file_rec) ffiles.get(dbh)).rec_appended.booleanValue()) { // cancel appending
      ((file_rec) ffiles.get(dbh, true)).rec_appended.assign(false);
      ((file_rec) ffiles.get(dbh, true)).rec_dirty_append.assign(true);
    } else {
      // The stored record is reloaded only when there is no cancelled append, so that buffer is
      // not overwritten.
      if (not(((file_rec) ffiles.get(dbh)).rec_dirty_append).booleanValue()) { // else load original record
        load_buffer(((file_rec) ffiles.get(dbh)), raising);
      }
    }
    ((file_rec) ffiles.get(dbh, true)).rec.assign(Raw.concat(new Raw[]{cast_to_raw(new Varchar2("D")), substr(((file_rec) ffiles.get(dbh)).rec, new Number(2), null), null, null, null, null, null, null, null, null, null, null}));
  }

  public void delete_record(Number dbh) {
    delete_record(dbh, null);
  }

  public Varchar2 buffer_get(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    if (not(((file_rec) ffiles.get(dbh)).mode_read).booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
    }
    // The buffer is reloaded only when it holds no appended or cancelled-append content, so that
    // content is returned as it is.
    if (not(((file_rec) ffiles.get(dbh)).rec_appended).and(not(((file_rec) ffiles.get(dbh)).rec_dirty_append)).booleanValue()) {
      load_buffer(((file_rec) ffiles.get(dbh)), raising);
    }
    return cast_to_varchar2(((file_rec) ffiles.get(dbh)).rec);
  }

  public Varchar2 buffer_get(Number dbh) {
    return buffer_get(dbh, null);
  }

  public void buffer_put(Number dbh, Varchar2 s, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    if (((file_rec) ffiles.get(dbh)).rec_appended.booleanValue()) { // cancel appending
      ((file_rec) ffiles.get(dbh, true)).rec_appended.assign(false);
      ((file_rec) ffiles.get(dbh, true)).rec_dirty_append.assign(true);
    }
    ((file_rec) ffiles.get(dbh, true)).rec_dirty_read.assign(false);
    ((file_rec) ffiles.get(dbh, true)).rec.assign(cast_to_raw(s));
  }

  public void buffer_put(Number dbh, Varchar2 s) {
    buffer_put(dbh, s, null);
  }

  public void buffer_clear(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    // Undoes a cancelled append, making the record pending for append again.
    if (((file_rec) ffiles.get(dbh)).rec_dirty_append.booleanValue()) { // cancel delete
      ((file_rec) ffiles.get(dbh, true)).rec_appended.assign(true);
      ((file_rec) ffiles.get(dbh, true)).rec_dirty_append.assign(false);
    }
    ((file_rec) ffiles.get(dbh, true)).rec_dirty_read.assign(false);
    ((file_rec) ffiles.get(dbh, true)).rec.assign(copies(new Raw("20"), ((file_rec) ffiles.get(dbh)).rec_length));
  }

  public void dbflush(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    if (not(((file_rec) ffiles.get(dbh)).mode_write).and(not(((file_rec) ffiles.get(dbh)).mode_append)).booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
    }
    // The record buffer is flushed first, then the cache.
    flush_buffer(((file_rec) ffiles.get(dbh)), Boolean.TRUE, raising);
    flush_cache(((file_rec) ffiles.get(dbh)), raising);
  }

  public void dbflush(Number dbh) {
    dbflush(dbh, null);
  }

  public Number recno(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    // An empty file has no current record.
    if (((file_rec) ffiles.get(dbh)).rec_count.eq(0).booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
    }
    // Returns the absolute number, e.g. buffer start 10 + rec_no 3 = 13.
    return ((file_rec) ffiles.get(dbh)).buf_start_rec_no.add(((file_rec) ffiles.get(dbh)).rec_no);
  }

  public Number recno(Number dbh) {
    return recno(dbh, null);
  }

  @PackageImplFunction(name = "go")
  public void go(
      @PackageImplFunctionParam(name = "dbh", dir = "in", base = "number") Number dbh,
      @PackageImplFunctionParam(name = "nn", dir = "in", base = "number") Number nn,
      @PackageImplFunctionParam(name = "raising", dir = "def", base = "boolean") Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    // Navigation needs read or write mode; append-only handles are rejected.
    if (not(((file_rec) ffiles.get(dbh)).mode_read).and(not(((file_rec) ffiles.get(dbh)).mode_write)).booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
    }
    // Passing a null target to go is treated as an invalid operation.
    if (nn.isNull_booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null); // go to null
    }
    flush_buffer(((file_rec) ffiles.get(dbh)), Boolean.TRUE, raising);
    // On an empty file the position is left unchanged.
    if (((file_rec) ffiles.get(dbh)).rec_count.gt(0).booleanValue()) {
      ((file_rec) ffiles.get(dbh, true)).rec_no.assign(nn.subtract(((file_rec) ffiles.get(dbh)).buf_start_rec_no));
      ((file_rec) ffiles.get(dbh, true)).rec_dirty_read.assign(true);
    }
  }

  public void go(Number dbh, Number nn) {
    go(dbh, nn, null);
  }

  public void skip(Number dbh, Number n, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    if (not(((file_rec) ffiles.get(dbh)).mode_read).and(not(((file_rec) ffiles.get(dbh)).mode_write)).booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
    }
    if (n.isNull_booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null); // go to null
    }
    flush_buffer(((file_rec) ffiles.get(dbh)), Boolean.TRUE, raising);
    if (((file_rec) ffiles.get(dbh)).rec_count.gt(0).booleanValue()) {
      ((file_rec) ffiles.get(dbh, true)).rec_no.assign(((file_rec) ffiles.get(dbh)).rec_no.add(n));
      ((file_rec) ffiles.get(dbh, true)).rec_dirty_read.assign(true);
    }
  }

  public void skip(Number dbh, Number n) {
    skip(dbh, n, null);
  }

  @PackageImplFunction(name = "gonext")
  public void gonext(
      @PackageImplFunctionParam(name = "dbh", dir = "in", base = "number") Number dbh,
      @PackageImplFunctionParam(name = "raising", dir = "def", base = "boolean") Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    if (not(((file_rec) ffiles.get(dbh)).mode_read).and(not(((file_rec) ffiles.get(dbh)).mode_write)).booleanValue()) {
      handle_error(err_invalid_operation, raising, null, null, null, null, null, null, null, null, null);
    }
    flush_buffer(((file_rec) ffiles.get(dbh)), Boolean.TRUE, raising);
    if (((file_rec) ffiles.get(dbh)).rec_count.gt(0).booleanValue()) {
      ((file_rec) ffiles.get(dbh, true)).rec_no.assign(((file_rec) ffiles.get(dbh)).rec_no.add(1));
      ((file_rec) ffiles.get(dbh, true)).rec_dirty_read.assign(true);
    }
  }

  public void gonext(Number dbh) {
    gonext(dbh, null);
  }

  @PackageImplFunction(name = "eof", resbase = "boolean")
  public Boolean eof(
      @PackageImplFunctionParam(name = "dbh", dir = "in", base = "number") Number dbh,
      @PackageImplFunctionParam(name = "raising", dir = "def", base = "boolean") Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    return eof_(((file_rec) ffiles.get(dbh)));
  }

  public Boolean eof(Number dbh) {
    return eof(dbh, null);
  }

  public Boolean bof(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    return bof_(((file_rec) ffiles.get(dbh)));
  }

  public Boolean bof(Number dbh) {
    return bof(dbh, null);
  }

  public Number fcount(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    return ((file_rec) ffiles.get(dbh)).field_count;
  }

  public Number fcount(Number dbh) {
    return fcount(dbh, null);
  }

  public Number recsize(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    return ((file_rec) ffiles.get(dbh)).rec_length;
  }

  public Number recsize(Number dbh) {
    return recsize(dbh, null);
  }

  public Number header(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    return ((file_rec) ffiles.get(dbh)).header_length;
  }

  public Number header(Number dbh) {
    return header(dbh, null);
  }

  public Number lastrec(Number dbh, Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    check_handle(dbh, raising);
    return ((file_rec) ffiles.get(dbh)).rec_count;
  }

  public Number lastrec(Number dbh) {
    return lastrec(dbh, null);
  }

  public void close_all(Boolean _raising) {
    final Boolean raising = _raising != null ? _raising : new Boolean(true);
    final Number i = new Number();
    // Walks every handle from first to next until next returns null.
    i.assign((Number) ffiles.first());
    while (!i.isNull_booleanValue()) {
      dbclose(i, raising);
      i.assign((Number) ffiles.next(i));
    }
  }

  public void close_all() {
    close_all(null);
  }

  private Boolean eof_(final file_rec afl) {
    // Absolute record number is buf_start_rec_no + rec_no, 1-based, e.g. 10 + 3 = 13. An empty
    // file is at both eof and bof.
    return (afl.rec_count.eq(0)).or(afl.buf_start_rec_no.add(afl.rec_no).gt(afl.rec_count));
  }

  private Boolean bof_(final file_rec afl) {
    return (afl.rec_count.eq(0)).or(afl.buf_start_rec_no.add(afl.rec_no).lt(1));
  }

  // Re-encodes the character fields of a record from asource_cs to adest_cs; the leading flag byte is kept.
  private Raw convert_buf(final file_rec afl, final Raw buf_in, final Varchar2 adest_cs, final Varchar2 asource_cs) {
    // Byte 1 (the flag) is copied unchanged; fields are then appended in field order, so bytes not
    // covered by any field are not carried over.
    Raw buf_out = substr(buf_in, 1, 1);
    if (adest_cs.eq(asource_cs).booleanValue()) {
      return buf_in;
    }
    final Number i = new Number(afl.field_sind);
    // This file's fields occupy ffields indexes field_sind through field_sind + field_count - 1.
    while (i.le(afl.field_sind.add(afl.field_count).subtract(new Number(1))).booleanValue()) {
      if (((field_rec) ffields.get(i)).tp.eq(fld_char).booleanValue()) {
        // A converted character field may change its byte length, so in buf_out later fields need
        // not sit at their stored offsets.
        buf_out.assign(Raw.concat(new Raw[]{buf_out, cast_to_raw(standard.convert(cast_to_varchar2(substr(buf_in, new Number(1).add(((field_rec) ffields.get(i)).offset), ((field_rec) ffields
            .get(i)).length)), adest_cs, asource_cs))}));
      } else {
        buf_out.assign(Raw.concat(new Raw[]{buf_out, substr(buf_in, new Number(1).add(((field_rec) ffields.get(i)).offset), ((field_rec) ffields.get(i)).length)}));
      }
      i.inc();
    }
    return buf_out;
  }

  // Reads n bytes of r starting at b as a little-endian unsigned integer.
  private Number r2i(final Raw r, final Number b, final Number n) {
    // Bytes are reversed so the least significant comes first, e.g. n=2 over bytes 01 02 gives hex
    // "0201" with format "XXXX", which is 513.
    return standard.to_number(standard.rawtohex(reverse(substr(r, b, n))), standard.rpad(new Varchar2("X"), n.multiply(2), new Varchar2("X")));
  }

}
