/*
 * Moves a method's interface parameters between Java objects and delimited items-list strings
 * exchanged through an InterfacePackageAccess created from the package name, and forwards the
 * other package operations to it. set encodes the parameters and sends the list chunk by chunk.
 * get reads chunks back until the status output stops being "0", decodes them with the method's
 * metadata, then rebuilds grid rows from changed grid cells. Two serializers share one per-grid
 * grouping base: one builds rows from the changed cells only, the other fetches each changed row
 * whole from the package.
 */
package ru.fentetec.platform.core1.method;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import ru.fentetec.platform.core.container.dao.MetamodelDataAccess;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.core.runtime.type.Blob;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Clob;
import ru.fentetec.platform.core.runtime.type.Null;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core1.method.arguments.InterfaceParameter;
import ru.fentetec.platform.core1.method.arguments.InterfaceParameterValue;
import ru.fentetec.platform.core1.method.arguments.InterfaceParameters;
import ru.fentetec.platform.core1.method.arguments.ItemsList;
import ru.fentetec.platform.core1.method.arguments.grid.GridColumnData;
import ru.fentetec.platform.core1.method.arguments.grid.GridRowData;

/**
 * Интерфейсный пакет метода; вызовы делегируются в InterfacePackageAccess.
 */
public class InterfacePackageImpl extends InterfacePackage {

	/**
	 * Single access object used by every operation here, including the full-rows grid serializer,
	 * which reaches it through its enclosing instance.
	 */
	private InterfacePackageAccess ipackage;

	public InterfacePackageImpl(final String id) {
		super(id);
		// Built after super(id) so that getName() can be passed to it.
		ipackage = new InterfacePackageAccess(this.getName());
	}

	/** Настройка параметров
	 *
	 *  В этом методе мы приводит данные из формата Java к формату Oracle!
	 * */
	@Override
	public void set(InterfaceParameters parameters) {
		// The whole parameter set is encoded once into one list, using the extended interface
		// format flag and charset from Utils; the loop below hands that list out in pieces.
		Varchar2 itemsList = new Varchar2(parameters.ConvertInterfacePackageParametersToItemsList(Utils.isExtendedMethodInterfaceFormat(), Utils.getExtendedCharSet()));
		Varchar2 itemsChunk = Null.toVarchar2();
		// The loop stops only when itemsList becomes null, and getItemsChunk is the only call that
		// receives it, so each pass has to consume part of it. If the encoded list is null from
		// the start, S is never called.
		while (!itemsList.isNull_booleanValue()) {
			itemsChunk.assign(parameters.getItemsChunk(itemsList));
			ipackage.S(itemsChunk);
			/* Параметры закончились? */
			if (itemsList.isNull_booleanValue())
				break;
			/* Все, теперь передаем только оставшиеся параметры */
			itemsChunk.assign("");
		}
	}

	/**
	 * Получение списка параметров, инициализированного
	 *
	 * Этот метод приводит данные из формата Oracle в формат Java!
	 * *
	 * @param optimizedGridUpdates Признак, надо ли оптимизировать перенос данных гридов.
	 */
	@Override
	public InterfaceParameters get(boolean optimizedGridUpdates) {
		// ok is an output argument filled by G on each call; a value of "0" keeps the loop reading
		// another chunk.
		Varchar2 ok = Null.toVarchar2();
		Varchar2 itemsList = Null.toVarchar2();
		InterfaceParameters parameters = new InterfaceParameters();

		do {
			Varchar2 chunk = ipackage.G(ok);
			// The first chunk is taken as is and each later one goes through prepareItemsChunk
			// before being appended, because itemsList stays null until something has been
			// appended.
			if (!itemsList.isNull_booleanValue())
				ItemsList.prepareItemsChunk(chunk);
			itemsList.assign(itemsList.concat(chunk));
		} while (ok.eq("0").booleanValue());

		// Method metadata is looked up by this package's id and used both for decoding the list
		// and for resolving grid columns below.
		final MetaMethod method = MetamodelDataAccess.getInstance().getMethodById(getId());
		parameters.convertItemsListToInterfacePackageParameters(method, itemsList, Utils.getExtendedCharSet());

		IGridColumnsSerializer serializer;
		// With optimized updates only the changed cells are reported; otherwise every changed row
		// is read back in full.
		if (optimizedGridUpdates) {
			serializer = new OptimizedGridColumnsSerializer();
		} else {
			serializer = new FullRowsGridColumnsSerializer();
		}
		serializeGridColumns(method, parameters, serializer);
		return parameters;
	}

	/**
	 * Callers feed it one grid column at a time and then call addToParameters once to emit the
	 * collected rows.
	 */
	private interface IGridColumnsSerializer {

		void serialize(final MetaMethodControl column, final GridColumnData columnData);

		void addToParameters(final InterfaceParameters parameters);

	}

	/** Сериализует данные из колонок грида в плоский список параметров метода.  */
	private static void serializeGridColumns(final MetaMethod method, InterfaceParameters parameters,
			final IGridColumnsSerializer serializer) {
		// Отбираем параметры метода - колонки грида с отметками об изменении
		for (InterfaceParameter parameter : parameters.getControls()) {
			InterfaceParameterValue value = parameter.getValue();
			// Only grid-column values whose control exists and has type GRIDCOL are collected; all
			// other parameters stay as decoded.
			if (value.getValueType() == InterfaceParameterValue.InterfaceParameterType.GRID_COLUMN) {
				MetaMethodControl control = method.getControlByControlIndex(parameter.getControlIndex());
				if (control != null && "GRIDCOL".equals(control.getControl())) {
					serializer.serialize(control, value.getGridColumnValue());
				}
			}
		}
		// Rows are emitted only after all columns are collected, so a row changed in several
		// columns becomes one entry.
		serializer.addToParameters(parameters);
	}

	/**
	 * Сериализует данные колонок гридов в максимально оптимальном виде: указываться
	 * должны только ИЗМЕНЕННЫЕ строки и только ИЗМЕНЕННЫЕ колонки в этих строках.
	 */
	private static class OptimizedGridColumnsSerializer extends GridColumnsSerializer {

		/**
		 * Groups cells by row number in a TreeMap, so rows come out in ascending order. For
		 * example, column 2 changing row 3 and column 4 changing rows 1 and 3 give two rows: row 1
		 * with one cell, and row 3 holding both cells.
		 */
		private static class OptimizedGridData extends GridData {
			// Этот маппинг используется чтобы сгруппировать изменения одной строки в разных колонках.
			private final Map<Long, GridRowData.GridRowValues> updatedRows = new TreeMap<>();

			public OptimizedGridData(final MetaMethodControl grid) {
				super(grid);
			}

			@Override
			public void serialize(final MetaMethodControl column, final GridColumnData columnData) {
				final int columnControlIndex = column.getNullSafeControlIndex();
				for (final Map.Entry<Long, String> entry : columnData.getCells().entrySet()) {
					final Long row = entry.getKey();
					if (!updatedRows.containsKey(row)) {
						updatedRows.put(row, new GridRowData.GridRowValues());
					}
					// Raw cell text is converted from the package format according to the column
					// attribute's base class, then stored under the column's control index.
					final String value = GridRowData.convertValueFromOracleInterfacePackageFormat(entry.getValue(), column.getAttributeClass().getBaseClass());
					updatedRows.get(row).setCellValue(columnControlIndex, value);
				}
			}

			@Override
			public void addToParameters(final InterfaceParameters parameters) {
				for (Map.Entry<Long, GridRowData.GridRowValues> entry : updatedRows.entrySet()) {
					// Row numbers are narrowed from Long to int here.
					parameters.addGridRowValue(grid, new GridRowData(entry.getKey().intValue(), entry.getValue()));
				}
			}
		}

		@Override
		protected GridData createData(final MetaMethodControl grid) {
			return new OptimizedGridData(grid);
		}

	}

	/** Для каждой измененной строки передаются сразу значения всей строки грида. */
	private class FullRowsGridColumnsSerializer extends GridColumnsSerializer {

		/**
		 * Non-static so it can reach the enclosing ipackage. The TreeSet keeps each changed row
		 * once, in ascending order, whichever columns reported it.
		 */
		private class FullRowsGridData extends GridData {

			/** Для фильтрации повторяющихся строк (колонки)  */
			private final Set<Long> updatedRows = new TreeSet<>();

			public FullRowsGridData(final MetaMethodControl grid) {
				super(grid);
			}

			@Override
			public void serialize(final MetaMethodControl column, final GridColumnData columnData) {
				updatedRows.addAll(columnData.getCells().keySet());
			}

			@Override
			public void addToParameters(final InterfaceParameters parameters) {
				for (Long row : updatedRows) {
					// B is asked for the whole row, using the grid's control index plus 10 and the
					// row number.
					final Varchar2 chunk = ipackage.B(new Number(grid.getNullSafeControlIndex() + 10), new Number(row));
					final String value = "S," + row + ","
							+ chunk.getValue().replace(InterfaceParameters.delimeter, InterfaceParameters.grid_delimeter);
					parameters.addGridRowItemsListToInterfacePackageParameters(grid, row, value);
				}
			}

		}

		@Override
		protected GridData createData(final MetaMethodControl grid) {
			return new FullRowsGridData(grid);
		}

	}

	private static abstract class GridColumnsSerializer implements IGridColumnsSerializer {

		protected abstract static class GridData {
			protected final MetaMethodControl grid;

			protected GridData(final MetaMethodControl grid) {
				this.grid = grid;
			}

			public abstract void serialize(final MetaMethodControl column, final GridColumnData columnData);

			public abstract void addToParameters(final InterfaceParameters parameters);
		}

		/**
		 * Holds one GridData per grid, keyed by the grid's control index, so grids emit in
		 * ascending index order.
		 */
		private final Map<Integer, GridData> gridsData = new TreeMap<>();

		protected GridColumnsSerializer() {
		}

		@Override
		public void serialize(final MetaMethodControl column, final GridColumnData columnData) {
			// Each column is routed to its parent grid's data, which createData builds the first
			// time that grid is seen.
			final MetaMethodControl grid = column.getParentControl();
			final int gridControlIndex = grid.getNullSafeControlIndex();
			if (!gridsData.containsKey(gridControlIndex)) {
				gridsData.put(gridControlIndex, createData(grid));
			}
			gridsData.get(gridControlIndex).serialize(column, columnData);
		}

		@Override
		public void addToParameters(final InterfaceParameters parameters) {
			for (GridData data : gridsData.values()) {
				data.addToParameters(parameters);
			}
		}

		/**
		 * Subclasses choose how one grid's changes are gathered and emitted.
		 */
		protected abstract GridData createData(final MetaMethodControl grid);

	}

	@Override
	public void process(Varchar2 exe_, Varchar2 get_) {
		// The shorter overloads here and below fill omitted arguments with typed nulls and call
		// the full form.
		process(exe_, get_, Null.toVarchar2());
	}

	@Override
	public void process(Varchar2 exe_, Varchar2 get_, Varchar2 _set_) {
		ipackage.P(exe_, get_, _set_);
	}

	@Override
	public Varchar2 result(Varchar2 p_qual) {
		return result(p_qual, Null.toNumber());
	}

	@Override
	public Varchar2 result(Varchar2 p_qual, Number _p_idx) {
		return ipackage.Q(p_qual, _p_idx);
	}

	@Override
	public void clear() {
		clear(Null.toVarchar2());
	}

	@Override
	public void clear(Varchar2 _set_) {
		ipackage.Z(_set_);
	}

	@Override
	public void requestLock(Varchar2 obj_, Varchar2 cls_, Boolean _self_,
			Boolean _chk_, Number _key_, Varchar2 _info_) {
		// The lock request arguments go to Y unchanged.
		ipackage.Y(obj_, cls_, _self_, _chk_, _key_, _info_);
	}

	@Override
	public void setValue(Varchar2 expr) {
		ipackage.setValue(expr);
	}

	@Override
	public void setBlobValue(Varchar2 expr, Blob value) {
		ipackage.setBlobValue(expr, value);
	}

	@Override
	public void setClobValue(Varchar2 expr, Clob value) {
		ipackage.setBlobValue(expr, value);
	}
	@Override
	public Varchar2 getValue(Varchar2 expr) {
		// These value getters pass the expression straight to the access object, with no
		// conversion here.
		return ipackage.getValue(expr);
	}
	@Override
	public Clob getClobValue(Varchar2 expr) {
		return ipackage.getClobValue(expr);
	}
	@Override
	public Blob getBlobValue(Varchar2 expr) {
		return ipackage.getBlobValue(expr);
	}
	
	@Override
	public Boolean getBooleanValue(Varchar2 expr) {
		return ipackage.getBooleanValue(expr);
	}
	
}
