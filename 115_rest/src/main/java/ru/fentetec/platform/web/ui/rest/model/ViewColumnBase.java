/*
 * Holds the name, alias and filter-required flag shared by view column models. It also gives
 * subclasses helpers to build a MetaClass from column metadata and to read metadata flags as
 * booleans.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.google.common.base.Strings;

import javax.xml.bind.annotation.XmlRootElement;

import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;

@XmlRootElement(name = "column")
public class ViewColumnBase
{
	public static final String BASE_CLASS_NULL = "NULL";
	public static final String BASE_CLASS_STATE = "STATE";

	private String name;
	private String alias;
	private boolean isFilterRequired;

	public ViewColumnBase(final MetaViewColumn metaViewColumn)
	{
		setName(metaViewColumn.getName());
		setAlias(metaViewColumn.getAlias());
		setFilterRequired(stringToBoolean(metaViewColumn.getFilterRequired()));
	}

	protected MetaClass getMetaClass(final MetaViewColumn viewColumn)
	{
		// With no metadata the defaults stand: a STRING class with null precision.
		String baseClassId = BaseClass.STRING.name();
		Integer dataPrecision = null;

		if (viewColumn != null)
		{
			baseClassId = viewColumn.getBaseClassId();
			dataPrecision = viewColumn.getDataPrecision();
			// Falls back to the source precision when the column has no precision of its own.
			if (dataPrecision == null)
				dataPrecision = viewColumn.getSourceDataPrecision();
		}

		final MetaClass metaClas = getStringMetaClass();
		// Empty ids and the STATE and NULL markers keep the STRING default. Any other id goes
		// through BaseClass.valueOf, which needs the exact constant name and throws
		// IllegalArgumentException otherwise, even though the checks above ignore case.
		if (!Strings.isNullOrEmpty(baseClassId)
			    && !baseClassId.equalsIgnoreCase(BASE_CLASS_STATE)
			    && !baseClassId.equalsIgnoreCase(BASE_CLASS_NULL)) metaClas.setBaseClass(BaseClass.valueOf(baseClassId));

		metaClas.setDataPrecision(dataPrecision);
		return metaClas;
	}

	public static MetaClass getStringMetaClass()
	{
		final MetaClass metaClas = new MetaClass();
		metaClas.setBaseClass(BaseClass.STRING);
		return metaClas;
	}

	protected boolean stringToBoolean(final String value)
	{
		// Null, empty and 0 read as false; any other text, such as 1 or Y, reads as true.
		return !Strings.isNullOrEmpty(value) && (!value.equals("0") || value.equalsIgnoreCase("true"));
	}

	public ViewColumnBase() { }

	public String getName()
	{
		return name;
	}

	public String getAlias()
	{
		return alias;
	}

	public boolean isFilterRequired()
	{
		return isFilterRequired;
	}

	public void setName(final String name)
	{
		this.name = name;
	}

	public void setAlias(final String alias)
	{
		this.alias = alias;
	}

	public void setFilterRequired(final boolean isFilterRequired)
	{
		this.isFilterRequired = isFilterRequired;
	}
}
