package ru.fentetec.platform.core.container.orm.metamodel;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.StandardCoreObject;

/**
 * Элемент управления формы операции (таблица CONTROLS).
 * The qualifier binds the control to a parameter ("%PARAM%.NAME"), a variable ("%VAR%.NAME"), an
 * attribute of the object ("%THIS%.NAME") or a system value ("%SYSTEM%.NAME"). The control index
 * is not stored: MetaMethod.fillControls numbers the controls of a method from 1.
 */
public class MetaMethodControl extends StandardCoreObject {

	private static final long serialVersionUID = 1L;

	private static final String QUAL_PARAMETER = "%PARAM%";
	private static final String QUAL_VARIABLE = "%VAR%";
	private static final String QUAL_ATTRIBUTE = "%THIS%";
	private static final String QUAL_SYSTEM = "%SYSTEM%";

	private static final String CONTROL_GRID = "GRID";
	private static final String CONTROL_GRID_COLUMN = "GRIDCOL";
	private static final String CONTROL_DEPEND = "DEPEND";

	private String id;
	private MetaMethod method;
	private String qualifier;
	private String control;
	private String caption;
	private String parentControlId;
	private Double top;
	private Double left;
	private Double width;
	private Double height;
	private Integer tabIndex;
	private Integer position;
	private String validateName;
	private String attributeClassId;
	private MetaClass attributeClass;
	private String depend;
	private String viewClassId;
	private String viewId;
	private String viewAlias;
	private String tipsString;
	private String propertiesString;
	/**
	 * Set by MetaMethod.fillControls; 0 means not numbered.
	 */
	private transient int controlIndex;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	/**
	 * The method whose form holds the control.
	 */
	public MetaMethod getMethod() {
		return method;
	}

	public void setMethod(MetaMethod method) {
		this.method = method;
	}

	public String getQualifier() {
		return qualifier;
	}

	public void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}

	/**
	 * Kind of the control, e.g. "GRID", "GRIDCOL", "COMBO", "OLE".
	 */
	public String getControl() {
		return control;
	}

	public void setControl(String control) {
		this.control = control;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getParentControlId() {
		return parentControlId;
	}

	public void setParentControlId(String parentControlId) {
		this.parentControlId = parentControlId;
	}

	/**
	 * The enclosing control (the grid of a grid column) among the controls of the same method, or
	 * null.
	 */
	public MetaMethodControl getParentControl() {
		if (parentControlId == null || method == null) {
			return null;
		}
		return method.getControlById(parentControlId);
	}

	/**
	 * Controls whose parent is this one, in the order of the method's controls; empty for
	 * controls other than grids.
	 */
	public List<MetaMethodControl> getGridControls() {
		List<MetaMethodControl> result = new ArrayList<MetaMethodControl>();
		if (method == null || id == null) {
			return result;
		}
		for (MetaMethodControl c : method.getControls()) {
			if (c != null && id.equals(c.getParentControlId())) {
				result.add(c);
			}
		}
		return result;
	}

	/**
	 * Geometry values are stored as numbers and truncated toward zero; null reads as 0.
	 */
	public int getNullSafeTop() {
		return top == null ? 0 : top.intValue();
	}

	public int getNullSafeLeft() {
		return left == null ? 0 : left.intValue();
	}

	public int getLeft() {
		return getNullSafeLeft();
	}

	public int getNullSafeWidth() {
		return width == null ? 0 : width.intValue();
	}

	public int getNullSafeHeight() {
		return height == null ? 0 : height.intValue();
	}

	public int getNullSafeTabIndex() {
		return tabIndex == null ? 0 : tabIndex.intValue();
	}

	public int getNullSafePosition() {
		return position == null ? 0 : position.intValue();
	}

	public int getNullSafeControlIndex() {
		return controlIndex;
	}

	public void setControlIndex(int controlIndex) {
		this.controlIndex = controlIndex;
	}

	public String getValidateName() {
		return validateName;
	}

	public void setValidateName(String validateName) {
		this.validateName = validateName;
	}

	/**
	 * The type of the value shown by the control.
	 */
	public MetaClass getAttributeClass() {
		return attributeClass;
	}

	public String getAttributeClassId() {
		return attributeClassId;
	}

	/**
	 * Id of the control this one depends on.
	 */
	public String getDepend() {
		return depend;
	}

	public void setDepend(String depend) {
		this.depend = depend;
	}

	public String getViewClassId() {
		return viewClassId;
	}

	public String getViewId() {
		return viewId;
	}

	public String getViewAlias() {
		return viewAlias;
	}

	/**
	 * The view named by viewId, looked up on every call; null without a view id.
	 */
	public MetaView getView() {
		return viewId == null ? null : MetamodelDataAccess.getInstance().getViewById(viewId);
	}

	/**
	 * The class named by viewClassId, looked up on every call; null without a class id.
	 */
	public MetaClass getViewClass() {
		return viewClassId == null ? null : MetamodelDataAccess.getInstance().getClassById(viewClassId);
	}

	public String getTipsString() {
		return tipsString;
	}

	public String getPropertiesString() {
		return propertiesString;
	}

	public boolean isGridControl() {
		return CONTROL_GRID.equals(control);
	}

	public boolean isGridColControl() {
		return CONTROL_GRID_COLUMN.equals(control);
	}

	public boolean isDependControl() {
		return CONTROL_DEPEND.equals(control);
	}

	/**
	 * A control can take part in data exchange when it exists, has a kind and is numbered.
	 */
	public static boolean isValidControl(MetaMethodControl control) {
		return control != null && control.getControl() != null && !control.getControl().isEmpty()
				&& control.getNullSafeControlIndex() > 0;
	}

	public static boolean isQualParameter(String qual) {
		return hasPrefix(qual, QUAL_PARAMETER);
	}

	public static boolean isQualVariable(String qual) {
		return hasPrefix(qual, QUAL_VARIABLE);
	}

	public static boolean isQualAttribute(String qual) {
		return hasPrefix(qual, QUAL_ATTRIBUTE);
	}

	public static boolean isQualSystem(String qual) {
		return hasPrefix(qual, QUAL_SYSTEM);
	}

	public static boolean isControlParameter(MetaMethodControl control) {
		return control != null && isQualParameter(control.getQualifier());
	}

	public static boolean isControlVariable(MetaMethodControl control) {
		return control != null && isQualVariable(control.getQualifier());
	}

	/**
	 * The qualifier, trimmed, starts with prefix followed by '.' or ends there; case is ignored.
	 */
	private static boolean hasPrefix(String qual, String prefix) {
		if (qual == null) {
			return false;
		}
		String q = qual.trim().toUpperCase();
		return q.equals(prefix) || q.startsWith(prefix + ".");
	}
}
