/*
 * Translates database failures into the platform's runtime exception types for Oracle sessions.
 * The SQLException overload maps a vendor error code to a dedicated exception and falls back to
 * CoreRuntimeException for any other code. The RuntimeException overload unwraps Hibernate
 * exceptions through HibernateExceptionHandleService and then reuses that code mapping.
 * isSuitableFor limits the service to sessions whose dialect reports Oracle.
 */
package ru.fentetec.platform.core.oracle.runtime;

import java.sql.SQLException;

import ru.fentetec.platform.core.dao.ExceptionService;
import ru.fentetec.platform.core.runtime.exception.ConstraintViolationException;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.DupValOnIndexException;
import ru.fentetec.platform.core.runtime.exception.InvalidNumberException;
import ru.fentetec.platform.core.runtime.exception.NoDataFoundException;
import ru.fentetec.platform.core.runtime.exception.ResourceBusyException;
import ru.fentetec.platform.core.runtime.exception.ResourceWaitException;
import ru.fentetec.platform.core.runtime.exception.TableOrViewDoesNotExists;
import ru.fentetec.platform.core.runtime.exception.TooManyRowsException;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.exception.ZeroDivideException;
import ru.fentetec.platform.hibernate.SQLDialect;
import ru.fentetec.platform.hibernate.Session;
import ru.fentetec.platform.hibernate.exception.HibernateException;
import ru.fentetec.platform.hibernate.exception.HibernateExceptionHandleService;

public class OracleExceptionService implements ExceptionService {

    public RuntimeException convert( SQLException e ) {
        // Dispatch is on the vendor error code only. Both 100 and 1403 produce
        // NoDataFoundException, and that exception and several others are built without the
        // original cause.
        switch ( e.getErrorCode() ) {
            case 1 :
                return new DupValOnIndexException( e );
            case 54 :
                return new ResourceBusyException( e );
            case 100 :
                return new NoDataFoundException();
            case 942 :
                return new TableOrViewDoesNotExists( e );
            case 1403 :
                return new NoDataFoundException();
            case 1422 :
                return new TooManyRowsException();
            case 1476 :
                return new ZeroDivideException();
            case 1722 :
                return new InvalidNumberException();
            case 2292 :
                return new ConstraintViolationException( e );
            case 6502:
                return new ValueErrorException( e );
            case 30006 :
                return new ResourceWaitException( e );
            default :
                return new CoreRuntimeException( e );
        }
    }

    /**
     * Only Hibernate exceptions are accepted. The SQL grammar case is tested first, so a grammar
     * error returns before it reaches the code-based mapping.
     */
    public RuntimeException convert( RuntimeException e ) {
        if ( HibernateExceptionHandleService.INSTANCE.match( e, HibernateException.SQLGrammarException ) ) {
            int code = HibernateExceptionHandleService.INSTANCE.getSQLException( e ).getErrorCode();
            // The error code is passed on negated, so code 942 becomes -942, with the original
            // exception as cause.
            return new CoreRuntimeException( 0 - code, e );
        }
        else if ( HibernateExceptionHandleService.INSTANCE.match( e, HibernateException.JDBCException ) ) {
            return convert( HibernateExceptionHandleService.INSTANCE.getSQLException( e ) );
        }
        // Any other runtime exception type is rejected rather than converted.
        throw new IllegalArgumentException( "Wrong exception type: " + e.getClass().getName() );
    }

    public boolean isSuitableFor( Session session ) {
        return ( session.getSQLDialect() ).getDatabase() == SQLDialect.Database.ORACLE;
    }

}
