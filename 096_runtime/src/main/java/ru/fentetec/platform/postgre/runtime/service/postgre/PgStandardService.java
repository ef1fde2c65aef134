/*
 * Supplies PostgreSQL-side versions of the runtime's standard built-in functions. sys_guid returns
 * random 16-byte identifiers, and empty_blob and empty_clob return new temporary LOBs. The
 * time-zone functions, to_timestamp_tz, empty_nclob and sqlerrm throw NotImplemented.
 */
package ru.fentetec.platform.postgre.runtime.service.postgre;

import java.nio.ByteBuffer;
import java.util.UUID;

import ru.fentetec.platform.business.runtime.StandardService;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.NClob;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

public class PgStandardService implements StandardService {

  public Varchar2 dbtimezone() {
    throw new NotImplemented("PgStandardService");
  }

  public Varchar2 sessiontimezone() {
    throw new NotImplemented("PgStandardService");
  }

  public Varchar2 tz_offset(final Varchar2 time_zone) {
    throw new NotImplemented("PgStandardService");
  }

  public Date to_timestamp_tz(final Varchar2 left, final Varchar2 format) {
    throw new NotImplemented("PgStandardService");
  }

  /**
   * Packs the random UUID's 128 bits big-endian into 16 bytes, most significant half first. The
   * bytes therefore read in the same order as the UUID's hex digits.
   */
  public Raw sys_guid() {
    final UUID uuid = UUID.randomUUID();
    final ByteBuffer bb = ByteBuffer.wrap(new byte[16]);
    bb.putLong(uuid.getMostSignificantBits());
    bb.putLong(uuid.getLeastSignificantBits());
    return new Raw(bb.array());
  }

  public Blob empty_blob() {
    final Blob blob = new Blob();
    // Each call builds a new temporary LOB, so no instance is shared between calls.
    blob.makeTemporary(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
    return blob;
  }

  public Clob empty_clob() {
    final Clob clob = new Clob();
    clob.makeTemporary(ru.fentetec.platform.core.runtime.type.Boolean.TRUE, Null.toNumber());
    return clob;
  }

  public NClob empty_nclob() {
    throw new NotImplemented("PgStandardService");
  }

  public Varchar2 sqlerrm(final ru.fentetec.platform.core.runtime.type.Number error_code) {
    throw new NotImplemented("PgStandardService");
  }
}
