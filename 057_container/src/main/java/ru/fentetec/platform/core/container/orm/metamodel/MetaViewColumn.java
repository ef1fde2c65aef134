package ru.fentetec.platform.core.container.orm.metamodel;

import java.io.Serializable;
import java.util.List;

import ru.fentetec.platform.core.container.orm.CoreObject;
import ru.fentetec.platform.core.container.util.CoreObjectUtils;

/**
 * Java-класс MetaViewColumn
 * 
 */
public class MetaViewColumn extends CoreObject implements Serializable{
	
	/**
	 * Columns are identified only by owner view and qual (see equals). Two columns of one view
	 * with the same qual therefore collapse into one in sets and maps.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * A column whose alias starts with another column's alias followed by this suffix makes that
	 * column count as calculated; see isCalculatedColumn.
	 */
	public static final String PARAM_SUFFIX = "$PARAM$";
	
    private MetaView ownerView;
    private int position;
    private String name;
    private String width;
    private String align;
    private String qual;
    private String baseClassId;
    private String alias;
    private String unvisible;
    private String sizeable;
    private String editable;
    private String fetchStyle;
    private String accessCheck;
    private String orderByPos;
    private String orderByType;
    private String toolTip;
    private String filterRequired;
    private String hint;
    private String logging;
    private String dataSource;
    private Integer dataPrecision;
    private Integer sourceDataPrecision;
    
    private String referenceId;
    private String referenceType;
    private String referenceCondition;
    private MetaView referenceView;
    private MetaClass referenceClass;
    private MetaClass targetClass;
    /**
     * Defaults to TRUE.
     */
    private Boolean abilityPerformOperation = Boolean.TRUE;
    
    public Boolean isAbilityPerformOperation() {
        // A null set through the setter is replaced by TRUE and stored, so this getter never
        // returns null.
        if (abilityPerformOperation == null) {
            abilityPerformOperation = Boolean.TRUE;
        }

        return abilityPerformOperation.booleanValue();
    }
    
    public void setAbilityPerformOperation(Boolean value) {
        this.abilityPerformOperation = value;
    }
    
	public MetaView getOwnerView() {
		return ownerView;
	}
	
	public void setOwnerView(MetaView ownerView) {
		this.ownerView = ownerView;
	}

    /**
     * Gets the value of the position property.
     * 
     */
    public int getPosition() {
        return position;
    }

    /**
     * Sets the value of the position property.
     * 
     */
    public void setPosition(int value) {
        this.position = value;
    }

    /**
     * Gets the value of the name property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setName(String value) {
        this.name = value;
    }


    /**
     * Gets the value of the width property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getWidth() {
        return width;
    }

    /**
     * Sets the value of the width property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setWidth(String value) {
        this.width = value;
    }

    /**
     * Gets the value of the align property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAlign() {
        return align;
    }

    /**
     * Sets the value of the align property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAlign(String value) {
        this.align = value;
    }

    /**
     * Gets the value of the qual property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getQual() {
        return qual;
    }

    /**
     * Sets the value of the qual property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setQual(String value) {
        this.qual = value;
    }

    /**
     * Gets the value of the alias property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAlias() {
        return alias;
    }

    /**
     * Sets the value of the alias property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAlias(String value) {
        this.alias = value;
    }

    /**
     * Gets the value of the baseClassId property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBaseClassId() {
        return baseClassId;
    }

    /**
     * Sets the value of the baseClassId property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBaseClassId(String value) {
        this.baseClassId = value;
    }

    /**
     * Gets the value of the fetchStyle property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFetchStyle() {
        return fetchStyle;
    }

    /**
     * Sets the value of the fetchStyle property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFetchStyle(String value) {
        this.fetchStyle = value;
    }

    /**
     * Gets the value of the accessCheck property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAccessCheck() {
        return accessCheck;
    }

    /**
     * Sets the value of the accessCheck property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAccessCheck(String value) {
        this.accessCheck = value;
    }


    /**
     * Gets the value of the filterRequired property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFilterRequired() {
        return filterRequired;
    }

    /**
     * Sets the value of the filterRequired property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFilterRequired(String value) {
        this.filterRequired = value;
    }

    /**
     * Gets the value of the toolTip property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getToolTip() {
        return toolTip;
    }

    /**
     * Sets the value of the toolTip property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setToolTip(String value) {
        this.toolTip = value;
    }

    /**
     * Gets the value of the sizeable property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSizeable() {
        return sizeable;
    }

    /**
     * Sets the value of the sizeable property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSizeable(String value) {
        this.sizeable = value;
    }

    /**
     * Gets the value of the unvisible property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUnvisible() {
        return unvisible;
    }

    /**
     * Sets the value of the unvisible property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUnvisible(String value) {
        this.unvisible = value;
    }


    /**
     * Gets the value of the targetClass property.
     * 
     * @return
     *     possible object is
     *     {@link MetaClass }
     *     
     */
    public MetaClass getTargetClass() {
        return targetClass;
    }

    /**
     * Sets the value of the targetClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link MetaClass }
     *     
     */
    public void setTargetClass(MetaClass value) {
        this.targetClass = value;
    }


    public String getReferenceId() {
		return referenceId;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}

	public String getReferenceType() {
		return referenceType;
	}

	public void setReferenceType(String referenceType) {
		this.referenceType = referenceType;
	}	
	
	public MetaView getReferenceView() {
		return referenceView;
	}

	public void setReferenceView(MetaView referenceView) {
		this.referenceView = referenceView;
	}

	public MetaClass getReferenceClass() {
		return referenceClass;
	}

	public void setReferenceClass(MetaClass referenceClass) {
		this.referenceClass = referenceClass;
	}

	public String getReferenceCondition() {
		return referenceCondition;
	}

	public void setReferenceCondition(String referenceCondition) {
		this.referenceCondition = referenceCondition;
	}
	
    public String getOrderByPos() {
        return orderByPos;
    }

    public void setOrderByPos(String value) {
        this.orderByPos = value;
    }

    public String getOrderByType() {
        return orderByType;
    }

    public void setOrderByType(String value) {
        this.orderByType = value;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String value) {
    	this.hint = value;
    }

    public String getEditable() {
        return editable;
    }

    public void setEditable(String value) {
    	this.editable = value;
    }
    
    public String getLogging() {
        return logging;
    }

    public void setLogging(String value) {
    	this.logging = value;
    }
    
   
    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String value) {
    	this.dataSource = value;
    }
    

    public Integer getDataPrecision() {
        return dataPrecision;
    }

    public void setDataPrecision(Integer value) {
    	this.dataPrecision = value;
    }

    public void setSourceDataPrecision(Integer value) {
    	this.sourceDataPrecision = value;
    }

    public Integer getSourceDataPrecision() {
        return sourceDataPrecision;
    }    
    

    /**
     * Equality uses only ownerView and qual, matching hashCode. Changing either field while the
     * column sits in a hash-based collection makes it unreachable there.
     */
    @Override
	public boolean equals(Object obj) {
	    if(obj instanceof MetaViewColumn) {
	        MetaViewColumn other = ((MetaViewColumn)obj);
	        return CoreObjectUtils.compositeEquals(this.ownerView, this.qual, other.ownerView, other.qual);
	    }
	    return false;
	}
    
    @Override
    public int hashCode() {
    	
    	return CoreObjectUtils.compositeHashCode(ownerView, qual);
    }
    
    /**
     * Если строковое поле, состоящее из двух байт на символ
     */
    public boolean isNvarchar2(){
    	// Exact, case-sensitive match on the two base class ids; null gives false.
    	return (baseClassId != null) && (baseClassId.equals("NSTRING") || baseClassId.equals("NMEMO"));
    }
    
    /**
     * True if any column in the list has an alias starting with this alias plus PARAM_SUFFIX.
     * Example: alias "SUM" matches "SUM$PARAM$1". The list and every alias in it must be non-null,
     * or a NullPointerException is thrown. A null alias here gives the prefix "null$PARAM$".
     */
    public boolean isCalculatedColumn(List<MetaViewColumn> calcColumns) {
 	   return calcColumns.stream().anyMatch(c -> c.getAlias().toString().startsWith(getAlias() + PARAM_SUFFIX));
    }
}
