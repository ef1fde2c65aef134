package ru.fentetec.platform.core.container.orm.metamodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.core.container.GlobalSettings;
import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.StandardCoreObject;
import ru.fentetec.platform.core.container.util.ToString;

/**
 * Java-класс MetaView
 * 
 */
public class MetaView extends StandardCoreObject {
	
	/**
	 * A view keeps its flags and named settings in propertiesString as "|Name" or "|Name value"
	 * segments. The flag and setting helpers below parse that text on every call, so a new
	 * propertiesString takes effect at once.
	 */
	private static final long serialVersionUID = 1L;
	
	protected String id;
	private String name;
    private String shortName;	
    private MetaClass ownerClass;
    private Integer defaultView;
    private Boolean propagated;
    private String cellStyleScript;
    private String propertiesString;
    private String hierarchyAttribute;
    private MetaView extensionView;
    private MetaView sourceView;
    private String objectRights; // загрузка - числовое значение?
    private String orderByString;
    private String hintString;
    private String notRights;
    private String accessGroup;
    private ViewType viewType;
    private MetaMethod filterMethod;
    /**
     * A separate flag is needed because null is a valid cached result of getFilterMethod. Without
     * it, a view with no filter method would query on every call.
     */
    private boolean filterMethodUninitialized = true;
    protected List<MetaMethod> methods;
    protected List<MetaViewColumn> columns;
    protected List<MetaViewColumn> allColumns;
    protected Map<String, MetaTopic> topics;
    protected Map<String, MetaViewPrint> printPatterns;
	
    /**
     * Вспомогательны метод 
     */
    @Override
    public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
     * Gets the value of the shortName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    @ToString
    public String getShortName() {
        return shortName;
    }

    /**
     * Sets the value of the shortName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setShortName(String value) {
        this.shortName = value;
    }

    /**
     * Gets the value of the ownerClass property.
     * 
     * @return
     *     possible object is
     *     {@link MetaClass }
     *     
     */
    public MetaClass getOwnerClass() {
        return ownerClass;
    }

    /**
     * Sets the value of the ownerClass property.
     * 
     * @param value
     *     allowed object is
     *     {@link MetaClass }
     *     
     */
    public void setOwnerClass(MetaClass value) {
        this.ownerClass = value;
    }

    /**
     * Sets the value of the defaultView property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setDefaultView(Integer value) {
        this.defaultView = value;
    }

    /**
     * Gets the value of the defaultView property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    @ToString
    public Integer getDefaultView() {
        return defaultView;
    }
    
    /**
     * Only positive values other than 2 count. Null, 0, 2 and negatives give false; 1 or 3 give
     * true.
     */
    public boolean isNullSafeDefaultView() {
    	return defaultView == null || defaultView == 0 || defaultView == 2 ? false : defaultView > 0;
    }

    /**
     * Gets the value of the cellStyleScript property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCellStyleScript() {
        return cellStyleScript;
    }

    /**
     * Sets the value of the cellStyleScript property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCellStyleScript(String value) {
        this.cellStyleScript = value;
    }

    /**
     * Gets the value of the propertiesString property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPropertiesString() {
        return propertiesString;
    }

    /**
     * Sets the value of the propertiesString property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPropertiesString(String value) {
        this.propertiesString = value;
    }

    /**
     * Gets the value of the hierarchyAttribute property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHierarchyAttribute() {
        return hierarchyAttribute;
    }

    /**
     * Sets the value of the hierarchyAttribute property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHierarchyAttribute(String value) {
        this.hierarchyAttribute = value;
    }

    /**
     * Gets the value of the extensionView property.
     * 
     * @return
     *     possible object is
     *     {@link MetaView }
     *     
     */
    public MetaView getExtensionView() {
    	return extensionView;
    }
    
    public String getExtensionViewId() {
    	return extensionView == null ? null : extensionView.getId();
    }

    /**
     * Sets the value of the extensionView property.
     * 
     * @param value
     *     allowed object is
     *     {@link MetaView }
     *     
     */
    public void setExtensionView(MetaView value) {
        this.extensionView = value;
    }

    /**
     * Gets the value of the sourceView property.
     * 
     * @return
     *     possible object is
     *     {@link MetaView }
     *     
     */
    public MetaView getSourceView() {
    	return sourceView;
    }
    
    public String getSourceViewId() {
    	return sourceView == null ? null : sourceView.getId();
    }

    /**
     * Sets the value of the sourceView property.
     * 
     * @param value
     *     allowed object is
     *     {@link MetaView }
     *     
     */
    public void setSourceView(MetaView value) {
        this.sourceView = value;
    }

    /**
     * Gets the value of the objectRights property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getObjectRights() {
        return objectRights;
    }
    
    /**
     * Sets the value of the objectRights property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setObjectRights(String value) {
        this.objectRights = value;
    }
    

    /**
     * Returns the objectRights property, or "0" if it is not set.
     */
    public String getNullSafeObjectRights() {
    	// Only null is replaced with "0". An empty string is returned as it is, unlike
    	// getNotRights.
    	return objectRights == null ? "0" : objectRights;
    }

    /**
     * Gets the value of the orderByString property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getOrderByString() {
        return orderByString;
    }

    /**
     * Sets the value of the orderByString property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setOrderByString(String value) {
        this.orderByString = value;
    }

    /**
     * Gets the value of the hintString property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getHintString() {
        return hintString;
    }

    /**
     * Sets the value of the hintString property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setHintString(String value) {
        this.hintString = value;
    }

    /**
     * Gets the value of the notRights property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getNotRights() {
    	// Null or empty is turned into "0" and written back to the field, so this getter changes
    	// state and later calls return the stored "0".
    	if (notRights == null || notRights.isEmpty())
    	{
    		notRights = "0";
    	}
        return notRights;
    }

    /**
     * Sets the value of the notRights property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setNotRights(String value) {
        this.notRights = value;
    }

    /**
     * Gets the value of the accessGroup property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAccessGroup() {
        return accessGroup;
    }

    /**
     * Sets the value of the accessGroup property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAccessGroup(String value) {
        this.accessGroup = value;
    }

    /**
     * Gets the value of the filterMethod property.
     * 
     * @return
     *     possible object is
     *     {@link MetaMethod }
     *     
     */
	public MetaMethod getFilterMethod() {
		// Loaded once per instance, on the first call. The lookup uses this view's own id, and the
		// result is kept only if it is a FILTER method; otherwise null is cached. The flag is
		// cleared even when nothing is found, so this instance never repeats the lookup.
		if (filterMethodUninitialized) {
			filterMethod = MetamodelDataAccess.getInstance().getMethodById(getId());
			if (filterMethod != null && filterMethod.getMethodType() != MethodType.FILTER) {
				filterMethod = null;
			}
			filterMethodUninitialized = false;			
		}
        return filterMethod;
    }


    public ViewType getViewType() {
		return viewType;
	}

	public void setViewType(ViewType viewType) {
		this.viewType = viewType;
	}

	/**
     * Gets the value of the propagated property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
     @ToString
     public Boolean isPropagated() {
        return propagated;
    }

    /**
     * Sets the value of the propagated property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setPropagated(Boolean value) {
        this.propagated = value;
    }

    public boolean isNullSafePropagated() {
    	return propagated == null ? false : propagated.booleanValue();
    }


	/**
	 * Created on first access and stored in the field, so this never returns null. Callers get the
	 * live list, and their additions persist; the same holds for the getters below.
	 */
	public List<MetaMethod> getMethods() {
        if (methods == null) {
            methods = new ArrayList<MetaMethod>();
        }
        return methods;
    }

    /**
     * Gets the value of the columns property.
     * 
     * @return
     *     possible object is
     *     {@link List }
     *     
     */
    public List<MetaViewColumn> getColumns() {
        if (columns == null) {
            columns = new ArrayList<MetaViewColumn>();
        }
        return columns;
    }

    /**
     * Creates the list if it is not initialized
     * 
     */
    public List<MetaViewColumn> getAllColumns() {
    	if (allColumns == null) { 
    		allColumns = new ArrayList<>();
    	}
    	return allColumns;
    }   
    
    
	public Map<String, MetaTopic> getTopics() {
        if (topics == null) {
        	topics = new HashMap<String, MetaTopic>();
        }
        return topics;
    }

    public Map<String, MetaViewPrint> getPrintPatterns() {
        if (printPatterns == null) {
        	printPatterns = new HashMap<String, MetaViewPrint>();
        }
        return printPatterns;
    }

	public boolean needToUploadUserContext() {
		// True unless all three hold: propertiesString is set, the views-context analyzer setting
		// is on, and the text contains "|USERCONTEXT 0" (case-sensitive).
		return propertiesString == null || !GlobalSettings.get().isViewsContextAnalyzer() || !propertiesString.contains("|USERCONTEXT 0");
	}
	/**
	 * These flag checks are plain case-sensitive substring tests, so a longer flag that begins
	 * with the tested text also matches. "|Context" matches "|ContextX" but not "|NoContext".
	 */
	public boolean noCheckArrays() {
		return propertiesString != null && propertiesString.contains("|NoCheckArrays");
	}

	public boolean dontAddSystemColumns() {
		return propertiesString != null && propertiesString.contains("|NoSystem");
	}

	public boolean isNoContext() {
		return propertiesString != null && propertiesString.contains("|NoContext");
	}
	
	public boolean isContext() {
		return propertiesString != null && propertiesString.contains("|Context");
	}
	public boolean isObjPriority() {
		return propertiesString != null && propertiesString.contains("|ObjPriority");
	}

	public boolean isPlPlus() {
		return propertiesString != null && propertiesString.contains("|PlPlus");
	}
	public boolean isComplex() {
		return propertiesString != null && propertiesString.contains("|Complex");
	}

	public boolean showChild() {
		return propertiesString != null && propertiesString.contains("|ShowChild");
	}

	/**
	 * Returns the text after "|BaseClass " up to the next '|'. "|BaseClassIncompatible" is not
	 * taken for this setting; see extractProperty.
	 */
	public String getBaseClass() {
		return extractProperty("|BaseClass");
	}

	public boolean isBaseClassIncompatible() {
		// True when the flag stands bare ("|BaseClassIncompatible|"), has an empty value, or has
		// value 1. Any other value gives false.
		return "1".equals(extractProperty("|BaseClassIncompatible"));
	}

	/**
	 * Only the exact text "|OverrideSystemColumns 0" counts; a missing flag gives false.
	 */
	public boolean isNotOverrideSystemColumns() {
		return propertiesString != null && propertiesString.contains("|OverrideSystemColumns 0");
	}	
	
	/**
	 * Reads a named setting from propertiesString. A name starting with '|' is matched
	 * case-sensitively and must be followed by '|' (result "1") or by a space. After a space, the
	 * result is the text up to the next '|' or the end, or "1" if that text is empty. Any other
	 * following character means a longer name, and the search resumes at the next '|'. A name
	 * without '|' is searched case-insensitively as "|NAME ", and the raw text up to the next '|'
	 * is returned, possibly empty. Values are never trimmed.
	 */
	private String extractProperty(String property) {
		if (propertiesString == null || propertiesString.isEmpty())
			return null;
		// A null or empty name returns the whole string, trimmed.
		if (property == null || property.isEmpty())
			return propertiesString.trim();
		
		String dlm = "|";
		
		String vProperty = property.trim();
		
		// Example: in "|BaseClassIncompatible 1|BaseClass X", "|BaseClass" first matches at 0 but
		// is followed by 'I'. The scan resumes from the '|' at 24 and returns "X".
		if (dlm.equals(vProperty.substring(0,1))) {
			int p1;
			int p2;
			int pos = 0;
			do {
				p1 = propertiesString.indexOf(vProperty, pos);
				if (p1>-1) {
					p1 = p1 + vProperty.length();
					pos = propertiesString.indexOf(dlm, p1);
					if (p1==pos)
						return "1";
					else {
						p2 = propertiesString.indexOf(' ', p1);
						if (p2==p1) {
							String res;
							if (pos>-1) {
								res = propertiesString.substring(p2+1, pos);
								return (res == null || res.isEmpty()) ? "1" : res; 
							} else {
								res = propertiesString.substring(p2+1);
								return (res == null || res.isEmpty()) ? "1" : res; 
							}	
						}
					}
				} else
					return null;
			} while (pos!=-1);
			return null;
		} else {
			int pos = propertiesString.toUpperCase().indexOf(dlm+vProperty.toUpperCase()+" ");
			if (pos>-1) {
				// Skips the leading '|' and the trailing space, which are 2 characters beyond the
				// name.
				int p1 = pos + vProperty.length()+2;
				int p2 = propertiesString.indexOf(dlm, p1);
				if (p2>-1)
					return propertiesString.substring(p1, p2);
				else
					return propertiesString.substring(p1);				
			} else
				return null;
		}
	}

	/**
	 * Delegates to the owner class; false when no owner is set (same for isIdCompositeKey).
	 */
	public boolean isIdStringKey() {
		if (ownerClass == null)
			return false;
		return ownerClass.isIdStringKey();
	}

	/**
	 * Если класс подключен с помощью составного ключа
	 */
	public boolean isIdCompositeKey() {
		if (ownerClass == null)
			return false;
		return ownerClass.isIdCompositeKey();
	}	
}
