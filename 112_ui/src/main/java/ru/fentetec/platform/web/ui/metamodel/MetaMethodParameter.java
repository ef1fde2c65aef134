/*
 * Adapts a protocol parameter record to the bindable and parameter interfaces of one MetaMethod.
 * The constructor maps the direction string and the reference-type string once each to private
 * enums, using lookup tables keyed by the platform's mapping values. An unknown direction falls
 * back to INPUT_OUTPUT and an unknown reference type to DIRECT. The qualifier is a prefix plus the
 * short name, and the prefix comes from a protected hook that MetaMethodVariable overrides.
 */
package ru.fentetec.platform.web.ui.metamodel;

import java.util.HashMap;
import java.util.Map;

import ru.fentetec.platform.core.container.orm.metamodel.ParameterDirection;
import ru.fentetec.platform.core.container.orm.metamodel.ReferenceType;
import ru.fentetec.platform.web.api.protocol.method.MethodParameter;

public class MetaMethodParameter implements IMetaMethodBindable, IMetaMethodParameter {
	/**
	 * Ends with a dot, so a qualifier looks like "%PARAM%.AMOUNT"; MetaMethod skips this prefix
	 * before it looks for the requisite separator.
	 */
	public static final String PARAMETER_QUALIFIER_PREFIX = "%PARAM%.";

	private final MetaMethod method;
	private final MethodParameter data;
	private final Direction direction;
	private final Type type;

	private static enum Direction {
		INPUT, OUTPUT, INPUT_OUTPUT;

		private static final String INPUT_DIRECTION
				= ParameterDirection.IN.getMappingValue();
		private static final String DEFAULT_DIRECTION
				= ParameterDirection.DEFAULT.getMappingValue();
		private static final String OUTPUT_DIRECTION
				= ParameterDirection.OUT.getMappingValue();
		private static final String INPUT_OUTPUT_DIRECTION
				= ParameterDirection.INOUT.getMappingValue();

		/**
		 * Declared after the four mapping strings because createDirections reads them during
		 * static initialization; moving it above them would fill the map with null keys.
		 */
		private static final Map<String, Direction> DIRECTIONS = createDirections();

		private static Map<String, Direction> createDirections() {
			Map<String, Direction> directions = new HashMap<>();
			directions.put(INPUT_DIRECTION, INPUT);
			// The default direction counts as input only.
			directions.put(DEFAULT_DIRECTION, INPUT);
			directions.put(OUTPUT_DIRECTION, OUTPUT);
			directions.put(INPUT_OUTPUT_DIRECTION, INPUT_OUTPUT);
			return directions;
		}

		public static Direction fromString(String direction) {
			if (DIRECTIONS.containsKey(direction)) {
				return DIRECTIONS.get(direction);
			} else {
				// An unknown or null direction becomes INPUT_OUTPUT, which makes both isInput and
				// isOutput true.
				return INPUT_OUTPUT;
			}
		}
	}

	private static enum Type {
		DIRECT, REFERENCE, TABLE;

		private static final String DIRECT_TYPE
				= ReferenceType.DIRECT.getMappingValue();
		private static final String REFERENCE_TYPE
				= ReferenceType.REFERENCE.getMappingValue();
		private static final String TABLE_TYPE
				= ReferenceType.TABLE.getMappingValue();
		/**
		 * Placed after the three type strings for the same static-initialization-order reason as
		 * DIRECTIONS.
		 */
		private static final Map<String, Type> TYPES = createTypes();

		private static Map<String, Type> createTypes() {
			Map<String, Type> types = new HashMap<>();
			types.put(DIRECT_TYPE, DIRECT);
			types.put(REFERENCE_TYPE, REFERENCE);
			types.put(TABLE_TYPE, TABLE);
			return types;
		}

		public static Type fromString(String type) {
			if (TYPES.containsKey(type)) {
				return TYPES.get(type);
			} else {
				// An unknown reference type becomes DIRECT, so isReference and isTable are both
				// false.
				return DIRECT;
			}
		}
	}

	public MetaMethodParameter(MetaMethod method, MethodParameter data) {
		this.method = method;
		this.data = data;
		this.direction = Direction.fromString(data.getDirection());
		this.type = Type.fromString(data.getReferenceType());
	}

	@Override
	public String getClassId() {
		return data.getClassID();
	}

	@Override
	public MetaMethod getMethod() {
		return method;
	}

	@Override
	public String getQualifier() {
		return getQualifierPrefix() + getShortName();
	}

	protected String getQualifierPrefix() {
		return PARAMETER_QUALIFIER_PREFIX;
	}

	@Override
	public boolean isReference() {
		return this.type == Type.REFERENCE;
	}

	@Override
	public boolean isTable() {
		return this.type == Type.TABLE;
	}

	@Override
	public boolean isDependent() {
		// A parameter on its own is never dependent; only requisite paths built by MetaMethod can
		// be dependent.
		return false;
	}

	@Override
	public IMetaMethodParameter getParameter() {
		return this;
	}

	@Override
	public IMetaMethodParameterRequisite getRequisite() {
		// null marks that this bindable is the parameter itself, with no requisite path.
		return null;
	}

	@Override
	public String getShortName() {
		return data.getShortName();
	}

	@Override
	public boolean isInput() {
		return directionCheck(Direction.INPUT);
	}

	@Override
	public boolean isOutput() {
		return directionCheck(Direction.OUTPUT);
	}

	/**
	 * INPUT_OUTPUT passes both checks. An OUT parameter gives isInput false and isOutput true.
	 */
	private boolean directionCheck(Direction mainDirection) {
		return direction == mainDirection || direction == Direction.INPUT_OUTPUT;
	}

	@Override
	public boolean isVariable() {
		return false;
	}
}
