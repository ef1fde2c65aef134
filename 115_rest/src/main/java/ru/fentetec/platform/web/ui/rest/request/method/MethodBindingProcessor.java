/*
 * Turns client-supplied method bindings into control states for the current meta-method's form
 * controls. Each binding's qualificator is matched against the controls of the form method, or of
 * the method itself when it has none, and against the source method's controls when the method has
 * no form method but has a source method. Each matched control then gets either one value change
 * or a grid change built from the changed cells of each row. setMetaMethod has to be called before
 * getControls(Collection), which returns an empty list while the method is null.
 */
package ru.fentetec.platform.web.ui.rest.request.method;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import ru.fentetec.platform.business.runtime.method.ControlChange;
import ru.fentetec.platform.business.runtime.method.ControlGridChange;
import ru.fentetec.platform.business.runtime.method.ControlGridRow;
import ru.fentetec.platform.business.runtime.method.ControlValueChange;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;
import ru.fentetec.platform.web.api.protocol.method.ControlState;
import ru.fentetec.platform.web.ui.rest.Messages;
import ru.fentetec.platform.web.ui.rest.model.value.BaseValue;
import ru.fentetec.platform.web.ui.rest.model.value.GridRowChangeValue;
import ru.fentetec.platform.web.ui.rest.model.value.GridRowItemValue;
import ru.fentetec.platform.web.ui.rest.model.value.GridValue;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBinding;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBindingTypeEnum;
import ru.fentetec.platform.web.ui.rest.model.value.MethodBindingUtils;
import ru.fentetec.platform.web.ui.rest.model.value.MethodControlEnum;

public class MethodBindingProcessor {
	
	/**
	 * Control type of a grid column. Only cell controls of this type (compared ignoring case)
	 * receive values in a grid change.
	 */
	public static final String GRIDCOL = "GRIDCOL";
	private static final ILogger log = Logger.getLogger(MethodBindingProcessor.class);

	private MetaMethod metaMethod;
	public List<ControlState> getControls(Collection<MethodBinding> bindings) {
		if (bindings == null || bindings.isEmpty() || metaMethod == null) {
			return Lists.newArrayList();
		}
		
		List<ControlState> controls = Lists.newArrayList();
		bindings.forEach(b -> {
			// Bindings without content, and PLPCALL_PARAMETER or PLPCALL_VARIABLE bindings,
			// produce no control state.
			if(b.getContent() == null||MethodBindingTypeEnum.PLPCALL_PARAMETER.equals(b.getType())||MethodBindingTypeEnum.PLPCALL_VARIABLE.equals(b.getType()))return;
			ControlChange change;
			for (MetaMethodControl control : getControls(b)) {
				// Grid content becomes a ControlGridChange, and any other content is sent as its
				// toString text. A null grid change is skipped below.
				if(b.getContent() instanceof GridValue){
					change = getChangedValuesFromGrid(b, control);
				}else{
					change=new ControlValueChange(control, b.getContent().toString());
				}
				if (change != null) {
					controls.add(new ControlState(change));
				}
			}
		});
		return controls;		
	}

	/**
	 * Combo controls are first replaced by the control they depend on, and a null result is
	 * dropped. A control is kept when its qualifier equals the qualifier ignoring case, or when it
	 * needs dependent replacement and its validate name matches exactly. Duplicates are removed.
	 * The returned list is always a new mutable list, so callers may add to it.
	 */
	public List<MetaMethodControl> getControls(String controlQualifier, MetaMethod method) {
		if (method == null || method.getControls() == null || method.getControls().isEmpty()) {
			return Lists.newArrayList();
		}
		
		return method.getControls().stream()
				.map(this::mapControls)
				.filter(c -> c != null && filterControl(c, controlQualifier))
				.distinct()
				.collect(Collectors.toList());
	}

	private List<MetaMethodControl> getControls(MethodBinding methodBinding) {
		String controlQualificator = MethodBindingUtils.getControlQualificator(methodBinding.getType(), methodBinding.getShortName());
		List<MetaMethodControl> controls = getControls(controlQualificator, getMethodForm(metaMethod));
		// Source method controls are appended only for a method without a form method, so the same
		// control can match twice, once from each method.
		if (!isFormMethod(metaMethod) && metaMethod.getSourceMethodId() != null) {
			controls.addAll(getControls(controlQualificator, metaMethod.getSourceMethod()));
		}
		// A binding with no matching control is only logged at debug level and adds no state.
		if (controls.isEmpty()) {
			log.debug(String.format(Messages.getString("NO_CONTROLFOUND_FOR_PARAMETER"), methodBinding.getShortName(),metaMethod.getOwnerClass().getId(),metaMethod.getShortName()));
		}
		return controls;
	}

	private MetaMethod getMethodForm(MetaMethod method) {
		return isFormMethod(method) ? method.getFormMethod() : method;
	}
	
	private boolean isFormMethod(MetaMethod method) {
		return method.getFormMethod() != null;
	}
	
	/**
	 * Returns null for a grid column control, for a control without grid cells, or for non-grid
	 * content, and the caller then skips it.
	 */
	private ControlChange getChangedValuesFromGrid(MethodBinding binding,MetaMethodControl control) {
		if(control.isGridColControl()) return null;
		if(control.getGridControls()==null||!(binding.getContent() instanceof GridValue)) return null;
		
		ControlGridChange gridChange=new ControlGridChange(control);
		// Cells are ordered by their left position, so a row item's 1-based index picks
		// cellControls[index-1]. Index 1 is the leftmost cell.
		List<MetaMethodControl> cellControls = control.getGridControls()
				.stream()
				.sorted(Comparator.comparingInt(MetaMethodControl::getLeft))
				.collect(Collectors.toList());

		if(cellControls.isEmpty())return null;
		
		for(BaseValue rowValue : ((GridValue) binding.getContent()).getRows()){
			if(!(rowValue instanceof GridRowChangeValue))continue;
			GridRowChangeValue rowChange=(GridRowChangeValue)rowValue;
			List<ControlValueChange> columnChanges = new ArrayList<>();
			for(GridRowItemValue changedValue:rowChange.getRowItems()){
				// Items with a null value or an index outside 1..cell count are skipped. With 3
				// cells, indexes 0 and 4 are ignored and 3 maps to the rightmost cell.
				if(changedValue.getValue() == null || control.getGridControls().size()<changedValue.getIndex() || changedValue.getIndex() < 1) continue;
				MetaMethodControl cellControl = cellControls.get(changedValue.getIndex() - 1);
				// Cells whose control type is not GRIDCOL are skipped silently.
				if (cellControl != null && Strings.nullToEmpty(cellControl.getControl()).equalsIgnoreCase(GRIDCOL) ) {
				ControlValueChange cellChange=new ControlValueChange(cellControl, changedValue.getValue().toString());
				columnChanges.add(cellChange);
				}
			}
			// A row is added even when none of its columns qualified, so its index still reaches
			// the grid change.
			ControlGridRow controlGridRow = new ControlGridRow(columnChanges);
			// The row index is read as an int, widened to long, and used both on the row and as
			// its key in addRow.
			controlGridRow.setIndex((long) rowChange.getIndex().intValue());
			gridChange.addRow(controlGridRow, controlGridRow.getIndex());
		}
		return gridChange;
	}

	/**
	 * A combo stands for the control it depends on, looked up on the combo's own method. A null
	 * lookup result is filtered out by the caller.
	 */
	private MetaMethodControl mapControls(MetaMethodControl control) {
		if (MethodControlEnum.COMBO.equals(MethodControlEnum.fromString(control.getControl()))) {
			return control.getMethod().getControlById(control.getDepend());
		}
		return control;
	}

	private boolean filterControl(MetaMethodControl control, String controlQualifier) {
		return filterControl(control) 
				&& (Strings.nullToEmpty(control.getQualifier()).equalsIgnoreCase(controlQualifier)
						|| (MethodBindingUtils.needReplaceDependControl(control) 
								&& Strings.nullToEmpty(control.getValidateName()).equals(controlQualifier)));
	}
	
	/**
	 * Rejects controls with no control type text or with no resolvable binding type. A
	 * CONTROL-typed control passes only when its properties string contains "|V|".
	 */
	private boolean filterControl(MetaMethodControl control) {
		if (Strings.isNullOrEmpty(control.getControl())) {
			return false;
		}
		MethodBindingTypeEnum controlType = MethodBindingUtils.getControlType(control);
		return controlType != null
				&& (!MethodBindingTypeEnum.CONTROL.equals(controlType) 
						|| Strings.nullToEmpty(control.getPropertiesString()).contains("|V|"));
	}
	
	public void setMetaMethod(MetaMethod metaMethod) {
		this.metaMethod = metaMethod;
	}
}
