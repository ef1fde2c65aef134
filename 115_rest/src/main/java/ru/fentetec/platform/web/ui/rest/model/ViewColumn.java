/*
 * Builds the XML-serialized description of one view column, mostly by reading a MetaViewColumn in
 * the first constructor and turning its string flags, width, precision and ordering into typed
 * fields. A second constructor makes columns with no metadata behind them, and the no-arg one
 * serves XML binding. The column's value type is worked out on demand: getColumnType builds a
 * MetaClass from the stored MetaViewColumn through the base class, and getType turns that into a
 * value class name once and caches it. Getters marked XmlTransient stay out of the XML output.
 */
package ru.fentetec.platform.web.ui.rest.model;

import com.google.common.base.Strings;

import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import ru.fentetec.platform.core.container.orm.metamodel.BaseClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClass;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.ui.rest.model.value.ValueFactory;

@XmlRootElement(name = "column")
public class ViewColumn extends ViewColumnBase
{
	private static final ILogger log = Logger.getLogger(ViewColumn.class);

	/**
	 * The default 20 survives only in the name-based and no-arg constructors; the metadata
	 * constructor overwrites it, with 0 for an empty or non-numeric width.
	 */
	private int width = 20;
	private ColumnAlignEnum align;
	private int position;
	private String qualifier;
	private boolean isEditable;
	private boolean isSizeable;
	private String toolTip;
	private int numberPrecision;
	private ColumnDateFormatEnum dateFormat;
	private boolean isInvisible;
	private boolean isSystem;
	private MetaViewColumn metaViewColumn;	
	private Integer orderByPosition;
	private ColumnOrderByTypeEnum orderByType;
	private String dbViewColumn;
	private ColumnRefTypeEnum referenceType;
	private MetaClass columnType;
	private String type;

	public ViewColumn(final MetaViewColumn metaViewColumn)
	{
		// The base constructor copies name, alias and the filter-required flag before this
		// constructor fills in the rest.
		super(metaViewColumn);
		setSystem(false);
		setQualifier(metaViewColumn.getQual());
		setInvisible(stringToInvisible(metaViewColumn.getUnvisible()));
		setAlign(ColumnAlignEnum.fromString(metaViewColumn.getAlign()));
		setToolTip(metaViewColumn.getToolTip());
		setMetaViewColumn(metaViewColumn);		
		setWidth(stringToInt(metaViewColumn.getWidth()));
		setPosition(metaViewColumn.getPosition());
		setEditable(stringToBoolean(metaViewColumn.getEditable()));
		setSizeable(stringToBoolean(metaViewColumn.getSizeable()));
		setNumberPrecision(columnToNumberPrecision(metaViewColumn));
		setDateFormat(columnToDateFormat(metaViewColumn));
		setReferenceType(ColumnRefTypeEnum.fromString(metaViewColumn.getReferenceType()));

		// Ordering is set only when an order position is given; otherwise both order fields stay
		// null. A non-numeric position makes Integer.parseInt throw NumberFormatException out of
		// the constructor, while width instead falls back to 0.
		if (!Strings.isNullOrEmpty(metaViewColumn.getOrderByPos()))
		{
			setOrderByPosition(Integer.parseInt(metaViewColumn.getOrderByPos()));
			setOrderByType(ColumnOrderByTypeEnum.fromString(metaViewColumn.getOrderByType()));
		}
	}

	/**
	 * No MetaViewColumn is stored here, so getColumnType later yields a plain STRING class with
	 * null precision, and getHasReference is false; width keeps its default 20.
	 */
	public ViewColumn(final String name, final String alias, final String qualifier, final boolean isInvisible, final boolean isSystem)
	{
		setName(name);
		setAlias(alias);
		setSystem(isSystem);
		setQualifier(qualifier);
		setInvisible(isInvisible);
		setAlign(ColumnAlignEnum.LEFT);
		setToolTip("");
	}

	/**
	 * @see ViewColumn#getColumnType()
	 */
	public String getType()
	{
		// The type is computed only while it is null or empty, so a value set through setType or
		// by an earlier call is kept, and later metadata changes are not seen.
		if (Strings.isNullOrEmpty(type))
			setType(ValueFactory.getValueClassName(getColumnType()));

		return type;
	}

	@XmlTransient
	public MetaClass getColumnType()
	{
		// The type is rebuilt on every call and written over the field, so a value passed to
		// setColumnType is replaced on the next read.
		columnType = getMetaClass(getMetaViewColumn());
		return columnType;
	}

	@XmlTransient
	public MetaViewColumn getMetaViewColumn()
	{
		return metaViewColumn;
	}

	@XmlTransient
	public boolean getHasReference()
	{
		// A reference exists whenever a reference type was set, whatever the stored metadata says.
		return (referenceType != null);
	}

	@XmlTransient
	public ColumnRefTypeEnum getReferenceType()
	{
		return referenceType;
	}

	@XmlTransient
	public String getDbViewColumn()
	{
		return dbViewColumn;
	}

	@XmlTransient
	public boolean isSystem()
	{
		return isSystem;
	}

	@XmlTransient
	public int getPosition()
	{
		return position;
	}

	@XmlTransient
	public String getDbViewRefColumn()
	{
		// Maps a name with the C_ prefix to its REF counterpart, e.g. C_OWNER gives REFOWNER;
		// names without the prefix come back unchanged, and null or empty gives an empty string.
		if (Strings.isNullOrEmpty(getDbViewColumn())) return "";
		return getDbViewColumn().startsWith("C_") ? "REF" + getDbViewColumn().substring("C_".length()) : getDbViewColumn();
	}

	private static boolean stringToInvisible(final String value)
	{
		final String initValue = Strings.nullToEmpty(value);
		// Only the codes 1 and 2 hide the column; null, empty or any other value leaves it
		// visible.
		return initValue.equals("1") || initValue.equals("2");
	}

	private ColumnDateFormatEnum columnToDateFormat(final MetaViewColumn metaViewColumn)
	{
		// A date format applies only to DATE columns, matched ignoring case, and the data
		// precision is the code handed to ColumnDateFormatEnum.fromInteger; other columns get
		// null.
		if (Strings.isNullOrEmpty(metaViewColumn.getBaseClassId()) || !metaViewColumn.getBaseClassId().equalsIgnoreCase(BaseClass.DATE.name()))
			return null;

		return ColumnDateFormatEnum.fromInteger(metaViewColumn.getDataPrecision());
	}

	private int columnToNumberPrecision(final MetaViewColumn metaViewColumn)
	{
		// Precision is kept only for NUMBER columns with a non-null precision; everything else
		// yields 0, which also keeps the unboxing on the return line from meeting null.
		if (metaViewColumn.getDataPrecision() == null
		    || Strings.isNullOrEmpty(metaViewColumn.getBaseClassId())
		    || !metaViewColumn.getBaseClassId().equalsIgnoreCase(BaseClass.NUMBER.name())) return 0;

		return metaViewColumn.getDataPrecision();
	}

	private int stringToInt(final String value)
	{
		// Null or empty gives 0 without logging; text such as 12px fails parsing, is logged and
		// also gives 0.
		if (Strings.isNullOrEmpty(value)) return 0;
		try
		{
			return Integer.parseInt(value);
		} catch (final NumberFormatException e)
		{
			log.error(e);
			return 0;
		}
	}

	public ViewColumn() { }

	public int getWidth()
	{
		return width;
	}

	public ColumnAlignEnum getAlign()
	{
		return align;
	}

	public String getQualifier()
	{
		return qualifier;
	}

	public boolean isEditable()
	{
		return isEditable;
	}

	public boolean isSizeable()
	{
		return isSizeable;
	}

	public String getToolTip()
	{
		return toolTip;
	}

	public int getNumberPrecision()
	{
		return numberPrecision;
	}

	public ColumnDateFormatEnum getDateFormat()
	{
		return dateFormat;
	}

	public boolean isInvisible()
	{
		return isInvisible;
	}

	public Integer getOrderByPosition()
	{
		return orderByPosition;
	}

	public ColumnOrderByTypeEnum getOrderByType()
	{
		return orderByType;
	}

	public void setWidth(final int width)
	{
		this.width = width;
	}

	public void setAlign(final ColumnAlignEnum align)
	{
		this.align = align;
	}

	public void setPosition(final int position)
	{
		this.position = position;
	}

	public void setQualifier(final String qualifier)
	{
		this.qualifier = qualifier;
	}

	public void setEditable(final boolean isEditable)
	{
		this.isEditable = isEditable;
	}

	public void setSizeable(final boolean isSizeable)
	{
		this.isSizeable = isSizeable;
	}

	public void setToolTip(final String toolTip)
	{
		this.toolTip = toolTip;
	}

	public void setNumberPrecision(final int numberPrecision)
	{
		this.numberPrecision = numberPrecision;
	}

	public void setDateFormat(final ColumnDateFormatEnum dateFormat)
	{
		this.dateFormat = dateFormat;
	}

	public void setInvisible(final boolean isInvisible)
	{
		this.isInvisible = isInvisible;
	}

	public void setSystem(final boolean isSystem)
	{
		this.isSystem = isSystem;
	}

	public void setMetaViewColumn(final MetaViewColumn metaViewColumn)
	{
		this.metaViewColumn = metaViewColumn;
	}

	public void setOrderByPosition(final Integer orderByPosition)
	{
		this.orderByPosition = orderByPosition;
	}

	public void setOrderByType(final ColumnOrderByTypeEnum orderByType)
	{
		this.orderByType = orderByType;
	}

	public void setDbViewColumn(final String dbViewColumn)
	{
		this.dbViewColumn = dbViewColumn;
	}

	public void setReferenceType(final ColumnRefTypeEnum referenceType)
	{
		this.referenceType = referenceType;
	}

	public void setColumnType(final MetaClass columnType)
	{
		this.columnType = columnType;
	}

	/**
	 * Serialized for column values
	 */
	public void setType(final String type)
	{
		this.type = type;
	}
}
