/*
 * Supplies entity identifiers from a database sequence and always returns them as String values.
 * buildHolder chooses the holder that the inherited sequence logic fills from the database.
 * generate then turns whatever that logic produces into text, so a String id field can be fed from
 * a numeric sequence.
 */
package ru.fentetec.platform.hibernate.id;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;

import org.hibernate.engine.spi.SessionImplementor;
import org.hibernate.id.IdentifierGenerationException;
import org.hibernate.id.IdentifierGeneratorHelper;
import org.hibernate.id.IntegralDataTypeHolder;
import org.hibernate.id.SequenceGenerator;

public class SequenceToStringGenerator extends SequenceGenerator {

    @Override
	public Serializable generate(SessionImplementor session, Object obj) {
		// The inherited value is converted with String.valueOf for every identifier type, numeric
		// ones included. For example, a sequence value of 1005 becomes the identifier "1005".
		return String.valueOf(super.generate(session, obj));
	}
	
	/**
	 * Builds new identity holder depends on type of identity field in entity
	 */
	@Override
	protected IntegralDataTypeHolder buildHolder() {
		Class<?> integralType = getIdentifierType().getReturnedClass();
		if ( integralType == Long.class || integralType == Integer.class || integralType == Short.class ) {
			return new IdentifierGeneratorHelper.BasicHolder( integralType );
		}
		else if ( integralType == BigInteger.class ) {
			return new IdentifierGeneratorHelper.BigIntegerHolder();
		}
		else if ( integralType == BigDecimal.class ) {
			return new IdentifierGeneratorHelper.BigDecimalHolder();
		} else if (integralType == String.class) {
			// String ids are generated from a numeric sequence
			return new IdentifierGeneratorHelper.BasicHolder(Long.class);
		}
		throw new IdentifierGenerationException( "Unknown integral data type for ids : " + integralType.getName() );
	}
	
}
