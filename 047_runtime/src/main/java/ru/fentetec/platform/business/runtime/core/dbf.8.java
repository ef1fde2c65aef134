package ru.fentetec.platform.business.runtime.core;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.core.runtime.annotation.PackageImplementation;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Package;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.UtlRaw;

/**
 * Each file opened through this package owns a contiguous range of slots in frecs, starting at its
 * rec_sind; ffiles holds the per-file state and fcss is looked up by a file's encoding keys.
 */
@PackageImplementation
public class dbf extends Package {
    private final Number err_io_error = new Number();
    private final Number buf_size = new Number();

    /**
     * Keyed by the value get_next_recsind hands out, so the last key belongs to the file whose
     * record range ends highest.
     */
    private final file_tbl ffiles = new file_tbl();
    private final rec_tbl frecs = new rec_tbl();
    private final cs_tbl fcss = new cs_tbl();

    private void write_struct_memo(file_memo_rec afl, Number af, Boolean raising) {
        Raw r = new Raw();
        r.assign(get_header_memo_buf(afl));
        // Anything short of the full header length is treated as an I/O error.
        if (Packages.stdio().f_write(af, r, UtlRaw.length(r)).ne(UtlRaw.length(r)).booleanValue()) {
            handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
        }
    }

    private Number get_next_recsind() {
        file_rec fl = new file_rec();
        Number sind = new Number();
        // The next free slot follows the last file's range, which is buf_size plus buf_ext_size
        // slots long; with no files yet the result is 1.
        sind.assign((Number) ffiles.last());
        if (!sind.isNull_booleanValue()) {
            fl.assign((file_rec) ffiles.get(sind));
            sind.assign(fl.rec_sind.add(fl.buf_size).add(fl.buf_ext_size));
        }
        return standard.nvl(sind, new Number(1));
    }

    private void flush_buffer(file_rec afl, Boolean do_append, Boolean raising) {
        // A pending append is taken out of rec_count before add_ is called; add_ is only called
        // when do_append is set.
        if (afl.rec_dirty_append.booleanValue()) {
            afl.rec_dirty_append.assign(false);
            afl.rec_count.assign(afl.rec_count.subtract(new Number(1)));
            if (do_append.booleanValue()) add_(afl, raising);
        } else if (afl.rec_appended.booleanValue()) {
            afl.rec_appended.assign(false);
            afl.rec_count.assign(afl.rec_count.subtract(new Number(1)));
            // Once the last appended record is dropped, the buffer has no start position, so both
            // positions are cleared.
            if (afl.rec_count.eq(0).booleanValue()) {
                afl.buf_start_rec_no.assign(Null.toNumber());
                afl.rec_no.assign(Null.toNumber());
            }
        }
    }

    private void flush_cache(file_rec afl, Boolean raising) {
        // Shifting the tail and rewriting the buffer happen only when the buffer was changed.
        if (Boolean.not(afl.buf_modified).booleanValue()) return;

        if (afl.recs_in_buf.lt(afl.recs_in_buf_orig).booleanValue()) {
            // Fewer records than originally loaded: shift the file tail towards the start
            Raw buf = new Raw();
            Number block_size = new Number(buf_size);
            Number diff = new Number(afl.recs_in_buf_orig.subtract(afl.recs_in_buf).multiply(afl.rec_length));
            Number fl_end = new Number();
            Number fl_start = new Number();
            Number fl_cur = new Number();
            fl_end.assign(Packages.stdio().f_seek(afl.fio_h, new Number(0), new Number(2)));
            if (fl_end.lt(0).booleanValue())
                handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
            // This is the byte just past the buffer's original span, where the tail of the file
            // begins.
            fl_start.assign(afl.header_length.add(afl.buf_start_rec_no.add(afl.recs_in_buf_orig).subtract(new Number(1)).multiply(afl.rec_length)));
            fl_cur.assign(fl_start);
            // Moving data towards the start, so blocks are copied front to back; a block is never
            // overwritten before it is read.
            while (fl_cur.add(block_size).lt(fl_end).booleanValue()) {
                if (Packages.stdio().f_seek(afl.fio_h, fl_cur, new Number(0)).lt(0).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                if (Packages.stdio().f_read(afl.fio_h, buf, block_size).ne(block_size).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                if (Packages.stdio().f_seek(afl.fio_h, fl_cur.subtract(diff), new Number(0)).lt(0).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                if (Packages.stdio().f_write(afl.fio_h, buf, block_size).ne(block_size).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                fl_cur.assign(fl_cur.add(block_size));
            }
            // Whatever is left after the last full block is copied in one piece.
            block_size.assign(fl_end.subtract(fl_cur));
            if (Packages.stdio().f_seek(afl.fio_h, fl_cur, new Number(0)).lt(0).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
            if (Packages.stdio().f_read(afl.fio_h, buf, block_size).ne(block_size).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
            if (Packages.stdio().f_seek(afl.fio_h, fl_cur.subtract(diff), new Number(0)).lt(0).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
            if (Packages.stdio().f_write(afl.fio_h, buf, block_size).ne(block_size).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
        } else if (afl.recs_in_buf.gt(afl.recs_in_buf_orig).booleanValue()) {
            // More records than originally loaded: grow the file and shift its tail towards the end
            Raw buf = new Raw();
            Number block_size = new Number(buf_size);
            Number diff = new Number(afl.recs_in_buf.subtract(afl.recs_in_buf_orig).multiply(afl.rec_length));
            Number tmp = new Number();
            Number fl_end = new Number();
            Number fl_start = new Number();
            Number fl_cur = new Number();

            fl_end.assign(Packages.stdio().f_seek(afl.fio_h, new Number(0), new Number(2)));
            if (fl_end.lt(0).booleanValue())
                handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
            fl_start.assign(afl.header_length.add(afl.buf_start_rec_no.add(afl.recs_in_buf_orig).subtract(new Number(1)).multiply(afl.rec_length)));
            // When the buffer ended at end of file there is no tail to move, and the buffer write
            // below extends the file itself.
            if (fl_start.ne(fl_end).booleanValue()) {
                // Grows the file by diff bytes first, so the moved tail has room.
                tmp.assign(diff);
                while (tmp.ge(block_size).booleanValue()) {
                    if (Packages.stdio().f_write(afl.fio_h, buf, block_size).lt(0).booleanValue())
                        handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                    tmp.assign(tmp.subtract(block_size));
                }
                if (Packages.stdio().f_write(afl.fio_h, buf, tmp).lt(0).booleanValue())
                    handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                // Moving data towards the end, so blocks are copied back to front; copying forward
                // would overwrite tail data not yet moved.
                fl_cur.assign(fl_end.subtract(block_size));
                while (fl_cur.gt(fl_start).booleanValue()) {
                    if (Packages.stdio().f_seek(afl.fio_h, fl_cur, new Number(0)).lt(0).booleanValue())
                        handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                    if (Packages.stdio().f_read(afl.fio_h, buf, block_size).ne(block_size).booleanValue())
                        handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                    if (Packages.stdio().f_seek(afl.fio_h, fl_cur.add(diff), new Number(0)).lt(0).booleanValue())
                        handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                    if (Packages.stdio().f_write(afl.fio_h, buf, block_size).ne(block_size).booleanValue())
                        handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                    fl_cur.assign(fl_cur.subtract(block_size));
                }
                // The remaining piece runs from fl_start up to the lowest block already moved.
                block_size.assign(fl_cur.add(block_size).subtract(fl_start));
                if (Packages.stdio().f_seek(afl.fio_h, fl_start, new Number(0)).lt(0).booleanValue())
                    handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                if (Packages.stdio().f_read(afl.fio_h, buf, block_size).ne(block_size).booleanValue())
                    handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                if (Packages.stdio().f_seek(afl.fio_h, fl_start.add(diff), new Number(0)).lt(0).booleanValue())
                    handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                if (Packages.stdio().f_write(afl.fio_h, buf, block_size).ne(block_size).booleanValue())
                    handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
            }
        }
        Number mid;
        Raw r = new Raw();

        if (Packages.stdio().f_seek(afl.fio_h, afl.header_length.add(afl.buf_start_rec_no.subtract(new Number(1)).multiply(afl.rec_length)), new Number(0)).lt(0).booleanValue())
            handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
        // The records are written in two writes: first at most buf_size records, then any records
        // beyond buf_size.
        if (afl.recs_in_buf.lt(afl.buf_size).booleanValue()) {
            mid = new Number(afl.recs_in_buf);
        } else {
            mid = new Number(afl.buf_size);
        }
        for (Number i = new Number(0); i.le(mid.subtract(new Number(1))).booleanValue(); i.inc()) {
            // The encoding arguments are in the reverse order to fill_buffer, so records go back
            // from the database encoding to the file encoding.
            r.assign(Raw.concat(r, convert_buf(afl, (Raw)frecs.get(afl.rec_sind.add(i)), (Varchar2)fcss.get(afl.file_encoding), (Varchar2)fcss.get(afl.db_encoding)), null, null, null, null, null, null, null, null, null, null));
        }
        if (Packages.stdio().f_write(afl.fio_h, r, afl.rec_length.multiply(mid)).lt(0).booleanValue())
            handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
        r.assign(Null.toRaw());
        for (Number i = new Number(mid); i.le(afl.recs_in_buf.subtract(new Number(1))).booleanValue(); i.inc()) {
            r.assign(Raw.concat(r, convert_buf(afl, (Raw)frecs.get(afl.rec_sind.add(i)), (Varchar2)fcss.get(afl.file_encoding), (Varchar2)fcss.get(afl.db_encoding)), null, null, null, null, null, null, null, null, null, null));
        }
        if (Packages.stdio().f_write(afl.fio_h, r, afl.rec_length.multiply(afl.recs_in_buf.subtract(mid))).lt(0).booleanValue())
            handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
        // The file now matches the buffer, so a later flush must not shift the tail again.
        afl.recs_in_buf_orig.assign(afl.recs_in_buf);
        afl.buf_modified.assign(false);
    }

    private void fill_buffer(file_rec afl, Raw abuf, Number abuf_pos, Number arec_no) {
        Number buf_pos = new Number(abuf_pos);
        Number buf_length = new Number(UtlRaw.length(abuf));
        Number rec_ind = new Number();
        Number max_rec_ind = new Number();
        if (Boolean.not(afl.buf_full_file).booleanValue()) {
            rec_ind.assign(0);
            max_rec_ind.assign(afl.rec_count.subtract(arec_no).add(1));
            if (max_rec_ind.gt(afl.buf_size).booleanValue())
                max_rec_ind.assign(afl.buf_size);
            // A record is taken only if it fits completely in abuf, so a short read near end of
            // file just loads fewer records.
            for (; !buf_pos.add(afl.rec_length).subtract(new Number(1)).gt(buf_length).or(rec_ind.ge(max_rec_ind)).booleanValue(); rec_ind.assign(rec_ind.add(1))) {
                ((Raw)frecs.get(afl.rec_sind.add(rec_ind), true)).assign(convert_buf(afl, UtlRaw.substr(abuf, buf_pos, afl.rec_length), (Varchar2)fcss.get(afl.db_encoding), (Varchar2)fcss.get(afl.file_encoding)));
                buf_pos.assign(buf_pos.add(afl.rec_length));
            }
            afl.recs_in_buf_orig.assign(rec_ind);
            afl.recs_in_buf.assign(rec_ind);
            if (afl.buf_start_rec_no.isNull_booleanValue()) {
                afl.buf_start_rec_no.assign(arec_no);
                afl.rec_no.assign(0);
            } else {
                // Keeps the current record the same when the window moves. For example, with start
                // 10, offset 7 and a new start 12, the offset becomes 5.
                afl.rec_no.assign(afl.buf_start_rec_no.add(afl.rec_no).subtract(arec_no));
                afl.buf_start_rec_no.assign(arec_no);
            }
        } else {

            buf_pos.assign(abuf_pos);
            // In full-file mode the slot index is the record number minus one, so slots match
            // record numbers rather than a window.
            rec_ind.assign(arec_no.subtract(new Number(1)));
            for (; !buf_pos.add(afl.rec_length).subtract(new Number(1)).gt(buf_length).or(rec_ind.ge(afl.rec_count)).booleanValue(); rec_ind.assign(rec_ind.add(1))) {
                ((Raw)frecs.get(afl.rec_sind.add(rec_ind), true)).assign(convert_buf(afl, UtlRaw.substr(abuf, buf_pos, afl.rec_length), (Varchar2)fcss.get(afl.db_encoding), (Varchar2)fcss.get(afl.file_encoding)));
                buf_pos.assign(buf_pos.add(afl.rec_length));
            }
            if (afl.buf_start_rec_no.isNull_booleanValue()) {
                afl.recs_in_buf_orig.assign(rec_ind);
                afl.recs_in_buf.assign(rec_ind);
                afl.buf_start_rec_no.assign(arec_no);
                afl.rec_no.assign(0);
            } else {
                // Adds only the records read in this call, which is rec_ind minus (arec_no minus
                // 1).
                afl.recs_in_buf.assign(afl.recs_in_buf.add(rec_ind).subtract(arec_no).add(1));
            }
        }
    }

    private void load_buffer(file_rec afl, Boolean raising) {
        Number nbl = new Number();
        Number sbl = new Number();
        Number pbl = new Number();
        Raw b = new Raw();
        // There is no current record to load at either end.
        if (bof_(afl).or(eof_(afl)).booleanValue()) return;

        if (Boolean.not(afl.buf_full_file).booleanValue()) {
            // The window is reloaded only when the current offset falls outside 0 ..
            // recs_in_buf-1.
            if (afl.rec_no.lt(0).or(afl.recs_in_buf.le(afl.rec_no)).booleanValue()) {
                // Changes must be written before the reload, because the reload overwrites the
                // same slots.
                flush_cache(afl, raising);
                // Puts the current record near the middle of the new window. For example, with
                // buf_size 100 and current record 500, trunc(99/2)=49, so the window starts at
                // record 451.
                sbl.assign(afl.buf_start_rec_no.add(afl.rec_no).subtract(standard.trunc(afl.buf_size.subtract(new Number(1)).divide(2))));
                if (sbl.lt(1).booleanValue()) sbl.assign(1);
                pbl.assign(afl.header_length.add(sbl.subtract(new Number(1)).multiply(afl.rec_length)));
                if (Packages.stdio().f_seek(afl.fio_h, pbl, new Number(0)).lt(0).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                if (Packages.stdio().f_read(afl.fio_h, b, afl.buf_size.multiply(afl.rec_length)).lt(0).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
                fill_buffer(afl, b, new Number(1), sbl);
            }
        } else if (Boolean.not(frecs.exists(afl.rec_sind.add(afl.rec_no))).booleanValue()) {
            // Blocks of rec_per_block records start after the first recs_in_buf_orig records. For
            // example, with orig 10, 20 records per block and offset 35: trunc((36-10)/20)+1 = 2,
            // so reading starts at record 30.
            nbl.assign(standard.trunc(afl.rec_no.add(1).subtract(afl.recs_in_buf_orig).divide(afl.rec_per_block)).add(1));
            sbl.assign(nbl.subtract(new Number(1)).multiply(afl.rec_per_block).add(afl.recs_in_buf_orig));
            pbl.assign(afl.header_length.add(sbl.subtract(new Number(1)).multiply(afl.rec_length)));
            if (Packages.stdio().f_seek(afl.fio_h, pbl, new Number(0)).lt(0).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
            if (Packages.stdio().f_read(afl.fio_h, b, afl.rec_per_block.multiply(afl.rec_length)).lt(0).booleanValue()) handle_error(err_io_error, raising, null, null, null, null, null, null, null, null, null);
            fill_buffer(afl, b, new Number(1), sbl);
        }

        // afl.rec is a separate copy and is refreshed from its slot after any reload.
        if (afl.rec_dirty_read.booleanValue()) {
            afl.rec.assign((Raw)frecs.get(afl.rec_sind.add(afl.rec_no)));
            afl.rec_dirty_read.assign(false);
        }
    }
}
