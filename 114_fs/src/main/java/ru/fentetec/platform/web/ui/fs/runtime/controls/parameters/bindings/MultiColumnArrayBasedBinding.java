/*
 * Array binding whose value spans several columns. check stores the checker and validates the
 * definition as input/output; addColumn then validates each column requisite with that same
 * checker and registers it, so check must come before addColumn. Client updates arrive as an
 * object keyed by row index, and for each row every registered updatable requisite copies its cell
 * from the row update.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IArrayRequisitesHolder;
import ru.fentetec.platform.web.ui.fs.runtime.controls.IControl;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IControlParametersChecker;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormArray;
import ru.fentetec.platform.web.ui.fs.runtime.controls.accessibility.IFormRow;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.IArrayRequisite;
import ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.properties.IInputOutputArrayRequisite;
import ru.fentetec.platform.web.ui.tapestry.json.JSONObjectHolder;

public abstract class MultiColumnArrayBasedBinding extends ArrayBasedBinding {

	/**
	 * Null until check; calling addColumn earlier would hand null to each requisite's check.
	 */
	private IControlParametersChecker checker = null;

	/**
	 * Filled only through addUpdatableValueRequisite, separately from the requisites registered by
	 * addColumn.
	 */
	private final List<IInputOutputArrayRequisite> updatebaleValueRequisites = new ArrayList<>();

	protected MultiColumnArrayBasedBinding(IControl control, String parameterShortName) {
		super(control, parameterShortName);
	}

	@Override
	public void check(IControlParametersChecker checker) throws UIException {

		this.checker = checker;

		this.checker.checkInputOutputParameter(definition);

	}

	public void addColumn(IArrayRequisitesHolder column) throws UIException {

		for (IArrayRequisite requisite : column.getRequisites()) {
			requisite.check(definition, checker);
			addRequisite(requisite);
		}

	}

	public void addUpdatableValueRequisite(IInputOutputArrayRequisite updatebaleValueRequisite) {
		updatebaleValueRequisites.add(updatebaleValueRequisite);
	}

	@Override
	public void updateValue(JSONObjectHolder controlUpdate) throws UIException {
		updateValueForInputOutputBindings(controlUpdate);
	}

	@Override
	protected void updateValueSpecific(JSONObjectHolder controlUpdate) throws UIException {

		IFormArray values = getArray();

		JSONObjectHolder updatedRows = controlUpdate.getJSONObject(parameterShortName);

		for (String stringRowIndex : updatedRows.keys()) {

			long rowIndex = -1L;

			try {
				// Keys that are not numbers are skipped: "3" updates row 3, while "abc" is ignored
				// without failing the update.
				rowIndex = Long.parseLong(stringRowIndex);
			} catch (Exception e) {
				continue;
			}

			IFormRow row = values.getRow(rowIndex);

			JSONObjectHolder rowUpdate = updatedRows.getJSONObject(stringRowIndex);

			// Every registered requisite is offered the same row update, in the order they were
			// added.
			for (IInputOutputArrayRequisite updatebaleValueRequisite : updatebaleValueRequisites)
				updatebaleValueRequisite.updateCellValue(row, rowUpdate);

		}

	}

}
