/*
 * Maps type names between four vocabularies: meta-model type keywords, Java classes, the core RT
 * type constants, and JDBC column types read from DDL. The usual chain starts with
 * getSimpleMetaType, which turns a meta keyword into a Java class. convertSimpleMetaType2RTType,
 * or its Row variant, turns that class's name into an RT type, and convertRTType2RTTableType turns
 * the RT type into its table type; NUMBER gives BigDecimal, then CORE_TYPE_NUMBER, then
 * CORE_TYPE_NUMBERTABLE. All methods are static and stateless, compare case-insensitively, and
 * fall back to a string type for anything unrecognised.
 */
package ru.fentetec.platform.compiler.orm.datatype;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;

import org.hibernate.type.NullableType;

import ru.fentetec.platform.compiler.orm.constants.Constants;

/**
 * Класс, обеспечивающий соответствие типов: типы иерархической объектной модели,
 * типы таблиц Oracle и Java-типы.
 */
public class DataTypeMapper {

	/**
	 * Only REFERENCE, STRUCTURE and TABLE count as non-simple; COLLECTION and OLE still return
	 * true here, unlike isScalar. A null type throws NullPointerException, as in every method that
	 * calls equalsIgnoreCase on its argument.
	 */
	public static Boolean isSimpleMetaType(String type) {
		Boolean rv = true;

		if (type.equalsIgnoreCase("REFERENCE")
			|| type.equalsIgnoreCase("STRUCTURE")
			|| type.equalsIgnoreCase("TABLE")
		) {
			rv = false;
		}

		return rv;
	}

	public static Boolean isStructure(String type) {
		Boolean rv = false;

		if (type.equalsIgnoreCase("STRUCTURE")) {
			rv = true;
		}

		return rv;
	}

	/**
	 * Stricter than isSimpleMetaType: COLLECTION and OLE are also excluded, so "OLE" is simple but
	 * not scalar.
	 */
	public static Boolean isScalar(String type) {

		Boolean rv = true;

		if (type.equalsIgnoreCase("REFERENCE")
			|| type.equalsIgnoreCase("STRUCTURE")
			|| type.equalsIgnoreCase("COLLECTION")
			|| type.equalsIgnoreCase("TABLE")
			|| type.equalsIgnoreCase("OLE")
		) {
			rv = false;
		}

		return rv;
	}

	/**
	 * Passes a null format, so DATE maps to java.util.Date and OLE maps to Long.
	 */
	public static Class<?> getSimpleMetaType(String type) {
		return getSimpleMetaType(type, null);
	}

	/**
	 * The second argument does two jobs: for DATE it selects Timestamp when it equals TIMESTAMP,
	 * and for OLE it picks the storage class. Keywords that are not listed, such as VARCHAR2 or a
	 * misspelling, keep the String default.
	 */
	public static Class<?> getSimpleMetaType(String type, String oleFmtType) {
		Class<?> rv = String.class;

		if (type.equalsIgnoreCase("BOOLEAN")) {
			rv = Boolean.class;
		} else if (type.equalsIgnoreCase("COLLECTION")) {
			rv = Long.class;
		} else if (type.equalsIgnoreCase("REFERENCE")) {
			rv = Long.class;
		} else if (type.equalsIgnoreCase("DATE")) {
			if("TIMESTAMP".equalsIgnoreCase(oleFmtType)) {
				rv = java.sql.Timestamp.class;
			} else {
				rv = java.util.Date.class;
			}
		} else if (type.equalsIgnoreCase("TIMESTAMP")) {
			rv = java.sql.Timestamp.class;
		} else if (type.equalsIgnoreCase("MEMO")) {
			rv = String.class;
		} else if (type.equalsIgnoreCase("NUMBER")) {
			rv = BigDecimal.class;
		} else if (type.equalsIgnoreCase("OLE")) {
			// A null or unknown format falls back to Long, and RAW shares Blob with BLOB, so
			// ("ole", "raw") returns Blob.class.
			if(oleFmtType == null) {
				rv = Long.class;
			} else if(oleFmtType.equalsIgnoreCase("BLOB")) {
				rv = Blob.class;
			} else if(oleFmtType.equalsIgnoreCase("CLOB")) {
				rv = Clob.class;
			} else if(oleFmtType.equalsIgnoreCase("RAW")) {
				rv = Blob.class;
			} else {
				rv = Long.class;
			}
		}

		return rv;
	}

	/**
	 * Преобразует Java-тип простого колоночного сконверченного типа в RTType
	 */
	public static String convertSimpleMetaType2RTType(String type) {
		String rv = Constants.CORE_TYPE_VARCHAR2;

		if (type.equalsIgnoreCase(Long.class.getName()) ||
			type.equalsIgnoreCase(BigDecimal.class.getName())
		) {
			rv = Constants.CORE_TYPE_NUMBER;
		} else if (type.equalsIgnoreCase(Boolean.class.getName())) {
			rv = Constants.CORE_TYPE_BOOLEAN;
		} else if (type.equalsIgnoreCase(Timestamp.class.getName())) {
			rv = Constants.CORE_TYPE_DATE;
		} else if (type.equalsIgnoreCase(java.util.Date.class.getName())) {
			rv = Constants.CORE_TYPE_DATE;
		} else if (type.equalsIgnoreCase(Blob.class.getName())) {
			rv = Constants.CORE_TYPE_BLOB;
		} else if (type.equalsIgnoreCase(Clob.class.getName())) {
			rv = Constants.CORE_TYPE_CLOB;
		}

		return rv;
	}

	/**
	 * Преобразует Java-тип простого строчного типа в RTType
	 */
	public static String convertSimpleMetaType2RTTypeRow(String type) {
		String rv = Constants.CORE_TYPE_VARCHAR2;

		if (type.equalsIgnoreCase(Long.class.getName()) ||
			type.equalsIgnoreCase(BigDecimal.class.getName())
		) {
			rv = Constants.CORE_TYPE_NUMBER;
		} else if (type.equalsIgnoreCase(Timestamp.class.getName())) {
			rv = Constants.CORE_TYPE_DATE;
		} else if (type.equalsIgnoreCase(java.util.Date.class.getName())) {
			rv = Constants.CORE_TYPE_DATE;
		} else if (type.equalsIgnoreCase(Blob.class.getName())) {
			rv = Constants.CORE_TYPE_BLOB;
		} else if (type.equalsIgnoreCase(Clob.class.getName())) {
			rv = Constants.CORE_TYPE_CLOB;
		}

		return rv;
	}

	/**
	 * Преобразует RTType в RTTableType
	 */
	public static String convertRTType2RTTableType(String type) {
		String rv = Constants.CORE_TYPE_STRINGTABLE;

		if (type.equalsIgnoreCase(Constants.CORE_TYPE_NUMBER)) {
			rv = Constants.CORE_TYPE_NUMBERTABLE;
		} else if (type.equalsIgnoreCase(Constants.CORE_TYPE_BLOB)) {
			rv = Constants.CORE_TYPE_BLOBTABLE;
		} else if (type.equalsIgnoreCase(Constants.CORE_TYPE_DATE)) {
			rv = Constants.CORE_TYPE_DATETABLE;
		} else if (type.equalsIgnoreCase(Constants.CORE_TYPE_CLOB)) {
			rv = Constants.CORE_TYPE_CLOBTABLE;
		}

		return rv;
	}

	/**
	 * JDBC codes without a case, such as CLOB or BLOB, keep the String default, while DATE, TIME
	 * and TIMESTAMP all become java.util.Date.
	 */
	public static Class<?> getJavaTypeByDDL(int sqlType, int columnSize, int decimalDigits) {

		Class<?> rv = String.class;

		switch (sqlType) {

		case Types.CHAR:
		case Types.VARCHAR:
			rv = String.class;
			break;
		case Types.DECIMAL:
		case Types.NUMERIC:
			// DECIMAL and NUMERIC are narrowed by precision and scale rather than always mapping
			// to BigDecimal.
			rv = findNumberType(columnSize,decimalDigits);
			break;
		case Types.INTEGER:
			 rv = Integer.class;
			break;
		case Types.DOUBLE:
			 rv = Double.class;
			break;

		case Types.DATE:
			 rv = Date.class;
			break;
		case Types.TIME:
			 rv = Date.class;
			break;
		case Types.TIMESTAMP:
			 rv = Date.class;
			break;
		case Types.BOOLEAN:
			 rv = Boolean.class;
			break;
		case Types.SMALLINT:
			 rv = Short.class;
			break;
		case Types.BIT:
			 rv = Byte.class;
			break;
		case Types.BIGINT:
			 rv = Long.class;
			break;
		case Types.FLOAT:
		case Types.REAL:
			rv = Float.class;
			break;

		}
		return rv;
	}

	// Целые числа подбираются по разрядности, дробные - по длине колонки
	private static Class<?> findNumberType(int columnSize, int decimalDigits) {
		// Scale 0 with size 1 gives Byte, size 4 gives Short, size 9 gives Integer, and size 10 or
		// more gives Long. Any nonzero scale, including a negative one, takes the fractional
		// branch, where size 8 gives Float and size 9 gives Double. Size 0 with scale 0 lands in
		// Short.
		if (decimalDigits == 0) {
			if (columnSize == 1) {
				return Byte.class;
			} else if (columnSize < 5) {
				return Short.class;
			} else if (columnSize < 10) {
				return Integer.class;
			} else {
				return Long.class;
			}
		} else if (columnSize < 9) {
			return Float.class;
		} else {
			return Double.class;
		}
	}

	@Deprecated
	public static NullableType getHibernateTypeByDDL(int sqlType, int columnSize, int decimalDigits) {

		return null;
	}

}
