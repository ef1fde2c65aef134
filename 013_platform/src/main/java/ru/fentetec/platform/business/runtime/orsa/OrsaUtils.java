/*
 * Writes report output into ORSA_JOBS_OUT over a connection supplied by the caller.
 * saveBlobAsReportBody first runs UPDATE_QUERY for the row keyed by job, position, output type and
 * client path, and runs INSERT_QUERY only when no row changed. Both statements go through
 * executeBlobQuery with the same bound values. convertRows separately copies a row's BODY into
 * BDATA. The connection is never closed or committed here, so transaction control stays with the
 * caller.
 */
package ru.fentetec.platform.business.runtime.orsa;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class OrsaUtils {

    private static final String UPDATE_QUERY = "UPDATE ORSA_JOBS_OUT SET BODY = ? " +
            "WHERE JOB = ? AND POS = ? AND OUT_TYPE = ? AND (CLIENT_PATH IS NULL OR CLIENT_PATH = ?)";
    private static final String INSERT_QUERY = "INSERT INTO ORSA_JOBS_OUT (BODY, JOB, POS, OUT_TYPE, CLIENT_PATH) " +
            "VALUES (?, ?, ?, ?, ?)";
    private final Connection connection;

    public OrsaUtils(Connection connection) {
        this.connection = connection;
    }

    /**
     * Immutable bundle of the five values bound into both queries, so the update and any following
     * insert use identical arguments.
     */
    private static class BlobQueryParameters {
        private final Blob blob;
        private final BigDecimal job;
        private final BigDecimal pos;
        private final String outType;
        private final String clientPath;

        public BlobQueryParameters(final Blob blob,
                                   final BigDecimal job,
                                   final BigDecimal pos,
                                   final String outType,
                                   final String clientPath) {
            this.blob = blob;
            this.job = job;
            this.pos = pos;
            this.outType = outType;
            this.clientPath = clientPath;
        }

        public Blob getBlob() {
            return blob;
        }

        public BigDecimal getJob() {
            return job;
        }

        public BigDecimal getPos() {
            return pos;
        }

        public String getOutType() {
            return outType;
        }

        public String getClientPath() {
            return clientPath;
        }
    }

    public void saveBlobAsReportBody(final Blob blob,
                                     final BigDecimal job,
                                     final BigDecimal pos,
                                     final String outType) throws SQLException, IOException {

        // Delegates with an empty client path, which the UPDATE compares against CLIENT_PATH and
        // the INSERT stores.
        saveBlobAsReportBody(blob, job, pos, outType, "");
    }

    public void saveBlobAsReportBody(final Blob blob,
                                     final BigDecimal job,
                                     final BigDecimal pos,
                                     final String outType,
                                     final String clientPath) throws SQLException, IOException {
        long blobSize = blob.length();
        // executeBlobQuery casts the length to int for setBinaryStream, so a longer blob is
        // rejected first. For example, 3,000,000,000 bytes would cast to -1,294,967,296. This
        // throw sits outside the try, so it is not wrapped.
        if (blobSize > Integer.MAX_VALUE) {
            throw new RuntimeException("Blob is too large");
        }

        try {
            final BlobQueryParameters parameters = new BlobQueryParameters(blob, job, pos, outType, clientPath);
            // An update count of 0 means no row matched the key (a NULL CLIENT_PATH also matches),
            // so the body is inserted as a new row. Any failure in either step is rethrown wrapped
            // in a RuntimeException.
            if (updateBlobAsReportBody(parameters, connection) == 0) {
                //выполним вставку лоба в базу
                insertBlobAsReportBody(parameters, connection);
            }
        } catch (Exception e) {
            throw new RuntimeException("Error in saveBlobAsReportBody", e);
        }
    }


    public void convertRows(final BigDecimal job, final BigDecimal pos, final String outType) throws SQLException {
        // A correlated scalar subquery reads BODY from the row with the same job, pos and out_type
        // and stores it in BDATA, so it expects one row per that key.
        try (PreparedStatement statement = connection.prepareStatement("update orsa_jobs_out l " +
                "set bdata = (select body from orsa_jobs_out where job=l.job and pos=l.pos and out_type=l.out_type) " +
                "where l.job=? and l.pos=? and l.out_type=?")) {
            statement.setBigDecimal(1, job);
            statement.setBigDecimal(2, pos);
            statement.setString(3, outType);

            statement.execute();
        }
    }

    private static int updateBlobAsReportBody(final BlobQueryParameters parameters,
                                               final Connection connection) throws SQLException, IOException {
        return executeBlobQuery(parameters, connection, UPDATE_QUERY);
    }

    private static int insertBlobAsReportBody(final BlobQueryParameters parameters,
                                              final Connection connection) throws SQLException, IOException {
        return executeBlobQuery(parameters, connection, INSERT_QUERY);
    }

    /**
     * Both queries place their placeholders in the same order (body, job, pos, out_type, client
     * path), which lets one binding routine serve both the UPDATE and the INSERT.
     */
    private static int executeBlobQuery(final BlobQueryParameters parameters,
                                        final Connection connection,
                                        final String query) throws SQLException, IOException {
        int updateCount;
        InputStream blobStream = null;
        try {
            final Blob blob = parameters.getBlob();
            // A fresh stream is opened from the Blob on each call, so an insert that follows a
            // zero-row update reads the content from the start again.
            blobStream = new BufferedInputStream(blob.getBinaryStream());
            PreparedStatement statement = null;
            try {
                statement = connection.prepareStatement(query);
                statement.setBinaryStream(1, blobStream, (int) blob.length());
                statement.setBigDecimal(2, parameters.getJob());
                statement.setBigDecimal(3, parameters.getPos());
                statement.setString(4, parameters.getOutType());
                statement.setString(5, parameters.getClientPath());
                statement.execute();
                // For these DML statements, getUpdateCount gives the number of rows changed, which
                // saveBlobAsReportBody tests for 0.
                updateCount = statement.getUpdateCount();
            } finally {
                if (statement != null) {
                    statement.close();
                }
            }
        } finally {
            if (blobStream != null) {
                blobStream.close();
            }
        }
        return updateCount;
    }
}
