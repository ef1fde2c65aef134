/*
 * Runs a TCP client over a java.net.Socket, exposed as package procedures in the style of a
 * database TCP package. OPEN_CONNECTION checks its arguments, configures an unconnected socket,
 * connects it and stores buffered input and raw output streams in a CONNECTION record. READ_RAW
 * and WRITE_RAW use those streams, and CLOSE_CONNECTION closes the socket. Shorter overloads fill
 * in defaults and delegate step by step to the eleven-argument form. The $def$ variants choose
 * between a passed value and its default by a per-parameter flag character. Failures surface as
 * END_OF_INPUT, NETWORK_ERROR or BAD_ARGUMENT runtime exceptions.
 */
package ru.fentetec.platform.business.app.runtime;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Arrays;

import ru.fentetec.platform.business.runtime.annotation.CompilerInfo;
import ru.fentetec.platform.business.runtime.annotation.Redirect;
import ru.fentetec.platform.business.runtime.method.BusinessPackage;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clonable;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Raw;
import ru.fentetec.platform.core.runtime.type.Varchar2;

@CompilerInfo( compiler = "plp2java", version = 1 )
public class TCP_MGR extends BusinessPackage {

    /**
     * ORA-29259
     */
    public static final class END_OF_INPUT extends CoreRuntimeException {
        /**
         * Always carries the fixed message, so callers can tell a closed peer apart from other
         * network errors.
         */
        public END_OF_INPUT() {
            super( "END_OF_INPUT", -29259, "ORA-29259: End of input from the connection " );
        }
    }

    /**
     * ORA-29260
     */
    public static final class NETWORK_ERROR extends CoreRuntimeException {
        /**
         * Builds the error without a message text.
         */
        public NETWORK_ERROR() {
            super( "NETWORK_ERROR", -29260 );
        }

        public NETWORK_ERROR( String err ) {
            super( "NETWORK_ERROR", -29260, "ORA-29260: network error: " + err );
        }
    }

    /**
     * ORA-29261
     */
    public static final class BAD_ARGUMENT extends CoreRuntimeException {
        public BAD_ARGUMENT() {
            super( "BAD_ARGUMENT", -29261 );
        }

        public BAD_ARGUMENT( String err ) {
            super( "BAD_ARGUMENT", -29261, "ORA-29261: неверный аргумент: " + err );
        }
    }

    /**
     * Holds the settings given to OPEN_CONNECTION together with the live socket and its streams.
     * The streams stay null until OPEN_CONNECTION connects successfully.
     */
    public static class CONNECTION implements Clonable< CONNECTION > {
        public Varchar2         REMOTE_HOST = new Varchar2( 255 );
        public Number           REMOTE_PORT = new Number( 38, 0 );
        public Varchar2         LOCAL_HOST  = new Varchar2( 255 );
        public Number           LOCAL_PORT  = new Number( 38, 0 );
        public Varchar2         CHARSET     = new Varchar2( 30 );
        public Varchar2         NEWLINE     = new Varchar2( 2 );
        public Number           TX_TIMEOUT  = new Number( 38, 0 );
        public Number           PRIVATE_SD  = new Number( 38, 0 );
        private Socket          socket;
        private InputStream     is;
        private OutputStream    os;
        /**
         * Carriage return and line feed, which together make up CRLF, the default NEWLINE.
         */
        private static final char CR   = 13;
        private static final char LF   = 10;
        public static final Varchar2 CRLF = new Varchar2( "" + CR + LF );

        /**
         * Null input is treated as a fresh CONNECTION, so every field is reset and the socket
         * becomes a new unconnected one. Socket and streams are copied by reference, so both
         * records then drive the same connection, and closing through one closes it for the other.
         */
        public void assign( final CONNECTION other ) {
            final CONNECTION dummy = other == null ? new CONNECTION() : other;
            REMOTE_HOST.assign( dummy.REMOTE_HOST );
            REMOTE_PORT.assign( dummy.REMOTE_PORT );
            LOCAL_HOST.assign( dummy.LOCAL_HOST );
            LOCAL_PORT.assign( dummy.LOCAL_PORT );
            CHARSET.assign( dummy.CHARSET );
            NEWLINE.assign( dummy.NEWLINE );
            TX_TIMEOUT.assign( dummy.TX_TIMEOUT );
            PRIVATE_SD.assign( dummy.PRIVATE_SD );
            socket = dummy.socket;
            is     = dummy.is;
            os     = dummy.os;
        }

        /**
         * Creating the socket unconnected lets OPEN_CONNECTION set the timeout and buffer sizes
         * before connect.
         */
        public CONNECTION() {
            socket = new Socket();
        }

        /**
         * Field initializers run first, then assign overwrites them and takes the other record's
         * socket instead of creating one.
         */
        public CONNECTION( final CONNECTION other ) {
            assign( other );
        };

        @Override
        public CONNECTION copy() {
            return new CONNECTION( this );
        }

        /**
         * Socket.isConnected stays true after close, so the isClosed check is what rejects a
         * connection already closed by CLOSE_CONNECTION.
         */
        private boolean isConnected() {
            return socket.isConnected() && !socket.isClosed();
        }
    }

    /**
     * Inclusive port range checked against REMOTE_PORT; for example, 0 and 65536 are both
     * rejected.
     */
    private static final long MIN_PORT_NUMBER = 1;
    private static final long MAX_PORT_NUMBER = 65535;

    /**
     * Each shorter overload adds the default for the next parameter and delegates one step
     * further. The chain ends in the eleven-argument form.
     */
    public CONNECTION OPEN_CONNECTION( final Varchar2 REMOTE_HOST, final Number REMOTE_PORT ) {
        return OPEN_CONNECTION( REMOTE_HOST, REMOTE_PORT, NULL_VARCHAR2 );
    }
    public CONNECTION OPEN_CONNECTION( final Varchar2 REMOTE_HOST, final Number REMOTE_PORT, final Varchar2 LOCAL_HOST ) {
        return OPEN_CONNECTION( REMOTE_HOST, REMOTE_PORT, LOCAL_HOST, NULL_NUMBER );
    }
    public CONNECTION OPEN_CONNECTION( final Varchar2 REMOTE_HOST, final Number REMOTE_PORT, final Varchar2 LOCAL_HOST, final Number LOCAL_PORT ) {
        return OPEN_CONNECTION( REMOTE_HOST, REMOTE_PORT, LOCAL_HOST, LOCAL_PORT, NULL_NUMBER );
    }
    public CONNECTION OPEN_CONNECTION( final Varchar2 REMOTE_HOST, final Number REMOTE_PORT, final Varchar2 LOCAL_HOST, final Number LOCAL_PORT, final Number IN_BUFFER_SIZE ) {
        return OPEN_CONNECTION( REMOTE_HOST, REMOTE_PORT, LOCAL_HOST, LOCAL_PORT, IN_BUFFER_SIZE, NULL_NUMBER );
    }
    public CONNECTION OPEN_CONNECTION( final Varchar2 REMOTE_HOST, final Number REMOTE_PORT, final Varchar2 LOCAL_HOST, final Number LOCAL_PORT, final Number IN_BUFFER_SIZE, final Number OUT_BUFFER_SIZE ) {
        return OPEN_CONNECTION( REMOTE_HOST, REMOTE_PORT, LOCAL_HOST, LOCAL_PORT, IN_BUFFER_SIZE, OUT_BUFFER_SIZE, NULL_VARCHAR2 );
    }
    public CONNECTION OPEN_CONNECTION( final Varchar2 REMOTE_HOST, final Number REMOTE_PORT, final Varchar2 LOCAL_HOST, final Number LOCAL_PORT, final Number IN_BUFFER_SIZE, final Number OUT_BUFFER_SIZE, final Varchar2 CHARSET ) {
        return OPEN_CONNECTION( REMOTE_HOST, REMOTE_PORT, LOCAL_HOST, LOCAL_PORT, IN_BUFFER_SIZE, OUT_BUFFER_SIZE, CHARSET, CONNECTION.CRLF );
    }
    public CONNECTION OPEN_CONNECTION( final Varchar2 REMOTE_HOST, final Number REMOTE_PORT, final Varchar2 LOCAL_HOST, final Number LOCAL_PORT, final Number IN_BUFFER_SIZE, final Number OUT_BUFFER_SIZE, final Varchar2 CHARSET, final Varchar2 NEWLINE ) {
        return OPEN_CONNECTION( REMOTE_HOST, REMOTE_PORT, LOCAL_HOST, LOCAL_PORT, IN_BUFFER_SIZE, OUT_BUFFER_SIZE, CHARSET, NEWLINE, NULL_NUMBER );
    }
    public CONNECTION OPEN_CONNECTION( final Varchar2 REMOTE_HOST, final Number REMOTE_PORT, final Varchar2 LOCAL_HOST, final Number LOCAL_PORT, final Number IN_BUFFER_SIZE, final Number OUT_BUFFER_SIZE, final Varchar2 CHARSET, final Varchar2 NEWLINE, final Number TX_TIMEOUT ) {
        return OPEN_CONNECTION( REMOTE_HOST, REMOTE_PORT, LOCAL_HOST, LOCAL_PORT, IN_BUFFER_SIZE, OUT_BUFFER_SIZE, CHARSET, NEWLINE, TX_TIMEOUT, NULL_VARCHAR2 );
    }
    public CONNECTION OPEN_CONNECTION( final Varchar2 REMOTE_HOST, final Number REMOTE_PORT, final Varchar2 LOCAL_HOST, final Number LOCAL_PORT, final Number IN_BUFFER_SIZE, final Number OUT_BUFFER_SIZE, final Varchar2 CHARSET, final Varchar2 NEWLINE, final Number TX_TIMEOUT, final Varchar2 WALLET_PATH ) {
        return OPEN_CONNECTION( REMOTE_HOST, REMOTE_PORT, LOCAL_HOST, LOCAL_PORT, IN_BUFFER_SIZE, OUT_BUFFER_SIZE, CHARSET, NEWLINE, TX_TIMEOUT, WALLET_PATH, NULL_VARCHAR2 );
    }
    /**
     * Character i of defaults is the flag for parameter i, counted from zero. For example, a '0'
     * at index 7 replaces NEWLINE with CRLF, and any other character keeps the passed value.
     * Indexes 0 and 1, the remote host and port, are never checked.
     */
    public CONNECTION OPEN_CONNECTION$def$( final Varchar2 REMOTE_HOST, final Number REMOTE_PORT, final Varchar2 LOCAL_HOST, final Number LOCAL_PORT, final Number IN_BUFFER_SIZE, final Number OUT_BUFFER_SIZE, final Varchar2 CHARSET, final Varchar2 NEWLINE, final Number TX_TIMEOUT, final Varchar2 WALLET_PATH, final Varchar2 WALLET_PASSWORD, final String defaults ) {
        return OPEN_CONNECTION( REMOTE_HOST, REMOTE_PORT, defaults.charAt( 2 )=='0' ? NULL_VARCHAR2 : LOCAL_HOST, defaults.charAt( 3 )=='0' ? NULL_NUMBER : LOCAL_PORT, defaults.charAt( 4 )=='0' ? NULL_NUMBER : IN_BUFFER_SIZE, defaults.charAt( 5 )=='0' ? NULL_NUMBER : OUT_BUFFER_SIZE, defaults.charAt( 6 )=='0' ? NULL_VARCHAR2 : CHARSET, defaults.charAt( 7 )=='0' ? CONNECTION.CRLF : NEWLINE, defaults.charAt( 8 )=='0' ? NULL_NUMBER : TX_TIMEOUT, defaults.charAt( 9 )=='0' ? NULL_VARCHAR2 : WALLET_PATH, defaults.charAt( 10 )=='0' ? NULL_VARCHAR2 : WALLET_PASSWORD );
    }

    @Redirect(proc="OPEN_CONNECTION")
    public CONNECTION OPEN_CONNECTION( final Varchar2 REMOTE_HOST, final Number REMOTE_PORT, final Varchar2 LOCAL_HOST, final Number LOCAL_PORT, final Number IN_BUFFER_SIZE, final Number OUT_BUFFER_SIZE, final Varchar2 CHARSET, final Varchar2 NEWLINE, final Number TX_TIMEOUT, final Varchar2 WALLET_PATH, final Varchar2 WALLET_PASSWORD ) {
        // Host and charset fields take the caller's objects, while the numbers are copied into new
        // Number(38, 0) values.
        final CONNECTION V_CONN = new CONNECTION();
        V_CONN.REMOTE_HOST = REMOTE_HOST;
        V_CONN.REMOTE_PORT = new Number( 38, 0 ).assign( REMOTE_PORT );
        V_CONN.LOCAL_HOST  = LOCAL_HOST;
        V_CONN.LOCAL_PORT  = new Number( 38, 0 ).assign( LOCAL_PORT );
        V_CONN.CHARSET     = CHARSET;
        V_CONN.NEWLINE     = NEWLINE;
        V_CONN.TX_TIMEOUT  = new Number( 38, 0 ).assign( TX_TIMEOUT );

        try {
            if ( !V_CONN.REMOTE_PORT.between( MIN_PORT_NUMBER, MAX_PORT_NUMBER ).booleanValue() )
                throw new CoreRuntimeException( "ORA-29261", -29261, "ORA-29261: неверный аргумент: " + V_CONN.REMOTE_PORT.toString() + " is invalid port number" );
            // TX_TIMEOUT is in seconds and becomes the socket read timeout in milliseconds; for
            // example, 5 gives 5000. Zero gives 1 ms. READ_RAW also refuses to read at all when
            // TX_TIMEOUT is zero.
            if (V_CONN.TX_TIMEOUT.eq(0).booleanValue()) {
                V_CONN.socket.setSoTimeout(1);
            } else if (V_CONN.TX_TIMEOUT.lt(0).booleanValue()) {
                throw new BAD_ARGUMENT("timeout must be positive");
            } else if (V_CONN.TX_TIMEOUT.ne(0).booleanValue()) {
                V_CONN.socket.setSoTimeout(V_CONN.TX_TIMEOUT.getIntValue()*1000);
            }

            // Buffer sizes are capped at Short.MAX_VALUE. For example, 40000 is rejected, 0 keeps
            // the system default, and 4096 is passed to the socket as a hint.
            if(IN_BUFFER_SIZE.gt(Short.MAX_VALUE).booleanValue()) {
                throw new BAD_ARGUMENT("The maximum size of the input buffer is " + Short.MAX_VALUE + " bytes");
            } else if(IN_BUFFER_SIZE.lt(0).booleanValue()) {
                throw new BAD_ARGUMENT("The maximum size of the input buffer must be positive");
            }
            if(IN_BUFFER_SIZE.ne(0).booleanValue()) {
                V_CONN.socket.setReceiveBufferSize(IN_BUFFER_SIZE.getIntValue());
            }

            if(OUT_BUFFER_SIZE.gt(Short.MAX_VALUE).booleanValue()) {
                throw new BAD_ARGUMENT("The maximum size of the output buffer is " + Short.MAX_VALUE + " bytes");
            } else if (OUT_BUFFER_SIZE.lt(0).booleanValue()) {
                throw new BAD_ARGUMENT("The maximum size of the output buffer must be positive");
            }
            if (OUT_BUFFER_SIZE.ne(0).booleanValue()) {
                V_CONN.socket.setSendBufferSize(OUT_BUFFER_SIZE.getIntValue());
            }

            // The charset name is only checked here and is not used anywhere in this file.
            // Charset.forName throws IllegalCharsetNameException or UnsupportedCharsetException,
            // both subclasses of IllegalArgumentException, and both map to BAD_ARGUMENT.
            try {
                if(!V_CONN.CHARSET.isNull_booleanValue()) {
                    Charset.forName(V_CONN.CHARSET.getValue());
                }
            } catch (IllegalArgumentException ucse) {
                throw new BAD_ARGUMENT(V_CONN.CHARSET + " charset not supported");
            }

            try {
                // BufferedInputStream supports mark and reset, which the PEEK mode of READ_RAW
                // depends on.
                V_CONN.socket.connect( new InetSocketAddress( V_CONN.REMOTE_HOST.getValue(), V_CONN.REMOTE_PORT.getIntValue() ) );
                V_CONN.is = new BufferedInputStream( V_CONN.socket.getInputStream() );
                V_CONN.os = V_CONN.socket.getOutputStream();
                return V_CONN;
            } catch (IOException ex) {
                // This NETWORK_ERROR is itself a RuntimeException, so the outer catch below still
                // closes the socket before it propagates.
                throw new NETWORK_ERROR(ex.getMessage());
            }
        } catch (SocketException ex) {
            closeQuietly(V_CONN.socket);
            throw new NETWORK_ERROR(ex.getMessage());
        } catch (RuntimeException ex) {
            closeQuietly(V_CONN.socket);
            throw ex;
        }
    }

    /**
     * Suppresses a close failure so the error that led to the close is the one the caller sees.
     */
    private static void closeQuietly( final Socket socket ) {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    @Redirect(proc="CLOSE_CONNECTION")
    public void CLOSE_CONNECTION( final CONNECTION P_CONN ) {
        // Closing twice, or closing a record that never connected, raises NETWORK_ERROR instead of
        // being ignored. Closing the socket also closes the streams taken from it.
        if(!P_CONN.isConnected()) {
            throw new NETWORK_ERROR("не соединен");
        }
        try {
            P_CONN.socket.close();
        } catch(Exception e) {
            throw new NETWORK_ERROR(e.getMessage());
        }
    }

    /**
     * LEN defaults to 1 and PEEK to false.
     */
    public Number READ_RAW( final CONNECTION P_CONN, final Raw DATA ) {
        return READ_RAW( P_CONN, DATA, new Number( 1 ) );
    }

    public Number READ_RAW( final CONNECTION P_CONN, final Raw DATA, final Number LEN ) {
        return READ_RAW( P_CONN, DATA, LEN, Boolean.FALSE );
    }

    /**
     * Index 2 is the LEN flag and index 3 the PEEK flag; a '0' selects the default.
     */
    public Number READ_RAW$def$( final CONNECTION P_CONN, final Raw DATA, final Number LEN, final Boolean PEEK, final String defaults ) {
        return READ_RAW( P_CONN, DATA, defaults.charAt( 2 )=='0' ? new Number( 1 ) : LEN, defaults.charAt( 3 )=='0' ? Boolean.FALSE : PEEK );
    }

    @Redirect(proc="READ_RAW")
    public Number READ_RAW( final CONNECTION P_CONN, final Raw DATA, final Number LEN, final Boolean PEEK ) {
        // Java nulls are replaced by defaults, while a Number holding SQL null is rejected below.
        Number vlen  = LEN == null  ? Number.ONE() : LEN;
        Boolean vpeek = PEEK == null ? Boolean.FALSE  : PEEK;

        if(!P_CONN.isConnected()) {
            throw new NETWORK_ERROR("не соединен");
        }

        try {
            int readBytes = 0;
            // With a zero timeout no read is tried at all; the call fails at once as a network
            // error.
            if (P_CONN.TX_TIMEOUT.eq(0).booleanValue()) {
                throw new SocketTimeoutException();
            }
            if (vlen.isNull_booleanValue() || vlen.lt(0).booleanValue()) {
                throw new BAD_ARGUMENT("read_raw. len must be posive");
            }
            // A single read fills at most LEN bytes and may return fewer. It blocks until at least
            // one byte arrives or the socket timeout expires.
            byte buffer[] = new byte[vlen.getIntValue()];
            // In peek mode, mark and reset rewind the buffered stream, so the same bytes are
            // returned again by the next read.
            if (vpeek.booleanValue()) {
                P_CONN.is.mark(buffer.length);
                readBytes = P_CONN.is.read(buffer);
                P_CONN.is.reset();
            } else {
                readBytes = P_CONN.is.read(buffer);
            }

            // The result is trimmed to the bytes actually read. For example, LEN 10 with 4 bytes
            // available assigns 4 bytes to DATA and returns 4. LEN 0 reads nothing, assigns an
            // empty array and returns 0.
            if (readBytes > 0) {
                if (readBytes < buffer.length) {
                    byte[] buffer2 = new byte[readBytes];
                    System.arraycopy(buffer, 0, buffer2, 0, readBytes);
                    buffer = buffer2;
                }
            } else if (readBytes == -1) {
                // Read returns -1 only when the peer has closed its side. END_OF_INPUT is not an
                // IOException, so it passes the catches below unchanged.
                throw new END_OF_INPUT();
            }
            DATA.assign(buffer);
            return new Number(readBytes);
        } catch (SocketTimeoutException ste) {
            throw new NETWORK_ERROR(ste.getMessage());
        } catch (IOException ex) {
            throw new NETWORK_ERROR(ex.getMessage());
        }
    }

    /**
     * Without LEN the whole of DATA is sent.
     */
    public Number WRITE_RAW( final CONNECTION P_CONN, final Raw DATA ) {
        return WRITE_RAW( P_CONN, DATA, NULL_NUMBER );
    }

    /**
     * Index 2 is the LEN flag; a '0' sends the whole buffer.
     */
    public Number WRITE_RAW$def$( final CONNECTION P_CONN, final Raw DATA, final Number LEN, final String defaults ) {
        return WRITE_RAW( P_CONN, DATA, defaults.charAt( 2 )=='0' ? NULL_NUMBER : LEN );
    }

    @Redirect(proc="WRITE_RAW")
    public Number WRITE_RAW( final CONNECTION P_CONN, final Raw DATA, final Number LEN ) {
        if(!P_CONN.isConnected()) {
            throw new NETWORK_ERROR("write_raw.не соединен");
        }

        try {
            final int maxLengthMessage;
            // Null or empty data sends nothing and reports 0 bytes, without checking LEN.
            if (DATA == null || DATA.getValue() == null || DATA.getValue().length == 0) {
                return new Number(0);
            }
            if (LEN == null || LEN.getValue() == null) {
                maxLengthMessage = DATA.length().getIntValue();
            } else if (LEN.lt(0).booleanValue()) {
                throw new BAD_ARGUMENT("write_raw.len must be posive");
            } else if (LEN.eq(0).booleanValue()) {
                return new Number(0);
            } else {
                // The smaller of the data length and LEN is sent. For example, 10 bytes with LEN 4
                // sends 4, and with LEN 20 sends 10.
                maxLengthMessage = Math.min(DATA.length().getIntValue(), LEN.getIntValue());
            }

            byte[] message = Arrays.copyOfRange(DATA.getValue(), 0, maxLengthMessage);
            P_CONN.os.write(message);
            // Flushing makes sure the bytes reach the socket before the count is returned.
            P_CONN.os.flush();
            return new Number(message.length);
        } catch (BAD_ARGUMENT ba) {
            throw ba;
        } catch (Exception ex) {
            throw new NETWORK_ERROR("Error while write_raw." + ex.getMessage());
        }
    }

    public void initialize() {

    }

    public String getClassId() {
        return "RUNTIME";
    }

    public String getShortName() {
        return "TCP_MGR";
    }

    /**
     * Shared instances stand for an omitted argument, and OPEN_CONNECTION can store them in a
     * CONNECTION, so nothing may change their value.
     */
    final static Number NULL_NUMBER = new Number();
    final static Varchar2 NULL_VARCHAR2 = new Varchar2();
}
