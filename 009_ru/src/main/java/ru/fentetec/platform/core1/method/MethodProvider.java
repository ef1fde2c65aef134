/*
 * Acts as a proxy method whose work is delegated to an InterfacePackageImpl bound to the method
 * id, alongside an InterfaceParameters holder for form values. Validate, execute, check and clear
 * pass mode strings to the package's process or clear call and turn the returned flag into a
 * boolean. Value setters and getters build expression strings with
 * InterfacePackagePLPCallParameters, then send them to the package by the feature's base class:
 * boolean, OLE as BLOB or CLOB, or plain text. Grid and control commands resolve a control of the
 * current method by qualifier and record the command in the current InterfaceParameters.
 */
package ru.fentetec.platform.core1.method;

import java.sql.SQLException;

import ru.fentetec.platform.business.runtime.method.ISubMethod;
import ru.fentetec.platform.business.runtime.method.MethodAdapter;
import ru.fentetec.platform.business.runtime.method.MethodInterface;
import ru.fentetec.platform.business.runtime.type.Instance;
import ru.fentetec.platform.business.runtime.type.InstanceWithStringId;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodParameter;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodVariable;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.InvalidArgvalException;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Date;
import ru.fentetec.platform.core.runtime.type.IndexByTable;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.method.arguments.InterfaceParameters;
import ru.fentetec.platform.core1.method.plpcall.InterfacePackagePLPCallParameters;
import ru.fentetec.platform.core1.util.Queries2DB;
import ru.fentetec.platform.web.util.Base64;

public class MethodProvider extends MethodInterface implements IMethodProvider {
	private static final long serialVersionUID = 1L;

    /**
     * Created only by the id constructor and never replaced; every process, value and lock call
     * goes through it.
     */
    private InterfacePackageImpl interfacePackage = null;
    /**
     * Replaced as a whole by clearIPP, so a reference taken earlier from getIPP keeps the old
     * values and misses later grid commands.
     */
    private InterfaceParameters  interfaceParameters = null;

    /**
     * Leaves both fields null, so methods that use the package or parameters depend on the id
     * constructor having been used.
     */
    public MethodProvider() {
    }

    /** Конструктор
     *
     * @param methodId
     */
    public MethodProvider(String methodId){

        setMethodId(methodId);
        // The package is keyed by the same id set on this method, so both refer to one method.
        interfacePackage = new InterfacePackageImpl(methodId);
        interfaceParameters = new InterfaceParameters();
    }

    protected ISubMethod createSubMethod(String subMethodId) throws RuntimeException {
        // Each sub-method is a full provider with its own package and parameter holder.
        return new SubMethodProvider(subMethodId);
    }

    public boolean isProxy() {
        return true;
    }

    public InterfacePackageImpl getInterfacePackage() {
        return interfacePackage;
    }

    public InterfaceParameters getIPP() {
        return interfaceParameters;
    }

    /** Очистка входных/выходных ИПП
     *
     */
    public void clearIPP() {
        // Swaps in a fresh object instead of emptying the current one.
        interfaceParameters = new InterfaceParameters();
    }

    /** Установка ИПП
     *
     * @param parameters Набор значений реквизитов и элементов коллекций, которые попали на форму
     */
    @Override
    public void set(InterfaceParameters parameters) {
        // An empty parameter set is skipped, so the package is not touched when nothing came from
        // the form. The argument is not stored in the interfaceParameters field.
        if (parameters.getCount() > 0) {
            interfacePackage.set(parameters);
        }
    }

    /** Считывание ИПП
     *
     * @return Значения реквизитов и элементов коллекций
     */
    @Deprecated
    public InterfaceParameters get() {
        return get(false);
    }

    /** Считывание ИПП с управлением оптимизированным прокручиванием грида
     * @param optimizedGridUpdates Использовать ли поддержку оптимизированного прокручивания грида
     * @return  Набор значений реквизитов и элементов коллекций
     */
    @Override
    public InterfaceParameters get(boolean optimizedGridUpdates) {
        return interfacePackage.get(optimizedGridUpdates);
    }

    @Override
    public boolean validate(boolean doCommit) {
        // The commit flag picks the first mode string, "0" when committing and "4" otherwise; the
        // second string is always "4".
        return validate(doCommit ? "0" : "4", "4");
    }

    public boolean validate(String exe, String set) {
        // Starts as a null Varchar2 and is filled by process as an output value; the result is
        // false when the package writes 0 into it.
        Varchar2 get = Null.<Varchar2>toVarchar2();
        interfacePackage.process(new Varchar2(exe), get, new Varchar2(set));
        return !get.eq(0L).booleanValue();
    }

    /**
     * Выполняет логику метода
     * Perform logic
     *
     * @return
     */
    public boolean execute() {
        // Defaults the second mode string to "1".
        return execute("1");
    }

    /**
     *
     * Выполняет логику метода
     * Perform logic
     */
    public boolean execute(String set) {
        Varchar2 get = Null.<Varchar2>toVarchar2();
        // The first mode string is fixed at "1" here, so only the second one varies between calls.
        interfacePackage.process(new Varchar2("1"), get, new Varchar2(set));
        return !get.eq(0L).booleanValue();
    }

    public boolean check() {
        return check("1");
    }

    @Override
    public boolean check(String set) {
        Varchar2 get = Null.<Varchar2>toVarchar2();
        // Same pattern as execute, but with mode "2" as the first argument.
        interfacePackage.process(new Varchar2("2"), get, new Varchar2(set));
        return !get.eq(0L).booleanValue();
    }

    @Override
    public void clear() {
        clear("1");
    }

    public void clear(String set) {
        // Clearing goes through a separate package call, not process, and returns no flag.
        interfacePackage.clear(new Varchar2(set));
    }

	/**
	 * Устанавливает произвольное значение в объект интерфейса (по пути)
	 * @param feature объект
	 * @param qual путь к значению
	 * @param value значение
	 */
	public void setObjectValue(MetaMethodFeature feature, String qual, String value) {
		// Path form: the row number and column path are passed as null so the expression addresses
		// the feature by qual.
		String expression = InterfacePackagePLPCallParameters.z$u$SetObjectValue(feature, qual, null, null, value);
		setFeatureValue(expression, feature.getTypeClass(), value);
	}

	/**
	 * Устанавливает произвольное значение в объект интерфейса (по номеру строки)
	 * @param feature объект
	 * @param row_num номер строки
	 * @param column_qual путь к значению
	 * @param value значение
	 */
	public void setObjectValue(MetaMethodFeature feature, Integer row_num, String column_qual, String value) {
		// Row form: qual is null and the row number with column path select the cell.
		String expression = InterfacePackagePLPCallParameters.z$u$SetObjectValue(feature, null, row_num, column_qual, value);
		setFeatureValue(expression, feature.getTypeClass(), value);
	}

	private void setFeatureValue(String expression, MetaClass objectType, String value) {
		Varchar2 z$u$value = Null.<Varchar2>toVarchar2();
		// The built expression is always passed to the package, whichever branch below runs.
		z$u$value.assign(expression);

		// A LOB value is sent separately only when it is non-null, does not contain the Z$U$
		// marker and the type's base class is OLE; any other value travels inside the expression
		// alone.
		if(value != null && !value.contains("Z$U$") && BaseClass.OLE.equals(objectType.getBaseClass())) {
			if ("BLOB".equalsIgnoreCase(objectType.getClassInterface())) {
				Blob blob = new Blob();
				// BLOB content arrives as Base64 text and is decoded to bytes before assignment.
				blob.assign(Base64.decode(value));
				interfacePackage.setBlobValue(z$u$value, blob);
			} else {
				// Any OLE type whose interface is not BLOB is sent as a CLOB built from the raw
				// text.
				Clob clob = new Clob(value);
				interfacePackage.setClobValue(z$u$value, clob);
			}
		} else {
			interfacePackage.setValue(z$u$value);
		}
	}

	/**
	 * Устанавливает произвольное значение в объект интерфейса
	 * @param featureDst объект
	 * @param value значение
	 */
	public void setObjectValue(MetaMethodFeature featureDst, String value) {
		// Delegates to the path form with a null qual, so the whole feature receives the value.
		setObjectValue(featureDst, null, value);
	}

	/**
	 * Устанавливает значение свойства из свойства другого объекта
	 * @param featureDst свойство
	 * @param featureSrc источник
	 */
	public void setObjectValue(MetaMethodFeature featureDst, MetaMethodFeature featureSrc) {
		// The source is named through its own owner method's id, and that name becomes the
		// destination's value.
		String name = InterfacePackagePLPCallParameters.z$u$GetParVarName(featureSrc.getOwnerMethod().getId(), featureSrc);
		setObjectValue(featureDst, name);
	}

	public String getObjectValue(MetaMethodFeature feature) {
		// Reads the whole feature, with no row and no column path.
		return getObjectValue(feature, null, null);
	}

	/**Получает значение свойства интерфейса.
	 * @param feature - MetaMethodFeature
	 * @param row_num - номер строки
	 * @param column_qual - путь к свойству
     * @return res - значение свойства
	 */
	public String getObjectValue(MetaMethodFeature feature, final Integer row_num, final String column_qual) {
		// The package evaluates the built expression and the raw text is returned, with no typing
		// by class.
		return interfacePackage.getValue(getFeatureExpression(feature, row_num, column_qual)).getValue();
	}

	private Varchar2 getFeatureExpression(MetaMethodFeature feature, final Integer row_num, final String column_qual) {
		Varchar2 z$u$value = Null.<Varchar2>toVarchar2();
		z$u$value.assign(InterfacePackagePLPCallParameters.z$u$GetObjectValue(feature, row_num, column_qual));
		return z$u$value;
	}

	/**
	 * Возвращает результат выполнения метода в виде типизированого значения
     * @return res - значение свойства
	 */
	public Object getResultAsObject() {
		Varchar2 z$u$value = Null.<Varchar2>toVarchar2();
		z$u$value.assign(InterfacePackagePLPCallParameters.z$u$GetResultObjectValue(null));
		// The result class is looked up by the method's result class id; if none is found,
		// getValueAsObject returns null.
		final MetaClass resultClass = MetamodelDataAccess.getInstance().getClassById(getMethod().getResultClassId());
		return getValueAsObject(z$u$value, resultClass, true);
	}

	private Object getValueAsObject(Varchar2 expression, MetaClass objectType, boolean checkBaseClass) {

		// With no class there is no way to pick a reader, so null is returned without asking the
		// package.
		if(objectType == null) {
			return null;
		}
		BaseClass baseClass = objectType.getBaseClass();

		if (BaseClass.BOOLEAN.equals(baseClass)) {
			// Boolean types come back as the package's boolean value instead of text.
			return interfacePackage.getBooleanValue(expression);
		} else if(BaseClass.OLE.equals(baseClass)) {
			// As in the setter, this test is for BLOB with CLOB as the fallback.
			if ("BLOB".equalsIgnoreCase(objectType.getClassInterface())) {
				return interfacePackage.getBlobValue(expression);
			} else {
				return interfacePackage.getClobValue(expression);
			}
		} else {
			// Every other base class is returned as a new Varchar2 wrapping the package's text
			// value.
			return new Varchar2(interfacePackage.getValue(expression).getValue());
		}

	}

	public void requestLock(  final Varchar2 obj_
			, final Varchar2 cls_
			, final ru.fentetec.platform.core.runtime.type.Boolean _self_
			, final ru.fentetec.platform.core.runtime.type.Boolean _chk_
			, final ru.fentetec.platform.core.runtime.type.Number _key_
			, final Varchar2 _info_
	) {
		// Passes all six arguments through unchanged to the package.
		interfacePackage.requestLock(obj_, cls_, _self_, _chk_, _key_, _info_);
	}

	/** Проверка существования разности между входящими/исходящими файлами */
	public void serverFilesCheckRequest(  final Varchar2 fileCheckMethodId
			, final Varchar2 interfacePackageVariableName
			, final Varchar2 sourceFileName
			, final Varchar2 sourceFilePath
			, final Varchar2 sourceFileMask
			, final ru.fentetec.platform.core.runtime.type.Boolean sourceFileLocation
			, final ru.fentetec.platform.core.runtime.type.Boolean sourceFileDelete
			, final Varchar2 targetFileName
			, final Varchar2 targetFilePath
			, final Varchar2 targetFileMask
			, final ru.fentetec.platform.core.runtime.type.Boolean targetFileLocation
			, final ru.fentetec.platform.core.runtime.type.Boolean targetFileDelete
			, final Varchar2 result
	){
		// A new file-exchange object is made for each call, keyed by the given method id rather
		// than this provider's id; the outcome is written into result.
		new InterfacePackageFileExchange(fileCheckMethodId.getValue())
				.serverFilesCheckRequest(interfacePackageVariableName, sourceFileName
						, sourceFilePath, sourceFileMask, sourceFileLocation, sourceFileDelete
						, targetFileName, targetFilePath, targetFileMask, targetFileLocation
						, targetFileDelete, result);
	}

	protected void prepareOperationInternal() {
	}

	public void insureClearLocks() {
		
	}

    /** Установка значения свойства по короткому пути
     *
     * @param feature   Объкт интерфейса
     * @param value     Значение, которое нужно установить
     */
    @Override
    public void setFeatureValue(MetaMethodFeature feature, Integer grid_index, String qual, Object value) throws Exception {
        // A null value becomes an empty string, not null.
        String val = "";
        if (value != null) {
            if (value instanceof Date) {
                // Dates are written with the yyyyMMddHHmmss pattern from Utils.
                val = Utils.dateToString(((Date)value).getValue(), Utils.DATE_FORMAT_IPKG);
            } else if (value instanceof ru.fentetec.platform.core.runtime.type.Boolean){
                // Platform booleans go through their own Varchar2 conversion; everything else uses
                // toString.
                val = new Varchar2(((ru.fentetec.platform.core.runtime.type.Boolean)value).toVarchar2()).getValue(); 
            } else {
                val = value.toString(); 
            }
        }
        // Always ends in the row form of setObjectValue, with grid_index as the row and qual as
        // the column path.
        setObjectValue(feature, grid_index, qual, val);
    }

    /** Установка значения свойства 2 
     *
     * @param feature    Объкт интерфейса
     * @param grid_index Номер строки грида
     * @param qual       Короткий квалификатор
     * @param value   Значение, которое нужно установить
     * @throws Exception
     */
    public void setFeatureValue2(MetaMethodFeature feature, Integer grid_index, String qual, Object value) throws Exception {
        // Object instances and index-by tables cannot be sent as a single value and are rejected
        // with InvalidArgvalException.
        if (     value instanceof Instance
              || value instanceof InstanceWithStringId
              || value instanceof IndexByTable) {
            throw new InvalidArgvalException();
        }
        // Converts to Varchar2, with dates in YYYY-MM-DD HH24:MI:SS. The result is a Varchar2, so
        // setFeatureValue skips its Date and Boolean branches and uses toString.
        value = MethodAdapter.<Varchar2>getVarchar2ValueFromObject(value, "YYYY-MM-DD HH24:MI:SS");
        setFeatureValue(feature, grid_index, qual, value);
    }
    
    /** Получение привязанной переменной
     * 
     * @param obj    Объект для считывания
     * @param qual   Квалификатор считываемого объекта или null
     * @param method Идентификатор метода, в котором перемнная объявлена
     * @param cls    Класс для считывания или null, если класс не указан
     * @return  Объект для считывания или null, если объекта нет 
     */
    public Object getBindingValue(Object obj, String qual, String method, String cls) {
    	Varchar2 res = new Varchar2();
        try {
            // The object is reduced to its Varchar2 text and read from the current connection,
            // with the last three arguments null; an SQLException is rethrown as
            // CoreRuntimeException.
            res.assign(Queries2DB.getObjectRequisiteValue(OperationContext.get().getCurrentConnection(), 
                                                    MethodAdapter.<Varchar2>getVarchar2ValueFromObject(obj).getValue(),
                                                    qual, cls, method, null, null, null));
        } catch (SQLException e) {
            throw new CoreRuntimeException(e);
        }
        return res; 
    }

    public Object getFeatureName(final MetaMethodFeature feature, final Integer row_num, final String column_qual) throws Exception {
    	String z$u$value = null;
		z$u$value = InterfacePackagePLPCallParameters.z$u$GetObjectValue(feature, row_num, column_qual);
		// Rewrites the expression prefix to include this package's id and removes semicolons, so
		// an expression such as Z$U$.X; with id P becomes $$$.Z$U$P.X.
		z$u$value = z$u$value.replace("Z$U$.", "$$$.Z$U$" + interfacePackage.getId() + ".");
        return new Varchar2(z$u$value.replace(";", ""));
	}

	public Object getFeatureName() throws Exception {
		String z$u$value = null;
    	// Applies the same prefix and semicolon rewriting to the result expression.
    	z$u$value = InterfacePackagePLPCallParameters.z$u$GetResultObjectValue(null);
		z$u$value = z$u$value.replace("Z$U$.", "$$$.Z$U$" + interfacePackage.getId() + ".");
		return new Varchar2(z$u$value.replace(";", ""));
	}

	/** Получение значения свойства по короткому пути
	 * 
	 * @param feature MetaMethodFeature объект интерфейса 
	 * @param row_num Integer номер строки
	 * @param qual String Путь к реквизиту
	 * @return Object значение (возможно, оборачиваемое в соответствующий тип: Blob, Clob, Boolean)
	 * @throws Exception
	 */
	@Override
	public Object getFeatureValue(MetaMethodFeature feature, Integer row_num, final String qual) throws Exception 
	{
		Varchar2 expression = getFeatureExpression(feature, row_num, qual);
		final MetaClass featureClass = feature.getTypeClass();
		// The feature's own type class decides whether a boolean, BLOB, CLOB or Varchar2 is
		// returned.
		return getValueAsObject(expression, featureClass, false);
	}

	public String getArgByQualString(String qual) throws Exception {
		// The short parameter name and the name with its structure path are both taken; the part
		// after the parameter name is the structure item. For example, P and P.A.B leave .A.B,
		// which becomes A.B once the leading separator is dropped.
		String paramName = getParamName(qual.trim(), false);
		String structItem = getParamName(qual.trim(), true).substring(paramName.length());
		if(structItem.length() > 0) {
			structItem = structItem.substring(1);
		} else {
			structItem = null;
		}
		// Only parameter and variable qualifiers are supported; an unknown short name returns
		// null, and any other qualifier kind throws.
		if (MetaMethodControl.isQualParameter(qual)) {
            MetaMethodParameter par = getMethod().getParameterByShortName(paramName);
            if (par == null) {
                return null;
            }
			return getObjectValue(par, null, structItem);
		} else if (MetaMethodControl.isQualVariable(qual)) {
            MetaMethodVariable var = getMethod().getVariableByShortName(paramName);
            if (var == null) {
                return null;
            }
			return getObjectValue(var, null, structItem);
		} else {
			throw new Exception("getArgByQualString, not supported: [" + qual + "]");
		}
	}

	public void setGridCommandColumnValue(String qual, Integer row_num, String value) throws Exception {
		MetaMethodControl c = getMethod().getValidControlGridColByQualifier(qual);
		// Missing controls, or controls whose index is not positive, are ignored with no error;
		// the row number is passed through as given.
		if(c != null && c.getNullSafeControlIndex() > 0) {
			getIPP().setGridColumnValue(c.getNullSafeControlIndex(), row_num, null, value);
		}
	}

	public void setGridCommandRowAppend(String qual, Integer count) throws Exception {
		MetaMethodControl c = getMethod().getValidControlGridByQualifier(qual);
		if(c != null && c.getNullSafeControlIndex() > 0) {
			// A null count appends one row.
			getIPP().setGridCommandRowAppend(c.getNullSafeControlIndex(), count == null ? 1 : count);
		}
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public void setGridCommandColumnAppend(String qual, Integer count) throws Exception {
		// The old column-named command forwards to the row version unchanged.
		setGridCommandRowAppend(qual, count);
	}

	public void setGridCommandRowDelete(String qual, Integer start, Integer end) throws Exception {
		MetaMethodControl c = getMethod().getValidControlGridByQualifier(qual);
		if(c != null && c.getNullSafeControlIndex() > 0) {
			// A null start means row 1, and a null end equals the start, so by default a single
			// row is deleted.
			int s = start == null ? 1 : start;
			getIPP().setGridCommandRowDelete(c.getNullSafeControlIndex(), s, end == null ? s : end);
		}
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public void setGridCommandColumnDelete(String qual, Integer start, Integer end) throws Exception {
		// The old column-named command forwards to the row delete.
		setGridCommandRowDelete(qual, start, end);
	}

	public void setGridCommandRowInsert(String qual, Integer start, Integer count) throws Exception {
		MetaMethodControl c = getMethod().getValidControlGridByQualifier(qual);
		if(c != null && c.getNullSafeControlIndex() > 0) {
			// Unlike the other grid commands, a null start here defaults to 0, not 1; a null count
			// inserts one row.
			getIPP().setGridCommandRowInsert(c.getNullSafeControlIndex()
					, start == null ? 0 : start
					, count == null ? 1 : count);
		}
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public void setGridCommandColumnInsert(String qual, Integer start, Integer count) throws Exception {
		// The old column-named command forwards to the row insert.
		setGridCommandRowInsert(qual, start, count);
	}

	public void setGridCommandRowMove(String qual, Integer start, Integer new_pos) throws Exception {
		MetaMethodControl c = getMethod().getValidControlGridByQualifier(qual);
		if(c != null && c.getNullSafeControlIndex() > 0) {
			// Both a null start and a null new position default to 1.
			getIPP().setGridCommandRowMove(c.getNullSafeControlIndex()
					, start == null ? 1 : start
					, new_pos == null ? 1 : new_pos);
		}
	}

	/**
	 * @deprecated
	 */
	@Deprecated
	public void setGridCommandColumnMove(String qual, Integer start, Integer new_pos) throws Exception {
		// The old column-named command forwards to the row move.
		setGridCommandRowMove(qual, start, new_pos);
	}

	/** Проставить значение реквизита по квалификатору
	 *
	 * @param qual Короткий путь
	 * @param value Строковое значение
	 */
	public void setControlValueByQual(String qual, String value) throws Exception {
		MetaMethodControl c = getMethod().getValidControlByQualifier(qual);
		if(c != null && c.getNullSafeControlIndex() > 0) {
			// Records a plain control value with no row; qualifiers without a valid positive index
			// are skipped silently.
			getIPP().set(c.getNullSafeControlIndex(), null, value);
		}
	}

	/** Возвращает идентификатор класса того, над чем выполняется метод
	 * @return Идентификатор класса
	 */
	public String getCurrentClassId() {
		// The lock object's class id from the parameters is preferred; ids ending in rowtype are
		// discarded, and the owner class of the method is used as the fallback.
		String classId = null;
		if(interfaceParameters != null){
				classId = interfaceParameters.getLockObjectClassId();
		}
		if(classId != null && classId.endsWith("rowtype")){
			classId = null;
        }
		if(classId == null){
			classId = getMethod().getOwnerClass().getId();
		}
		return classId;
	}

}
