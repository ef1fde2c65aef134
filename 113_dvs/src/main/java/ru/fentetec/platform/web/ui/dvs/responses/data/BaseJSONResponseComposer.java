package ru.fentetec.platform.web.ui.dvs.responses.data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.tapestry5.json.JSONArray;
import org.apache.tapestry5.json.JSONCollection;
import org.apache.tapestry5.json.JSONObject;

import ru.fentetec.platform.web.api.WebAPI;
import ru.fentetec.platform.web.ui.api.protocol.view.IViewFilterComposer;
import ru.fentetec.platform.web.ui.dvs.responses.GadgetData;
import ru.fentetec.platform.web.ui.exceptions.UIException;
import ru.fentetec.platform.web.ui.tapestry.json.JSONUtilities;
import ru.fentetec.platform.web.ui.utilities.Utilities;
import ru.fentetec.platform.web.ui.views.IDataAggregator;
import ru.fentetec.platform.web.ui.views.IRowItemsSerializer;
import ru.fentetec.platform.web.ui.views.ViewCollectionFilterComposer;
import ru.fentetec.platform.web.ui.views.ViewColumnsHolder;
import ru.fentetec.platform.web.ui.views.ViewDataLoader;

/**
 * Базовый класс для компоновщиков ответов на запросы данных для ДВС
 */
public abstract class BaseJSONResponseComposer implements IJSONResponseComposer, IDataAggregator
{
	/**
	 * Сообщение в исключении "Не задано значение параметра {0} для {1}"
	 */
	private static final String PARAMETER_NOT_SPECIFIED_FOR_ERROR_TEXT = "Не задано значение параметра %s для %s";

	/**
	 * Сообщение в исключении "Некорректное описание параметра {0} для {1}: {2}"
	 */
	private static final String BAD_PARAMETER_DESCRIPTION_FOR_ERROR_TEXT = "Некорректное описание параметра %s для %s: %s";

	/**
	 * Сообщение в исключении "Не заданы {0} для {1}"
	 */
	private static final String NO_ONE_SPECIFIED_FOR_ERROR_TEXT = "Не заданы %s для %s";

	/**
	 * Сообщение в исключении "В индикаторе должен существовать хотя бы один видимый показатель"
	 */
	private static final String ALL_INDICATORS_ARE_INVISIBLE_ERROR_TEXT = "В индикаторе должен существовать хотя бы один видимый показатель";

	/**
	 * Сообщение в исключении "В индикаторе может существовать только один видимый показатель"
	 */
	private static final String MULTIPLE_VISIBLE_INDICATORS_ERROR_TEXT = "В индикаторе может существовать только один видимый показатель";

	/**
	 * Наименование параметра TBP
	 */
	private static final String CLASS_ID_PARAMETER_NAME = "ТБП";

	/**
	 * Наименование параметра "Короткое имя представления"
	 */
	private static final String VIEW_SHORT_NAME_PARAMETER_NAME = "Короткое имя представления";

	/**
	 * Наименование параметра TBP шкалы
	 */
	private static final String SCALE_CLASS_ID_PARAMETER_NAME = "ТБП шкалы";

	/**
	 * Наименование параметра "Представление шкалы"
	 */
	private static final String SCALE_VIEW_SHORT_NAME_PARAMETER_NAME = "Представление шкалы";

	/**
	 * Наименование параметра "Алиас колонки нижней границы оценки шкалы"
	 */
	private static final String SCALE_GRADE_LOWER_BOUND_COLUMN_ALIAS_PARAMETER_NAME = "Алиас колонки нижней границы оценки шкалы";

	/**
	 * Наименование параметра "Алиас колонки верхней границы оценки шкалы"
	 */
	private static final String SCALE_GRADE_UPPER_BOUND_COLUMN_ALIAS_PARAMETER_NAME = "Алиас колонки верхней границы оценки шкалы";

	/**
	 * Наименование параметра "Алиас колонки наименования оценки шкалы"
	 */
	private static final String SCALE_GRADE_NAME_COLUMN_ALIAS_PARAMETER_NAME = "Алиас колонки наименования оценки шкалы";

	/**
	 * Наименование параметра "Алиас колонки цвета оценки шкалы"
	 */
	private static final String SCALE_GRADE_COLOR_COLUMN_ALIAS_PARAMETER_NAME = "Алиас колонки цвета оценки шкалы";

	/**
	 * Наименование параметра "Алиас колонки кода показателя шкалы"
	 */
	private static final String SCALE_INDICATOR_CODE_COLUMN_ALIAS_PARAMETER_NAME = "Алиас колонки кода показателя шкалы";

	/**
	 * Приписка к словам "гаджета для"
	 */
	protected static final String GADGET_FOR_NAME = "индикатора";

	/**
	 * Сообщение в исключении "Требуется ссылка"
	 */
	private static final String NEED_REFERENCE_ERROR_TEXT = "Требуется ссылка";

	/**
	 * Сообщение в журнале "Ошибка вычисления данных для шкалы"
	 */
	private static final String CALCULATE_SCALE_DATA_ERROR_TEXT = "Ошибка вычисления данных для шкалы";

	/**
	 * Наименование поля "fields"
	 */
	private static final String FIELDS_FIELD_NAME = "fields";

	/**
	 * Наименование поля "name"
	 */
	private static final String FIELD_NAME_FIELD_NAME = "name";

	/**
	 * Наименование поля "mapping"
	 */
	private static final String FIELD_MAPPING_FIELD_NAME = "mapping";

	/**
	 * Наименование поля "precision"
	 */
	private static final String FIELD_PRECISION_FIELD_NAME = "precision";

	/**
	 * Наименование поля "scale"
	 */
	private static final String SCALE_FIELD_NAME = "scale";

	/**
	 * Наименование поля "data"
	 */
	private static final String DATA_FIELD_NAME = "data";

	/**
	 * Наименование параметра "Алиас колонки-источника данных"
	 */
	protected static final String SOURCE_COLUMN_ALIAS_PARAMETER_NAME = "Алиас колонки-источника данных";

	/**
	 * Индекс первого видимого показателя
	 */
	protected int firstVisibleIndicatorIndex;

	/**
	 * Абстрактный класс для агрегаторов данных, которые представляют коллекцию дескрипторов
	 * 
	 * @param <T>
	 *            класс дескриптора
	 */
	protected static abstract class DescriptorsDataAggregator<T extends Object> implements IDataAggregator
	{
		/**
		 * Абстрактный класс для десериализаторов дескриптора
		 * 
		 * @param <T>
		 *            класс дескриптора
		 */
		protected static abstract class DescriptorRowItemsSerializer<T extends Object> implements
				IRowItemsSerializer
		{
			/**
			 * Дескриптор
			 */
			protected T data;

			/**
			 * Конструктор
			 */
			protected DescriptorRowItemsSerializer()
			{
				// createData runs from the base constructor, before subclass fields are
				// initialized. Implementations must not depend on their own instance fields.
				data = createData();
			}

			/**
			 * Функция для создания объекта дескриптора
			 * 
			 * @return созданный объект дескриптора
			 */
			protected abstract T createData();

			/**
			 * Получить дескриптор
			 * 
			 * @return дескриптор
			 */
			public T getData()
			{
				return data;
			}
		}

		/**
		 * Список дескрипторов
		 */
		private List<T> dataDescriptors;

		/**
		 * Конструктор
		 */
		protected DescriptorsDataAggregator()
		{
			dataDescriptors = new ArrayList<T>();
		}

		/**
		 * The cast assumes the serializer came from this aggregator's createRowItemsSerializer;
		 * any other IRowItemsSerializer fails with ClassCastException. Each call appends one
		 * descriptor, in the order the rows are delivered.
		 */
		@Override
		public void addSerializedData(IRowItemsSerializer serializer) throws UIException
		{
			dataDescriptors.add(((DescriptorRowItemsSerializer<T>) serializer).getData());
		}

		/**
		 * Получить наименование дескрипторов
		 * 
		 * @return наименование дескрипторов
		 */
		public abstract String getDescriptorsName();

		/**
		 * Получить к чему привязаны дескрипторы
		 * 
		 * @return к чему привязаны дескрипторы
		 */
		public abstract String getForName();

		/**
		 * Получить короткое имя представления
		 * 
		 * @return короткое имя представления
		 */
		public abstract String getViewShortName();

		/**
		 * Получить генератор фильтра для представления
		 * 
		 * @return генератор фильтра для представления
		 * @throws UIException
		 *             если фильтр не может быть создан
		 */
		public IViewFilterComposer getViewFilterComposer() throws UIException
		{
			// No filter by default.
			return null;
		}

		/**
		 * Получить критерий сортировки
		 * 
		 * @return критерий сортировки
		 */
		public String getOrderBy()
		{
			// No ordering by default.
			return null;
		}

		/**
		 * Получить список дескрипторов
		 * 
		 * @return список дескрипторов
		 */
		public List<T> getDescriptorsData()
		{
			return dataDescriptors;
		}

		/**
		 * Обязательно должен быть хоть один дескриптор
		 * 
		 * @return true, если обязательно должен быть хоть один дескриптор
		 *         иначе - false
		 */
		public boolean mustBeNotEmpty()
		{
			// By default a load that yields no rows is an error in createDescriptorsData.
			return true;
		}
	};

	/**
	 * Абстрактный класс, который загружает дескрипторы из коллекции
	 * 
	 * @param <T>
	 *            класс дескриптора
	 */
	protected static abstract class DescriptorsDataAggregatorForCollection<T extends Object> extends
			DescriptorsDataAggregator<T>
	{
		/**
		 * Сообщение в исключении "Идентификатор коллекции {0}"
		 */
		private static final String COLLECTION_ID_PARAMETER_NAME = "Идентификатор коллекции %s";

		/**
		 * Идентификатор коллекции
		 */
		private String collectionID;

		/**
		 * Конструктор
		 * 
		 * @param collectionID
		 *            идентификатор коллекции
		 */
		protected DescriptorsDataAggregatorForCollection(String collectionID)
		{
			this.collectionID = collectionID;
		}

		@Override
		public IViewFilterComposer getViewFilterComposer() throws UIException
		{
			// An empty collection id is reported before any query runs. The id must not be null,
			// because checkNotEmpty calls isEmpty on it.
			checkNotEmpty(this.collectionID, String.format(COLLECTION_ID_PARAMETER_NAME,
					getDescriptorsGenetiveName()), getForName());
			return new ViewCollectionFilterComposer(this.collectionID);
		}

		/**
		 * Получить наименование дескрипторов в родительном падеже
		 * 
		 * @return наименование дескрипторов в родительном падеже
		 */
		protected abstract String getDescriptorsGenetiveName();
	};

	/**
	 * Абстрактный класс, который загружает дескрипторы из коллекции, привязанные к гаджету
	 * 
	 * @param <T>
	 *            класс дескриптора
	 */
	private static abstract class GadgetDescriptorsDataAggregator<T extends Object> extends
			DescriptorsDataAggregatorForCollection<T>
	{
		/**
		 * Конструктор
		 * 
		 * @param collectionID
		 *            идентификатор коллекции
		 */
		protected GadgetDescriptorsDataAggregator(String collectionID)
		{
			super(collectionID);
		}

		@Override
		public String getForName()
		{
			return GADGET_FOR_NAME;
		}
	};

	/**
	 * Контейнер данных для дескриптора аналитического разреза
	 */
	protected static class MeasurerData
	{
		/**
		 * Алиас колонки-источника данных для аналитического разреза
		 */
		private String sourceColumnAlias;

		/**
		 * Имя колонки дескриптора аналитики в строке данных, полученной от сервера
		 */
		private String descriptorInDataColumnAlias;

		/**
		 * TBP дескриптора
		 */
		private String classID;

		/**
		 * Короткое имя представления для дескриптора
		 */
		private String viewShortName;

		/**
		 * Алиас колонки дескриптора аналитического разреза
		 */
		private String descriptorColumnAlias;

		/**
		 * Алиас колонки "собственный идентификатор"
		 */
		private String selfIDColumnAlias;

		/**
		 * Алиас колонки "идентификатор родителя"
		 */
		private String parentIDColumnAlias;

		/**
		 * Алиас колонки "наименование"
		 */
		private String nameColumnAlias;

		/**
		 * Алиас колонки "значение в шкале"
		 */
		private String valueInScaleColumnAlias;

		/**
		 * Конструктор
		 */
		public MeasurerData()
		{
			// Every field starts as an empty string, so a column absent from the row reads as
			// empty and is reported by the emptiness checks as unset.
			this.sourceColumnAlias = new String();
			this.descriptorInDataColumnAlias = new String();
			this.classID = new String();
			this.viewShortName = new String();
			this.descriptorColumnAlias = new String();
			this.selfIDColumnAlias = new String();
			this.parentIDColumnAlias = new String();
			this.nameColumnAlias = new String();
			this.valueInScaleColumnAlias = new String();
		}

		/**
		 * Получить алиас колонки-источника данных для аналитического разреза
		 * 
		 * @return алиас колонки-источника данных для аналитического разреза
		 */
		public String getSourceColumnAlias()
		{
			return this.sourceColumnAlias;
		}

		/**
		 * Задать алиас колонки-источника данных для аналитического разреза
		 * 
		 * @param sourceColumnAlias
		 *            алиас колонки-источника данных для аналитического разреза
		 */
		public void setSourceColumnAlias(String sourceColumnAlias)
		{
			this.sourceColumnAlias = sourceColumnAlias;
		}

		/**
		 * Получить имя колонки дескриптора аналитики в строке данных, полученной от сервера
		 * 
		 * @return имя колонки дескриптора аналитики в строке данных, полученной от сервера
		 */
		public String getDescriptorInDataColumnAlias()
		{
			return this.descriptorInDataColumnAlias;
		}

		/**
		 * Задать имя колонки дескриптора аналитики в строке данных, полученной от сервера
		 * 
		 * @param descriptorInDataColumnAlias
		 *            имя колонки дескриптора аналитики в строке данных, полученной от сервера
		 */
		public void setDescriptorInDataColumnAlias(String descriptorInDataColumnAlias)
		{
			this.descriptorInDataColumnAlias = descriptorInDataColumnAlias;
		}

		/**
		 * Получить TBP дескриптора
		 * 
		 * @return TBP дескриптора
		 */
		public String getClassID()
		{
			return this.classID;
		}

		/**
		 * Задать TBP дескриптора
		 * 
		 * @param classID
		 *            TBP дескриптора
		 */
		public void setClassID(String classID)
		{
			this.classID = classID;
		}

		/**
		 * Получить короткое имя представления для дескриптора
		 * 
		 * @return короткое имя представления для дескриптора
		 */
		public String getViewShortName()
		{
			return this.viewShortName;
		}

		/**
		 * Задать короткое имя представления для дескриптора
		 * 
		 * @param viewShortName
		 *            короткое имя представления для дескриптора
		 */
		public void setViewShortName(String viewShortName)
		{
			this.viewShortName = viewShortName;
		}

		/**
		 * Получить алиас колонки дескриптора аналитического разреза
		 * 
		 * @return алиас колонки дескриптора аналитического разреза
		 */
		public String getDescriptorColumnAlias()
		{
			return this.descriptorColumnAlias;
		}

		/**
		 * Задать алиас колонки дескриптора аналитического разреза
		 * 
		 * @param descriptorColumnAlias
		 *            алиас колонки дескриптора аналитического разреза
		 */
		public void setDescriptorColumnAlias(String descriptorColumnAlias)
		{
			this.descriptorColumnAlias = descriptorColumnAlias;
		}

		/**
		 * Получить алиас колонки "собственный идентификатор"
		 * 
		 * @return алиас колонки "собственный идентификатор"
		 */
		public String getSelfIDColumnAlias()
		{
			return selfIDColumnAlias;
		}

		/**
		 * Задать алиас колонки "собственный идентификатор"
		 * 
		 * @param selfIDColumnAlias
		 *            алиас колонки "собственный идентификатор"
		 */
		public void setSelfIDColumnAlias(String selfIDColumnAlias)
		{
			this.selfIDColumnAlias = selfIDColumnAlias;
		}

		/**
		 * Получить алиас колонки "идентификатор родителя"
		 * 
		 * @return алиас колонки "идентификатор родителя"
		 */
		public String getParentIDColumnAlias()
		{
			return parentIDColumnAlias;
		}

		/**
		 * Задать алиас колонки "идентификатор родителя"
		 * 
		 * @param parentIDColumnAlias
		 *            алиас колонки "идентификатор родителя"
		 */
		public void setParentIDColumnAlias(String parentIDColumnAlias)
		{
			this.parentIDColumnAlias = parentIDColumnAlias;
		}

		/**
		 * Получить алиас колонки "наименование"
		 * 
		 * @return алиас колонки "наименование"
		 */
		public String getNameColumnAlias()
		{
			return this.nameColumnAlias;
		}

		/**
		 * Задать алиас колонки "наименование"
		 * 
		 * @param nameColumnAlias
		 *            алиас колонки "наименование"
		 */
		public void setNameColumnAlias(String nameColumnAlias)
		{
			this.nameColumnAlias = nameColumnAlias;
		}

		/**
		 * Получить алиас колонки "значение в шкале"
		 * 
		 * @return алиас колонки "значение в шкале"
		 */
		public String getValueInScaleColumnAlias()
		{
			return valueInScaleColumnAlias;
		}

		/**
		 * Задать алиас колонки "значение в шкале"
		 * 
		 * @param valueInScaleColumnAlias
		 *            алиас колонки "значение в шкале"
		 */
		public void setValueInScaleColumnAlias(String valueInScaleColumnAlias)
		{
			this.valueInScaleColumnAlias = valueInScaleColumnAlias;
		}
	};

	/**
	 * Класс, который загружает из представления дескрипторы аналитических разрезов
	 */
	private static class MeasurersDataAggregator extends GadgetDescriptorsDataAggregator<MeasurerData>
	{
		/**
		 * Класс для десериализатора строки данных дескриптора аналитического разреза
		 */
		private static class MeasurerRowItemsSerializer extends DescriptorRowItemsSerializer<MeasurerData>
		{
			/**
			 * Алиаc колонки со значением алиаса колонки-источника данных
			 */
			private static final String SOURCE_COLUMN_ALIAS_COLUMN_NAME = "C_1";

			/**
			 * Алиас колонки со значением имени колонки дескриптора аналитики в строке данных, полученной
			 * от сервера
			 */
			private static final String DESCRIPTOR_IN_DATA_COLUMN_ALIAS_COLUMN_NAME = "C_2";

			/**
			 * Алиаc колонки TBP дескриптора аналитического разреза
			 */
			private static final String CLASS_ID_COLUMN_NAME = "C_3";

			/**
			 * Алиaс колонки с коротким именем представления для дескриптора аналитического разреза
			 */
			private static final String VIEW_SHORT_NAME_COLUMN_NAME = "C_4";

			/**
			 * Алиаc колонки с наименованием алиаса колонки дескриптора аналитического разреза
			 */
			private static final String DESCRIPTOR_COLUMN_ALIAS_COLUMN_NAME = "C_5";

			/**
			 * Алиаc колонки с алиасом колонки "собственный идентификатор"
			 */
			private static final String SELF_ID_COLUMN_ALIAS_COLUMN_NAME = "C_6";

			/**
			 * Алиаc колонки с алиасом колонки "идентификатор родителя"
			 */
			private static final String PARENT_ID_COLUMN_ALIAS_COLUMN_NAME = "C_7";

			/**
			 * Алиаc колонки с алиасом колонки "наименование"
			 */
			private static final String NAME_COLUMN_ALIAS_COLUMN_NAME = "C_8";

			/**
			 * Алиаc колонки с алиасом колонки "значение в шкале"
			 */
			private static final String VALUE_IN_SCALE_COLUMN_ALIAS_COLUMN_NAME = "C_10";

			/**
			 * Конструктор
			 */
			public MeasurerRowItemsSerializer()
			{
			}

			@Override
			protected MeasurerData createData()
			{
				return new MeasurerData();
			}

			@Override
			public void serialize(String columnName, String value)
			{
				// Column names are matched ignoring case, and columns not listed are ignored. C_9
				// is not read here; it only orders the rows.
				if (SOURCE_COLUMN_ALIAS_COLUMN_NAME.equalsIgnoreCase(columnName))
				{
					data.setSourceColumnAlias(Utilities.copyStringNULLSafety(value));
				}
				else if (DESCRIPTOR_IN_DATA_COLUMN_ALIAS_COLUMN_NAME.equalsIgnoreCase(columnName))
				{
					data.setDescriptorInDataColumnAlias(Utilities.copyStringNULLSafety(value));
				}
				else if (CLASS_ID_COLUMN_NAME.equalsIgnoreCase(columnName))
				{
					data.setClassID(Utilities.copyStringNULLSafety(value));
				}
				else if (VIEW_SHORT_NAME_COLUMN_NAME.equalsIgnoreCase(columnName))
				{
					data.setViewShortName(Utilities.copyStringNULLSafety(value));
				}
				else if (DESCRIPTOR_COLUMN_ALIAS_COLUMN_NAME.equalsIgnoreCase(columnName))
				{
					data.setDescriptorColumnAlias(Utilities.copyStringNULLSafety(value));
				}
				else if (SELF_ID_COLUMN_ALIAS_COLUMN_NAME.equalsIgnoreCase(columnName))
				{
					data.setSelfIDColumnAlias(Utilities.copyStringNULLSafety(value));
				}
				else if (PARENT_ID_COLUMN_ALIAS_COLUMN_NAME.equalsIgnoreCase(columnName))
				{
					data.setParentIDColumnAlias(Utilities.copyStringNULLSafety(value));
				}
				else if (NAME_COLUMN_ALIAS_COLUMN_NAME.equalsIgnoreCase(columnName))
				{
					data.setNameColumnAlias(Utilities.copyStringNULLSafety(value));
				}
				else if (VALUE_IN_SCALE_COLUMN_ALIAS_COLUMN_NAME.equalsIgnoreCase(columnName))
				{
					data.setValueInScaleColumnAlias(Utilities.copyStringNULLSafety(value));
				}
			}
		};

		/**
		 * Наименование дескрипторов аналитических разрезов
		 */
		private static final String MEASURERS_NAME = "аналитические разрезы";

		/**
		 * Наименование дескрипторов аналитических разрезов в родительном падеже множественного числа
		 */
		private static final String MEASURERS_GENETIVE_NAME = "аналитических разрезов";

		/**
		 * Короткое имя представления для получения данных дескрипторов аналитических разрезов
		 */
		private static final String MEASURERS_VIEW_SHORT_NAME = "VW_CRIT_DVS_MEAS_PROPERTIES";

		/**
		 * Критерий для сортировки дескрипторов аналитических разрезов
		 */
		private static final String MEASURERS_ORDER_BY = "C_9";

		/**
		 * Конструктор
		 * 
		 * @param collectionID
		 *            идентификатор коллекции
		 */
		public MeasurersDataAggregator(String collectionID)
		{
			super(collectionID);
		}

		@Override
		public IRowItemsSerializer createRowItemsSerializer()
		{
			return new MeasurerRowItemsSerializer();
		}

		@Override
		public String getDescriptorsName()
		{
			return MEASURERS_NAME;
		}

		@Override
		public String getViewShortName()
		{
			return MEASURERS_VIEW_SHORT_NAME;
		}

		@Override
		public String getOrderBy()
		{
			return MEASURERS_ORDER_BY;
		}

		@Override
		protected String getDescriptorsGenetiveName()
		{
			return MEASURERS_GENETIVE_NAME;
		}
	};

	/**
	 * Контейнер данных для дескриптора показателя
	 */
	private static class IndicatorData
	{
		/**
		 * Алиас колонки-источника данных для показателя
		 */
		private String sourceColumnAlias;

		/**
		 * Алиас колонки-веса источника данных для показателя
		 */
		private String sourceWeightColumnAlias;

		/**
		 * Собственный индекс
		 */
		private String selfIndex;

		/**
		 * Признак видимости
		 */
		private boolean visible;

		/**
		 * Наименование
		 */
		private String name;

		/**
		 * Короткое имя функции
		 */
		private String functionShortName;

		/**
		 * Идентификатор коллекции аргументов для функции
		 */
		private String argumentsCollectionID;

		/**
		 * Код
		 */
		private String code;

		/**
		 * Количество знаков после запятой
		 */
		private String precision;

		/**
		 * Признак сортировки по убыванию
		 */
		private boolean descSorted;

		/**
		 * Конструктор
		 */
		public IndicatorData()
		{
			// Without a visibility column the indicator stays visible, and without a sort flag it
			// sorts ascending.
			this.sourceColumnAlias = new String();
			this.sourceWeightColumnAlias = new String();
			this.selfIndex = new String();
			this.visible = true;
			this.name = new String();
			this.functionShortName = new String();
			this.argumentsCollectionID = new String();
			this.code = new String();
			this.precision = new String();
			this.descSorted = false;
		}

		/**
		 * Получить алиас колонки-источника данных для показателя
		 * 
		 * @return алиас колонки-источника данных для показателя
		 */
		public String getSourceColumnAlias()
		{
			return this.sourceColumnAlias;
		}

		/**
		 * Задать алиас колонки-источника данных для показателя
		 * 
		 * @param sourceColumnAlias
		 *            алиас колонки-источника данных для показателя
		 */
		public void setSourceColumnAlias(String sourceColumnAlias)
		{
			this.sourceColumnAlias = sourceColumnAlias;
		}

		/**
		 * Получить алиас колонки-веса источника данных для показателя
		 * 
		 * @return алиас колонки-веса источника данных для показателя
		 */
		public String getSourceWeightColumnAlias()
		{
			return this.sourceWeightColumnAlias;
		}

		/**
		 * Задать алиас колонки-веса источника данных для показателя
		 * 
		 * @param sourceWeightColumnAlias
		 *            алиас колонки-веса источника данных для показателя
		 */
		public void setSourceWeightColumnAlias(String sourceWeightColumnAlias)
		{
			this.sourceWeightColumnAlias = sourceWeightColumnAlias;
		}

		/**
		 * Получить собственный индекс
		 * 
		 * @return собственный индекс
		 */
		public String getSelfIndex()
		{
			return this.selfIndex;
		}

		/**
		 * Задать собственный индекс
		 * 
		 * @param value
		 *            собственный индекс
		 */
		public void setSelfIndex(String value)
		{
			this.selfIndex = value;
		}

		/**
		 * Получить признак видимости
		 * 
		 * @return признак видимости
		 */
		public boolean getVisible()
		{
			return this.visible;
		}

		/**
		 * Задать признак видимости
		 * 
		 * @param value
		 *            признак видимости
		 */
		public void setVisible(boolean value)
		{
			this.visible = value;
		}

		/**
		 * Получить наименование
		 * 
		 * @return наименование
		 */
		public String getName()
		{
			return this.name;
		}

		/**
		 * Задать наименование
		 * 
		 * @param value
		 *            наименование
		 */
		public void setName(String value)
		{
			this.name = value;
		}

		/**
		 * Получить короткое имя функции
		 * 
		 * @return короткое имя функции
		 */
		public String getFunctionShortName()
		{
			return this.functionShortName;
		}

		/**
		 * Задать короткое имя функции
		 * 
		 * @param value
		 *            короткое имя функции
		 */
		public void setFunctionShortName(String value)
		{
			this.functionShortName = value;
		}

		/**
		 * Получить идентификатор коллекции аргументов для функции
		 * 
		 * @return идентификатор коллекции аргументов для функции
		 */
		public String getArgumentsCollectionID()
		{
			return this.argumentsCollectionID;
		}

		/**
		 * Задать идентификатор коллекции аргументов для функции
		 * 
		 * @param collectionID
		 *            идентификатор коллекции аргументов для функции
		 */
		public void setArgumentsCollectionID(String collectionID)
		{
			this.argumentsCollectionID = collectionID;
		}

		/**
		 * Получить код
		 * 
		 * @return код
		 */
		public String getCode()
		{
			return this.code;
		}

		/**
		 * Задать код
		 * 
		 * @param value
		 *            код
		 */
		public void setCode(String value)
		{
			this.code = value;
		}

		/**
		 * Получить количество знаков после запятой
		 * 
		 * @return количество знаков после запятой
		 */
		public String getPrecision()
		{
			return this.precision;
		}

		/**
		 * Задать количество знаков после запятой
		 * 
		 * @param value
		 *            количество знаков после запятой
		 */
		public void setPrecision(String value)
		{
			this.precision = value;
		}

		/**
		 * Получить признак сортировки по убыванию
		 * 
		 * @return признак сортировки по убыванию
		 */
		public boolean isDescSorted()
		{
			return this.descSorted;
		}

		/**
		 * Задать признак сортировки по убыванию
		 * 
		 * @param isDescSorted
		 *            признак сортировки по убыванию
		 */
		public void setDescSorted(boolean isDescSorted)
		{
			this.descSorted = isDescSorted;
		}
	};

	/**
	 * Класс, который загружает из представления дескрипторы показателей
	 */
	private static class IndicatorsDataAggregator extends GadgetDescriptorsDataAggregator<IndicatorData>
	{
		/**
		 * Класс для десериализатора строки данных дескриптора показателя
		 */
		private static class IndicatorRowItemsSerializer extends DescriptorRowItemsSerializer<IndicatorData>
		{
			/**
			 * Алиаc колонки со значением алиаса колонки-источника данных
			 */
			private static final String SOURCE_COLUMN_ALIAS_COLUMN_NAME = "C_1";

			/**
			 * Алиaс колонки с алиасом колонки веса источника данных
			 */
			private static final String SOURCE_WEIGHT_COLUMN_ALIAS_COLUMN_NAME = "C_8";

			/**
			 * Алиаc колонки с собственным индексом
			 */
			private static final String SELF_INDEX_COLUMN_NAME = "C_3";

			/**
			 * Алиаc колонки с признаком невидимости
			 */
			private static final String INVISIBILITY_COLUMN_NAME = "C_5";

			/**
			 * Алиаc колонки с названием
			 */
			private static final String NAME_COLUMN_NAME = "C_4";

			/**
			 * Алиаc колонки с коротким имененм функции
			 */
			private static final String FUNCTION_SHORT_NAME_COLUMN_NAME = "C_6";

			/**
			 * Алиаc колонки с идентификатором коллекции аргументов для функции
			 */
			private static final String ARGUMENTS_COLLECTION_ID_COLUMN_NAME = "REF7";

			/**
			 * Алиаc колонки с кодом
			 */
			private static final String CODE_COLUMN_NAME = "C_9";

			/**
			 * Алиаc колонки с количеством знаков после запятой
			 */
			private static final String PRECISION_COLUMN_NAME = "C_10";

			/**
			 * Алиаc колонки с признаком сортировки по убыванию
			 */
			private static final String IS_DESC_SORTED_COLUMN_NAME = "C_11";

			/**
			 * Признак невидимости показателя
			 */
			private static final String INVISIBLE_SIGN = "1";

			/**
			 * Конструктор
			 */
			public IndicatorRowItemsSerializer()
			{
			}

			@Override
			protected IndicatorData createData()
			{
				return new IndicatorData();
			}

			@Override
			public void serialize(String columnName, String value)
			{
				if (SOURCE_COLUMN_ALIAS_COLUMN_NAME.equalsIgnoreCase(columnName))
				{
					data.setSourceColumnAlias(Utilities.copyStringNULLSafety(value));
				}
				else if (SOURCE_WEIGHT_COLUMN_ALIAS_COLUMN_NAME.equalsIgnoreCase(columnName))
				{
					data.setSourceWeightColumnAlias(Utilities.copyStringNULLSafety(value));
				}
				else if (SELF_INDEX_COLUMN_NAME.equalsIgnoreCase(columnName))
				{
					data.setSelfIndex(Utilities.copyStringNULLSafety(value));
				}
				else if (INVISIBILITY_COLUMN_NAME.equalsIgnoreCase(columnName))
				{
					// Only the value 1, ignoring case, hides the indicator. Any other value,
					// including null, leaves it visible.
					data.setVisible(!INVISIBLE_SIGN.equalsIgnoreCase(value));
				}
				else if (NAME_COLUMN_NAME.equalsIgnoreCase(columnName))
				{
					data.setName(Utilities.copyStringNULLSafety(value));
				}
				else if (FUNCTION_SHORT_NAME_COLUMN_NAME.equalsIgnoreCase(columnName))
				{
					data.setFunctionShortName(Utilities.copyStringNULLSafety(value));
				}
				else if (ARGUMENTS_COLLECTION_ID_COLUMN_NAME.equalsIgnoreCase(columnName))
				{
					data.setArgumentsCollectionID(Utilities.copyStringNULLSafety(value));
				}
				else if (CODE_COLUMN_NAME.equalsIgnoreCase(columnName))
				{
					data.setCode(Utilities.copyStringNULLSafety(value));
				}
				else if (PRECISION_COLUMN_NAME.equalsIgnoreCase(columnName))
				{
					data.setPrecision(Utilities.copyStringNULLSafety(value));
				}
				else if (IS_DESC_SORTED_COLUMN_NAME.equalsIgnoreCase(columnName))
				{
					data.setDescSorted(Utilities.convertStringToBooleanNULLSafety(value));
				}
			}
		};

		/**
		 * Наименование дескрипторов показателей
		 */
		private static final String INDICATORS_NAME = "показатели";

		/**
		 * Наименование дескрипторов показателей в родительном падеже множественного числа
		 */
		private static final String INDICATORS_GENETIVE_NAME = "показателей";

		/**
		 * Короткое имя представления для получения данных дескрипторов показателей
		 */
		private static final String INDICATORS_VIEW_SHORT_NAME = "VW_CRIT_DVS_IND_PROPERTIES";

		/**
		 * Критерий для сортировки дескрипторов показателей
		 */
		private static final String INDICATORS_ORDER_BY = IndicatorRowItemsSerializer.SELF_INDEX_COLUMN_NAME;

		/**
		 * Конструктор
		 * 
		 * @param collectionID
		 *            идентификатор коллекции
		 */
		public IndicatorsDataAggregator(String collectionID)
		{
			super(collectionID);
		}

		@Override
		public IRowItemsSerializer createRowItemsSerializer()
		{
			return new IndicatorRowItemsSerializer();
		}

		@Override
		public String getDescriptorsName()
		{
			return INDICATORS_NAME;
		}

		@Override
		public String getViewShortName()
		{
			return INDICATORS_VIEW_SHORT_NAME;
		}

		/**
		 * Rows come sorted by the self-index column. That order fixes the order of the
		 * descriptors, and with it which indicators an aggregated one may reference as arguments.
		 */
		@Override
		public String getOrderBy()
		{
			return INDICATORS_ORDER_BY;
		}

		@Override
		protected String getDescriptorsGenetiveName()
		{
			return INDICATORS_GENETIVE_NAME;
		}
	};

	/**
	 * Класс для работы с точностью
	 */
	protected static class Precision
	{
		/**
		 * Сообщение в исключении "Отрицательная точность не поддерживается"
		 */
		private static final String NEGATIVE_PRECISION_NOT_SUPPORTED_ERROR_TEXT = "Отрицательная точность не поддерживается";

		/**
		 * Точность вывода по умолчанию
		 */
		private static final int DEFAULT_OUT_PRECISION = 2;

		/**
		 * Слагаемое для точности при делении
		 */
		private static final int DIVIDE_PRECISION_ADDITION = 4;

		/**
		 * Значение точности
		 */
		private int value;

		/**
		 * Начальная инициализация точности
		 */
		private void init()
		{
			setValue(DEFAULT_OUT_PRECISION);
		}

		/**
		 * Начальная инициализация точности
		 * 
		 * @param value
		 *            начальное значение точности
		 * @throws UIException
		 *             если value отрицательное
		 */
		private void init(int value) throws UIException
		{
			if (value < 0)
			{
				throw new UIException(NEGATIVE_PRECISION_NOT_SUPPORTED_ERROR_TEXT);
			}
			this.setValue(value);
		}

		/**
		 * Задать точность
		 * 
		 * @param value
		 *            точность
		 */
		private void setValue(int value)
		{
			this.value = value;
		}

		/**
		 * Конструктор
		 */
		public Precision()
		{
			this.init();
		}

		/**
		 * Конструктор
		 * 
		 * @param value
		 *            точность в строковом представлении
		 * @exception UIException
		 *                если value имеет отрицательное значение или не является корректным числом
		 */
		public Precision(String value) throws UIException
		{
			// Null or empty text gives the default precision of 2. Otherwise the text must be a
			// non-negative integer. A parse failure is rethrown as UIException, and a negative
			// number fails in init.
			if ((value == null) || (value.isEmpty()))
			{
				this.init();
			}
			else
			{
				int intValue = 0;
				try
				{
					intValue = Integer.parseInt(value);
				}
				catch (Exception e)
				{
					throw new UIException(e.getMessage(), e);
				}
				this.init(intValue);
			}
		}

		/**
		 * Конструктор
		 * 
		 * @param value
		 *            точность
		 */
		public Precision(Precision value)
		{
			// A null source gives the default precision of 2.
			if (value == null)
			{
				this.init();
			}
			else
			{
				this.setValue(value.value);
			}
		}

		/**
		 * Получить точность для вывода
		 * 
		 * @return точность для вывода
		 */
		public int getOutPrecision()
		{
			return this.value;
		}

		/**
		 * Получить точность для деления
		 * 
		 * @return точность для деления
		 */
		public int getDividePrecision()
		{
			// Divisions keep 4 more digits than are shown, so the final rounding works from a more
			// exact quotient. Example: output precision 2 divides at scale 6.
			return this.getOutPrecision() + DIVIDE_PRECISION_ADDITION;
		}

		/**
		 * Перевести в строку
		 * 
		 * @return строковое представление точности
		 */
		@Override
		public String toString()
		{
			return Integer.toString(this.getOutPrecision());
		}
	};

	/**
	 * Класс для создания объектов-обёрток для BigDecimal, который поддерживает null
	 */
	protected static class NullableBigDecimal
	{
		/**
		 * Вспомогательный интерфейс для расчёта значений NullableBigDecimal
		 */
		private interface ICalculator
		{
			/**
			 * Рассчитать результат
			 * 
			 * @param value1
			 *            первое слагаемое, уменьшаемое, множимое, делимое
			 * @param value2
			 *            второе слагаемое, вычитаемое, множитель, делитель
			 * @return результат расчёта
			 */
			public BigDecimal calculate(BigDecimal value1, BigDecimal value2);
		};

		/**
		 * Класс для вычислений типа сложения
		 */
		private static class AddCalculator implements ICalculator
		{
			/**
			 * Конструктор
			 */
			public AddCalculator()
			{
			}

			@Override
			public BigDecimal calculate(BigDecimal value1, BigDecimal value2)
			{
				// A null operand is treated as absent: 2 + null is 2, and only null + null is
				// null.
				BigDecimal result = null;
				if ((value1 != null) && (value2 != null))
				{
					result = value1.add(value2);
				}
				else if (value1 != null)
				{
					result = value1;
				}
				else if (value2 != null)
				{
					result = value2;
				}
				return result;
			}
		};

		/**
		 * Класс для вычислений типа умножения
		 */
		private static class MultiplyCalculator implements ICalculator
		{
			/**
			 * Конструктор
			 */
			public MultiplyCalculator()
			{
			}

			@Override
			public BigDecimal calculate(BigDecimal value1, BigDecimal value2)
			{
				BigDecimal result = null;
				// Unlike addition, any null operand makes the product null.
				if ((value1 != null) && (value2 != null))
				{
					result = value1.multiply(value2);
				}
				return result;
			}
		};

		/**
		 * Класс для вычислений типа деления
		 */
		private static class DivideCalculator implements ICalculator
		{
			/**
			 * Точность
			 */
			private Precision precision;

			/**
			 * Конструктор
			 * 
			 * @param precision
			 *            точность
			 */
			public DivideCalculator(Precision precision)
			{
				this.precision = precision;
			}

			@Override
			public BigDecimal calculate(BigDecimal value1, BigDecimal value2)
			{
				BigDecimal result = null;
				// Division by zero is not raised; the result is simply null. The quotient is
				// rounded half up to getDividePrecision digits. Example: 1 / 3 at output precision
				// 2 becomes 0.333333.
				if ((value1 != null) && (value2 != null) && (value2.signum() != 0))
				{
					result = value1.divide(value2, this.precision.getDividePrecision(),
							BigDecimal.ROUND_HALF_UP);
				}
				return result;
			}
		};

		/**
		 * Класс для вычислений типа вычитания
		 */
		private static class SubtractCalculator implements ICalculator
		{
			/**
			 * Конструктор
			 */
			public SubtractCalculator()
			{
			}

			@Override
			public BigDecimal calculate(BigDecimal value1, BigDecimal value2)
			{
				BigDecimal result = null;
				// A missing operand counts as zero: 5 - null is 5 and null - 5 is -5. Only null -
				// null is null.
				if ((value1 != null) && (value2 != null))
				{
					result = value1.subtract(value2);
				}
				else if (value1 != null)
				{
					result = value1;
				}
				else if (value2 != null)
				{
					result = value2.negate();
				}
				return result;
			}
		};

		/**
		 * Значение
		 */
		private BigDecimal value;

		/**
		 * Начальная инициализация значения
		 */
		private void init(BigDecimal value)
		{
			if (value == null)
			{
				this.value = null;
			}
			else
			{
				// Adding to zero gives an equal value with a scale of at least 0, so an input such
				// as 1E+3 is held as 1000.
				this.value = BigDecimal.ZERO.add(value);
			}
		}

		/**
		 * Конструктор
		 */
		public NullableBigDecimal()
		{
			// This holds no value at all, which is not the same as zero.
			this((BigDecimal) null);
		}

		/**
		 * Конструктор
		 */
		public NullableBigDecimal(BigDecimal value)
		{
			this.init(value);
		}

		/**
		 * Конструктор
		 * 
		 * @param value
		 *            значение в строковом представлении
		 * @exception UIException
		 *                если value не является корректным числом
		 */
		public NullableBigDecimal(String value) throws UIException
		{
			BigDecimal bdValue = null;
			// Null or empty text gives a null value rather than zero. Any other text must parse as
			// a BigDecimal, or the parse exception is rethrown wrapped in UIException.
			if ((value != null) && (!value.isEmpty()))
			{
				try
				{
					bdValue = new BigDecimal(value);
				}
				catch (Exception e)
				{
					throw new UIException(e.getMessage(), e);
				}
			}
			this.init(bdValue);
		}

		/**
		 * Конструктор
		 * 
		 * @param value
		 *            значение
		 */
		public NullableBigDecimal(NullableBigDecimal value)
		{
			BigDecimal bdValue = null;
			if (value != null)
			{
				bdValue = value.value;
			}
			this.init(bdValue);
		}

		/**
		 * Рассчитать значение для указанного вычисления
		 * 
		 * @param other
		 *            другой аргумент вычисления
		 * @param calculator
		 *            вычисление
		 * @return результат вычисления
		 */
		private NullableBigDecimal calculate(NullableBigDecimal other, ICalculator calculator)
		{
			// A null other is treated like a wrapper holding null. The result is always a new
			// wrapper, and neither operand changes.
			BigDecimal otherValue = null;
			if (other != null)
			{
				otherValue = other.value;
			}
			BigDecimal resultValue = calculator.calculate(this.value, otherValue);
			return new NullableBigDecimal(resultValue);
		}

		/**
		 * Получить сумму с указанным значением
		 * 
		 * @param augend
		 *            другое слагаемое
		 * @return сумма текущего значения и значения из augend
		 */
		public NullableBigDecimal add(NullableBigDecimal augend)
		{
			return calculate(augend, new AddCalculator());
		}

		/**
		 * Получить произведение с указанным значением
		 * 
		 * @param multiplicand
		 *            множитель
		 * @return произведение текущего значения и значения из multiplicand
		 */
		public NullableBigDecimal multiply(NullableBigDecimal multiplicand)
		{
			return calculate(multiplicand, new MultiplyCalculator());
		}

		/**
		 * Получить частное от деления на указанное значение
		 * 
		 * @param divisor
		 *            делитель
		 * @param precision
		 *            точность
		 * @return частное от деления текущего значения на значение из divisor
		 */
		public NullableBigDecimal divide(NullableBigDecimal divisor, Precision precision)
		{
			return calculate(divisor, new DivideCalculator(precision));
		}

		/**
		 * Получить уменьшаемое - вычитаемое с указанным значением
		 * 
		 * @param subtrahend
		 *            вычитаемое
		 * @return уменьшаемое - вычитаемое
		 */
		public NullableBigDecimal subtract(NullableBigDecimal subtrahend)
		{
			return calculate(subtrahend, new SubtractCalculator());
		}

		/**
		 * Получить строковое представление значения
		 * 
		 * @return строковое представление значения
		 */
		public String composeString()
		{
			return composeString(new Precision());
		}

		/**
		 * Получить строковое представление значения, округлённого в соответствии с заданной точностью
		 * 
		 * @param precision
		 *            точность для округления
		 * @return строковое представление значения, округлённого в соответствии с заданной точностью
		 */
		public String composeString(Precision precision)
		{
			// A null value prints as an empty string, not as 0.
			if (this.value == null)
			{
				return new String();
			}
			else
			{
				// Rounds half up to the output precision. Example: 2.345 at precision 2 gives
				// 2.35, and 2 gives 2.00.
				return this.value.setScale(precision.getOutPrecision(), BigDecimal.ROUND_HALF_UP).toString();
			}
		}

		/**
		 * Сравнить текущий экземпляр NullableBigDecimal с заданным значением
		 * 
		 * @param other
		 *            значение для сравнения с текущим значением
		 * @param isDescSorted
		 *            признак сортировки по убыванию
		 * 
		 * @return отрицательное целое число, ноль или положительное в зависимости от результата
		 *         операции сравнения (при isDescSorted == false)
		 */
		public int compareTo(NullableBigDecimal other, boolean isDescSorted)
		{
			BigDecimal otherValue = null;
			if (other != null)
			{
				otherValue = other.value;
			}

			// Null sorts before any number in both directions. isDescSorted reverses only the
			// comparison of two actual numbers, so nulls stay first even in a descending sort.
			if ((this.value == null) && (otherValue == null))
			{
				return 0;
			}

			if (this.value == null)
			{
				return -1;
			}

			if (otherValue == null)
			{
				return 1;
			}

			int result = this.value.compareTo(otherValue);
			if (isDescSorted)
			{
				result = -result;
			}
			return result;
		}
	};

	/**
	 * Базовый класс для значения показателя
	 */
	private static class IndicatorValue implements IIndicatorValue
	{
		/**
		 * Значение
		 */
		protected NullableBigDecimal value;

		/**
		 * Конструктор
		 */
		protected IndicatorValue()
		{
			this.value = null;
		}

		/**
		 * Конструктор
		 * 
		 * @param value
		 *            значение
		 */
		public IndicatorValue(NullableBigDecimal value)
		{
			// A null argument gives a value that holds null, never a null reference, so getValue
			// never returns null for values built this way.
			this.value = new NullableBigDecimal(value);
		}

		@Override
		public NullableBigDecimal getValue()
		{
			return this.value;
		}

		@Override
		public String composeString(Precision precision)
		{
			// Reads the value through getValue, so a weighted value with a pending sum is divided
			// before formatting.
			return this.getValue().composeString(precision);
		}

		/**
		 * Plain values do not accumulate: the result carries this value and other is dropped.
		 * Every value written by an aggregation function is of this kind, so merging rows never
		 * sums calculated results; only SUM and WSUM values are combined.
		 */
		@Override
		public IIndicatorValue add(IIndicatorValue other)
		{
			return new IndicatorValue(this.value);
		}

		@Override
		public int compareTo(IIndicatorValue other, boolean isDescSorted)
		{
			NullableBigDecimal otherValue = null;
			if (other != null)
			{
				otherValue = other.getValue();
			}
			// Both sides go through getValue, so pending weighted sums are resolved before
			// comparing.
			return this.getValue().compareTo(otherValue, isDescSorted);
		}
	};

	/**
	 * Значение показателя, которое при сложении суммируется
	 */
	private static class SUMIndicatorValue extends IndicatorValue
	{
		/**
		 * Конструктор
		 */
		public SUMIndicatorValue(NullableBigDecimal value)
		{
			super(value);
		}

		@Override
		public IIndicatorValue add(IIndicatorValue other)
		{
			// The copy returned for a null other is a plain IndicatorValue, so later merges on
			// that copy keep its value instead of summing.
			if (other == null)
			{
				return super.add(other);
			}

			// A missing number on one side leaves the other unchanged; the sum is null only when
			// both sides are missing.
			return new SUMIndicatorValue(this.getValue().add(other.getValue()));
		}
	};

	/**
	 * Значение показателя, которое при сложении суммируется с учётом веса
	 */
	private static class WSUMIndicatorValue extends IndicatorValue
	{
		/**
		 * Вес
		 */
		private NullableBigDecimal weight;

		/**
		 * Точность
		 */
		private Precision precision;

		/**
		 * Сумма значение * вес
		 */
		private NullableBigDecimal sumOfMultiplications;

		/**
		 * Начальная инициализация
		 * 
		 * @param weight
		 *            начальное значение веса
		 * @param precision
		 *            точность
		 */
		private void init(NullableBigDecimal weight, Precision precision)
		{
			init(weight, precision, null);
		}

		/**
		 * Начальная инициализация
		 * 
		 * @param weight
		 *            начальное значение веса
		 * @param precision
		 *            точность
		 * @param sumOfMultiplications
		 *            начальное значение суммы значение * вес
		 */
		private void init(NullableBigDecimal weight, Precision precision,
				NullableBigDecimal sumOfMultiplications)
		{
			this.weight = new NullableBigDecimal(weight);
			this.precision = precision;
			this.sumOfMultiplications = sumOfMultiplications;
		}

		/**
		 * Конструктор
		 * 
		 * @param value
		 *            значение
		 * @param weight
		 *            вес
		 * @param precision
		 *            точность
		 */
		public WSUMIndicatorValue(NullableBigDecimal value, NullableBigDecimal weight, Precision precision)
		{
			// A value read from a row: sumOfMultiplications stays null and is recomputed from the
			// value and the weight whenever a merge needs it.
			super(value);
			init(weight, precision);
		}

		/**
		 * Конструктор
		 * 
		 * @param weight
		 *            вес
		 * @param precision
		 *            точность
		 * @param sumOfMultiplications
		 *            сумма значение * вес
		 */
		private WSUMIndicatorValue(NullableBigDecimal weight, Precision precision,
				NullableBigDecimal sumOfMultiplications)
		{
			// The implicit super() leaves value null. The pending sum is kept and divided on the
			// first read.
			init(weight, precision, new NullableBigDecimal(sumOfMultiplications));
		}

		/**
		 * Вычислить значение из суммы значение * вес и веса
		 */
		private void calculateValue()
		{
			// Only objects built by the private constructor start with a null value. They hold the
			// running sum of value * weight instead, and the first read turns it into a value as
			// that sum divided by the summed weight. Example: parts (10, weight 2) and (20, weight
			// 3) give 20 + 60 = 80 over weight 5, so 16. After the first read the pending sum is
			// dropped and the value is kept, so later reads do not divide again.
			if (this.value == null)
			{
				this.value = this.sumOfMultiplications.divide(this.weight, this.precision);
				this.sumOfMultiplications = null;
			}
		}

		@Override
		public NullableBigDecimal getValue()
		{
			calculateValue();
			return value;
		}

		/**
		 * Получить сумму значение * вес
		 * 
		 * @return сумма значение * вес
		 */
		private NullableBigDecimal getSumOfMultiplications()
		{
			// An already computed value is turned back into its product with the weight, so a
			// merged result can be merged again. Example: value 16 with weight 5 gives back 80.
			if (this.value != null)
			{
				return this.value.multiply(this.weight);
			}

			return this.sumOfMultiplications;
		}

		/**
		 * Merging two weighted values adds their weights and their value * weight products, and
		 * leaves the division to the first getValue call. If other is null or is not a weighted
		 * value, it is ignored and a copy of this one is returned, keeping either its value or its
		 * pending sum.
		 */
		@Override
		public IIndicatorValue add(IIndicatorValue other)
		{
			WSUMIndicatorValue otherValue = null;
			if ((other != null) && (other instanceof WSUMIndicatorValue))
			{
				otherValue = (WSUMIndicatorValue) other;
			}

			if (otherValue == null)
			{
				if (this.value != null)
				{
					return new WSUMIndicatorValue(this.value, this.weight, this.precision);
				}
				else
				{
					// Keeps the pending sum rather than dividing now.
					return new WSUMIndicatorValue(this.weight, this.precision,
							this.sumOfMultiplications);
				}
			}
			else
			{
				return new WSUMIndicatorValue(this.weight.add(otherValue.weight), this.precision,
						this.getSumOfMultiplications().add(otherValue.getSumOfMultiplications()));
			}
		}
	};

	/**
	 * Дескриптор показателя
	 */
	protected static class IndicatorDescriptor
	{
		/**
		 * Сообщение в исключении "Показатель с собственным индексом {0} уже использован"
		 */
		private static final String INDICATOR_WITH_SELF_INDEX_ALREADY_USED_ERROR_TEXT = "Показатель с собственным индексом %s уже использован";

		/**
		 * Приписка к слову "показателя"
		 */
		private static final String INDICATOR_FOR_NAME = "показателя %s";

		/**
		 * Наименование параметра "Алиас колонки-веса источника данных"
		 */
		private static final String SOURCE_WEIGHT_COLUMN_ALIAS_PARAMETER_NAME = "Алиас колонки-веса источника данных";

		/**
		 * Наименование параметра "Собственный индекс"
		 */
		private static final String SELF_INDEX_PARAMETER_NAME = "Собственный индекс";

		/**
		 * Наименование параметра "Наименование"
		 */
		private static final String NAME_PARAMETER_NAME = "Наименование";

		/**
		 * Наименование параметра "Функция"
		 */
		private static final String FUNCTION_SHORT_NAME_PARAMETER_NAME = "Функция";

		/**
		 * Наименование параметра "Код"
		 */
		private static final String CODE_PARAMETER_NAME = "Код";

		/**
		 * Признак, что показатель является агрегированным
		 */
		private static final String AGGREGATED_SIGN = "%A%";

		/**
		 * Короткое имя функции "SUM"
		 */
		private static final String SUM_FUNCTION_NAME = "SUM";

		/**
		 * Короткое имя функции "WSUM"
		 */
		private static final String WSUM_FUNCTION_NAME = "WSUM";

		/**
		 * Короткое имя функции "SUB"
		 */
		private static final String SUB_FUNCTION_NAME = "SUB";

		/**
		 * Короткое имя функции "RSUB"
		 */
		private static final String RSUB_FUNCTION_NAME = "RSUB";

		/**
		 * Короткое имя функции "SUM2"
		 */
		private static final String SUM2_FUNCTION_NAME = "SUM2";

		/**
		 * Короткое имя функции "MUL"
		 */
		private static final String MUL_FUNCTION_NAME = "MUL";

		/**
		 * Короткое имя функции "DIV"
		 */
		private static final String DIV_FUNCTION_NAME = "DIV";

		/**
		 * Короткое имя функции "PCT"
		 */
		private static final String PCT_FUNCTION_NAME = "PCT";

		/**
		 * Сообщение в исключении "Неизвестная функция {0}"
		 */
		private static final String UNKNOWN_FUNCTION_NAME_ERROR_TEXT = "Неизвестная функция %s";

		/**
		 * Шаблон для маппинга поля, соответствующего показателю
		 */
		private static final String INDICATOR_FIELD_MAPPING = "indicator_%s";

		/**
		 * Класс, который загружает из представления дескрипторы аргументов функции
		 */
		private static class ArgumentsDataAggregator extends DescriptorsDataAggregatorForCollection<String>
		{
			/**
			 * Класс для десериализатора строки данных дескриптора аргумента функции
			 */
			private static class ArgumentRowItemsSerializer extends DescriptorRowItemsSerializer<String>
			{
				/**
				 * Алиаc колонки со значением индекса показателя - аргумента функции
				 */
				private static final String INDEX_COLUMN_NAME = "C_2";

				/**
				 * Конструктор
				 */
				public ArgumentRowItemsSerializer()
				{
				}

				@Override
				protected String createData()
				{
					return new String();
				}

				@Override
				public void serialize(String columnName, String value)
				{
					// Each row carries one argument, the self index of a referenced indicator.
					// Rows are ordered by C_1, and that order decides which argument is the first
					// and which is the second.
					if (INDEX_COLUMN_NAME.equalsIgnoreCase(columnName))
					{
						this.data = Utilities.copyStringNULLSafety(value);
					}
				}
			};

			/**
			 * Наименование дескрипторов аргументов
			 */
			private static final String ARGUMENTS_NAME = "аргументы";

			/**
			 * Наименование дескрипторов аргументов в родительном падеже множественного числа
			 */
			private static final String ARGUMENTS_GENETIVE_NAME = "аргументов";

			/**
			 * Короткое имя представления для получения данных дескрипторов аргументов
			 */
			private static final String ARGUMENTS_VIEW_SHORT_NAME = "VW_CRIT_DVS_IND_PROP_ARG";

			/**
			 * Критерий для сортировки дескрипторов аргументов
			 */
			private static final String ARGUMENTS_ORDER_BY = "C_1";

			/**
			 * Описание индикатора, к которому привязаны аргументы
			 */
			private String indicatorForName;

			/**
			 * Конструктор
			 * 
			 * @param collectionID
			 *            идентификатор коллекции
			 * @param indicatorForName
			 *            описание индикатора, к которому привязаны аргументы
			 */
			public ArgumentsDataAggregator(String collectionID, String indicatorForName)
			{
				super(collectionID);

				this.indicatorForName = indicatorForName;
			}

			@Override
			public IRowItemsSerializer createRowItemsSerializer()
			{
				return new ArgumentRowItemsSerializer();
			}

			@Override
			public String getDescriptorsName()
			{
				return ARGUMENTS_NAME;
			}

			@Override
			public String getForName()
			{
				return this.indicatorForName;
			}

			@Override
			public String getViewShortName()
			{
				return ARGUMENTS_VIEW_SHORT_NAME;
			}

			@Override
			public String getOrderBy()
			{
				return ARGUMENTS_ORDER_BY;
			}

			@Override
			protected String getDescriptorsGenetiveName()
			{
				return ARGUMENTS_GENETIVE_NAME;
			}
		};

		/**
		 * Интерфейс функции агрегации показателя
		 */
		public interface IAggregationFunction
		{
			/**
			 * Интерфейс данных для агрегации и расчёта показателя
			 */
			public interface IAggregationFunctionData
			{
				/**
				 * Агрегировать
				 * 
				 * @param indicators
				 *            показатели
				 */
				public void aggregate(Map<String, IIndicatorValue> indicators);

				/**
				 * Вычислить значение показателя
				 * 
				 * @param indicators
				 *            показатели
				 */
				public void calculate(Map<String, IIndicatorValue> indicators);
			};

			/**
			 * Начальная инициализация
			 * 
			 * @param arguments
			 *            аргументы для функции
			 * @param existedIndicators
			 *            собственные индексы уже созданных показателей
			 * @param indicatorForName
			 *            описание индикатора, для которого рассчитываются данные
			 * @throws UIException
			 *             если аргументы не подходят для указанной функции
			 */
			public void initialize(List<String> arguments, Set<String> existedIndicators,
					String indicatorForName) throws UIException;

			/**
			 * Создать контейнер данных для агрегации и расчёта показателя
			 * 
			 * @return контейнер данных для агрегации и расчёта показателя
			 */
			public IAggregationFunctionData createData();
		};

		/**
		 * Базовый класс для функций агрегации показателей
		 */
		private static abstract class AggregationFunction implements IAggregationFunction
		{
			/**
			 * Сообщение в исключении "Недостаточно аргументов для {0}"
			 */
			private static final String NOT_ENOUGH_ARGUMENTS_FOR_ERROR_TEXT = "Недостаточно аргументов для %s";

			/**
			 * Сообщение в исключении "Использован недопустимый индекс аргумента {0}"
			 */
			private static final String USED_BAD_ARGUMENT_INDEX_ERROR_TEXT = "Использован недопустимый индекс аргумента %s";

			/**
			 * Маппинг для индикатора, агрегацию которого осуществляет данный класс
			 */
			protected String selfIndicatorMapping;

			/**
			 * Контейнер данных для агрегации и расчёта показателя
			 */
			protected abstract class AggregationFunctionData implements IAggregationFunctionData
			{
				/**
				 * Конструктор
				 */
				protected AggregationFunctionData()
				{
				}

				/**
				 * Получить значение индикатора
				 * 
				 * @param indicatorMapping
				 *            маппинг показателя
				 * @param indicators
				 *            показатели
				 * @return значение индикатора с указанным маппингом
				 */
				protected NullableBigDecimal getIndicatorValue(String indicatorMapping,
						Map<String, IIndicatorValue> indicators)
				{
					// An argument with no entry in the map reads as a null number, so calculations
					// treat it as absent instead of failing.
					if (!indicators.containsKey(indicatorMapping))
					{
						return new NullableBigDecimal();
					}

					return indicators.get(indicatorMapping).getValue();
				}
			};

			/**
			 * Конструктор
			 * 
			 * @param selfIndicatorMapping
			 *            маппинг для индикатора, агрегацию которого осуществляет данный класс
			 */
			protected AggregationFunction(String selfIndicatorMapping)
			{
				this.selfIndicatorMapping = selfIndicatorMapping;
			}

			/**
			 * Получить маппинг собственного индикатора
			 * 
			 * @return маппинг собственного индикатора
			 */
			protected String getSelfIndicatorMapping()
			{
				return this.selfIndicatorMapping;
			}

			/**
			 * Получить маппинг аргумента
			 * 
			 * @param index
			 *            индекс аргумента
			 * @param arguments
			 *            аргументы функции
			 * @param existedIndicators
			 *            собственные индексы уже созданных показателей
			 * @param indicatorForName
			 *            описание индикатора
			 * @param argumentName
			 *            имя аргумента
			 * @return маппинг аргумента с указанным индексом
			 * @throws UIException
			 *             если аргумента с указанным индексом нет
			 * @throws UIException
			 *             если аргумент с указанным индексом использует недопустимый индикатор
			 */
			protected static String getArgumentMapping(int index, List<String> arguments,
					Set<String> existedIndicators, String indicatorForName, String argumentName)
					throws UIException
			{
				// Too few arguments is an error; extra ones are ignored.
				if (arguments.size() <= index)
				{
					throw new UIException(String.format(NOT_ENOUGH_ARGUMENTS_FOR_ERROR_TEXT,
							indicatorForName));
				}

				String argumentIndex = arguments.get(index);
				checkNotEmpty(argumentIndex, argumentName, indicatorForName);

				// The argument must name an indicator that was already created, that is, one that
				// comes before this one.
				if (!existedIndicators.contains(argumentIndex))
				{
					throwBadDescriptionError(argumentName, indicatorForName,
							String.format(USED_BAD_ARGUMENT_INDEX_ERROR_TEXT, argumentIndex));
				}

				// Example: argument 2 maps to indicator_2.
				return String.format(INDICATOR_FIELD_MAPPING, argumentIndex);
			}
		};

		/**
		 * Агрегатор без операций
		 */
		private static class EmptyAggregationFunction extends AggregationFunction
		{
			/**
			 * Контейнер данных для агрегации и расчёта показателя
			 */
			private class EmptyAggregationFunctionData extends AggregationFunctionData
			{
				/**
				 * Конструктор
				 */
				public EmptyAggregationFunctionData()
				{
				}

				@Override
				public void aggregate(Map<String, IIndicatorValue> indicators)
				{
				}

				@Override
				public void calculate(Map<String, IIndicatorValue> indicators)
				{
				}
			};

			/**
			 * Конструктор
			 * 
			 * @param selfIndicatorMapping
			 *            маппинг для индикатора, агрегацию которого осуществляет данный класс
			 */
			public EmptyAggregationFunction(String selfIndicatorMapping)
			{
				super(selfIndicatorMapping);
			}

			/**
			 * Source indicators take their value straight from the row, so there is nothing to
			 * check or calculate.
			 */
			@Override
			public void initialize(List<String> arguments, Set<String> existedIndicators,
					String indicatorForName) throws UIException
			{
			}

			@Override
			public IAggregationFunctionData createData()
			{
				return new EmptyAggregationFunctionData();
			}
		};

		/**
		 * Класс для агрегаторов данных с одним аргументом
		 */
		private static abstract class AggregationFunctionWith1Argument extends AggregationFunction
		{
			/**
			 * Индекс первого аргумента
			 */
			private static final int FIRST_ARGUMENT_INDEX = 0;

			/**
			 * Имя первого аргумента
			 */
			private static final String FIRST_ARGUMENT_NAME = "Первый аргумент";

			/**
			 * Маппинг первого аргумента
			 */
			protected String firstArgumentMapping;

			/**
			 * Конструктор
			 * 
			 * @param selfIndicatorMapping
			 *            маппинг для индикатора, агрегацию которого осуществляет данный класс
			 */
			protected AggregationFunctionWith1Argument(String selfIndicatorMapping)
			{
				super(selfIndicatorMapping);
			}

			@Override
			public void initialize(List<String> arguments, Set<String> existedIndicators,
					String indicatorForName) throws UIException
			{
				// The first argument is resolved before specificInitialize. Subclasses then read
				// the entry at index 1 either as the weight (WSUM) or as the second argument.
				this.firstArgumentMapping = getArgumentMapping(FIRST_ARGUMENT_INDEX, arguments,
						existedIndicators, indicatorForName, FIRST_ARGUMENT_NAME);

				specificInitialize(arguments, existedIndicators, indicatorForName);
			}

			/**
			 * Дополнительная начальная инициализация
			 * 
			 * @param arguments
			 *            аргументы функции
			 * @param existedIndicators
			 *            собственные индексы уже созданных показателей
			 * @param indicatorForName
			 *            описание индикатора
			 * @throws UIException
			 *             если аргументы заданы некорректно
			 */
			protected void specificInitialize(List<String> arguments, Set<String> existedIndicators,
					String indicatorForName) throws UIException
			{
			}

			/**
			 * Получить маппинг первого аргумента
			 * 
			 * @return маппинг первого аргумента
			 */
			protected String getFirstArgumentMapping()
			{
				return this.firstArgumentMapping;
			}
		};

		/**
		 * Класс для агрегатора данных суммирования
		 */
		private static class SUMAggregationFunction extends AggregationFunctionWith1Argument
		{
			/**
			 * Контейнер данных для агрегации и расчёта показателя
			 */
			private class SUMAggregationFunctionData extends AggregationFunctionData
			{
				/**
				 * Сумма
				 */
				private NullableBigDecimal sum;

				/**
				 * Конструктор
				 */
				public SUMAggregationFunctionData()
				{
					super();

					this.sum = new NullableBigDecimal();
				}

				@Override
				public void aggregate(Map<String, IIndicatorValue> indicators)
				{
					// Collects this indicator's own value from each aggregated map; a missing or
					// null value leaves the sum unchanged.
					this.sum = this.sum.add(getIndicatorValue(getSelfIndicatorMapping(), indicators));
				}

				@Override
				public void calculate(Map<String, IIndicatorValue> indicators)
				{
					// The first argument is added to whatever was aggregated. With no aggregation
					// the sum starts as null, so the result is just the argument. The stored
					// result is a plain IndicatorValue and is not summed again when rows are
					// merged.
					this.sum = this.sum
							.add(getIndicatorValue(getFirstArgumentMapping(), indicators));

					indicators.put(getSelfIndicatorMapping(), new IndicatorValue(this.sum));
				}
			};

			/**
			 * Конструктор
			 * 
			 * @param selfIndicatorMapping
			 *            маппинг для индикатора, агрегацию которого осуществляет данный класс
			 */
			public SUMAggregationFunction(String selfIndicatorMapping)
			{
				super(selfIndicatorMapping);
			}

			@Override
			public IAggregationFunctionData createData()
			{
				return new SUMAggregationFunctionData();
			}
		};

		/**
		 * Класс для агрегатора данных взвешенного суммирования
		 */
		private static class WSUMAggregationFunction extends AggregationFunctionWith1Argument
		{
			/**
			 * Индекс аргумента с весом первого аргумента
			 */
			private static final int FIRST_ARGUMENT_WEIGHT_INDEX = 1;

			/**
			 * Имя первого аргумента с весом первого аргумента
			 */
			private static final String FIRST_ARGUMENT_WEIGHT_NAME = "Вес первого аргумента";

			/**
			 * Суффикс для маппинга веса
			 */
			private static final String WEIGHT_SUFFIX = "_weight";

			/**
			 * Маппинг для веса индикатора, агрегацию которого осуществляет данный класс
			 */
			private String selfIndicatorWeightMapping;

			/**
			 * Маппинг веса первого аргумента
			 */
			private String firstArgumentWeightMapping;

			/**
			 * Точность
			 */
			private Precision precision;

			/**
			 * Контейнер данных для агрегации и расчёта показателя
			 */
			private class WSUMAggregationFunctionData extends AggregationFunctionData
			{
				/**
				 * Сумма значение * вес
				 */
				private NullableBigDecimal sumOfMultiplications;

				/**
				 * Вес
				 */
				private NullableBigDecimal weight;

				/**
				 * Признак аггрегации
				 */
				private boolean wasAggregation;

				/**
				 * Конструктор
				 */
				public WSUMAggregationFunctionData()
				{
					super();

					this.sumOfMultiplications = new NullableBigDecimal();
					this.weight = new NullableBigDecimal();
					this.wasAggregation = false;
				}

				@Override
				public void aggregate(Map<String, IIndicatorValue> indicators)
				{
					NullableBigDecimal selfIndicator = getIndicatorValue(getSelfIndicatorMapping(),
							indicators);
					NullableBigDecimal selfIndicatorWeight = getIndicatorValue(
							getSelfIndicatorWeightMapping(), indicators);

					// A child that lacks either its value or its weight adds a null product, which
					// the sum skips. Its weight is still added to the total whenever the weight is
					// present.
					this.sumOfMultiplications = this.sumOfMultiplications.add(selfIndicator
							.multiply(selfIndicatorWeight));
					this.weight = this.weight.add(selfIndicatorWeight);

					this.wasAggregation = true;
				}

				@Override
				public void calculate(Map<String, IIndicatorValue> indicators)
				{
					NullableBigDecimal firstArgument = getIndicatorValue(getFirstArgumentMapping(),
							indicators);
					NullableBigDecimal firstArgumentWeight = getIndicatorValue(
							getFirstArgumentWeightMapping(), indicators);

					// After aggregation the result is the weighted mean of the children and the
					// first argument. Example: children (10, weight 2) and (20, weight 3) plus
					// argument (30, weight 5) give (20 + 60 + 150) / 10 = 23. A total weight of
					// zero leaves the value null. The summed weight is stored beside the value
					// under the _weight mapping, so a higher level can weigh this result in turn.
					if (this.wasAggregation)
					{
						this.sumOfMultiplications = this.sumOfMultiplications.add(firstArgument
								.multiply(firstArgumentWeight));
						this.weight = this.weight.add(firstArgumentWeight);

						indicators.put(getSelfIndicatorMapping(), new IndicatorValue(
								this.sumOfMultiplications.divide(this.weight, precision)));
						indicators.put(getSelfIndicatorWeightMapping(), new IndicatorValue(
								this.weight));
					}
					else
					{
						// Without any aggregate call, the first argument and its weight are passed
						// through unchanged.
						indicators.put(getSelfIndicatorMapping(), new IndicatorValue(firstArgument));
						indicators.put(getSelfIndicatorWeightMapping(), new IndicatorValue(
								firstArgumentWeight));
					}
				}
			};

			/**
			 * Конструктор
			 * 
			 * @param selfIndicatorMapping
			 *            маппинг для индикатора, агрегацию которого осуществляет данный класс
			 * @param precision
			 *            точность
			 */
			public WSUMAggregationFunction(String selfIndicatorMapping, Precision precision)
			{
				super(selfIndicatorMapping);
				// The weight mapping is derived from this indicator's mapping: indicator_3 gives
				// indicator_3_weight.
				this.selfIndicatorWeightMapping = this.selfIndicatorMapping + WEIGHT_SUFFIX;
				this.precision = precision;
			}

			@Override
			protected void specificInitialize(List<String> arguments, Set<String> existedIndicators,
					String indicatorForName) throws UIException
			{
				this.firstArgumentWeightMapping = getArgumentMapping(FIRST_ARGUMENT_WEIGHT_INDEX,
						arguments, existedIndicators, indicatorForName, FIRST_ARGUMENT_WEIGHT_NAME);
			}

			@Override
			public IAggregationFunctionData createData()
			{
				return new WSUMAggregationFunctionData();
			}

			/**
			 * Получить маппинг веса для индикатора, агрегацию которого осуществляет данный класс
			 * 
			 * @return маппинг веса для индикатора, агрегацию которого осуществляет данный класс
			 */
			private String getSelfIndicatorWeightMapping()
			{
				return this.selfIndicatorWeightMapping;
			}

			/**
			 * Получить маппинг веса первого аргумента
			 * 
			 * @return маппинг веса первого аргумента
			 */
			private String getFirstArgumentWeightMapping()
			{
				return this.firstArgumentWeightMapping;
			}
		};

		/**
		 * Класс для агрегатора данных с двумя аргументами
		 */
		private static abstract class AggregationFunctionWith2Arguments extends
				AggregationFunctionWith1Argument
		{
			/**
			 * Индекс второго аргумента
			 */
			private static final int SECOND_ARGUMENT_INDEX = 1;

			/**
			 * Имя второго аргумента
			 */
			private static final String SECOND_ARGUMENT_NAME = "Второй аргумент";

			/**
			 * Маппинг второго аргумента
			 */
			protected String secondArgumentMapping;

			/**
			 * Конструктор
			 * 
			 * @param selfIndicatorMapping
			 *            маппинг для индикатора, агрегацию которого осуществляет данный класс
			 */
			public AggregationFunctionWith2Arguments(String selfIndicatorMapping)
			{
				super(selfIndicatorMapping);
			}

			@Override
			protected void specificInitialize(List<String> arguments, Set<String> existedIndicators,
					String indicatorForName) throws UIException
			{
				this.secondArgumentMapping = getArgumentMapping(SECOND_ARGUMENT_INDEX, arguments,
						existedIndicators, indicatorForName, SECOND_ARGUMENT_NAME);
			}

			/**
			 * Получить маппинг второго аргумента
			 * 
			 * @return маппинг второго аргумента
			 */
			protected String getSecondArgumentMapping()
			{
				return this.secondArgumentMapping;
			}
		};

		/**
		 * Класс для агрегаторов данных с двумя аргументами, при которых нет возможности агрегировать дочерние
		 * показатели
		 */
		private static abstract class AggregationFunctionWith2ArgumentsCalculationOnly extends
				AggregationFunctionWith2Arguments
		{
			/**
			 * Контейнер данных для расчёта показателя
			 */
			protected abstract class AggregationFunctionWith2ArgumentsCalculationOnlyData extends
					AggregationFunctionData
			{
				/**
				 * Конструктор
				 */
				protected AggregationFunctionWith2ArgumentsCalculationOnlyData()
				{
				}

				/**
				 * Two-argument functions take nothing from children; their value is always
				 * recalculated from the arguments at the current level.
				 */
				@Override
				public void aggregate(Map<String, IIndicatorValue> indicators)
				{
				}

				@Override
				public void calculate(Map<String, IIndicatorValue> indicators)
				{
					NullableBigDecimal firstArgument = getIndicatorValue(getFirstArgumentMapping(),
							indicators);
					NullableBigDecimal secondArgument = getIndicatorValue(getSecondArgumentMapping(),
							indicators);

					// The result is stored as a plain value, so merging rows does not combine it.
					indicators.put(getSelfIndicatorMapping(), new IndicatorValue(calculate(
							firstArgument, secondArgument)));
				}

				/**
				 * Выполнить расчёт показателя
				 * 
				 * @param firstArgument
				 *            первый аргумент
				 * @param secondArgument
				 *            второй аргумент
				 * @return значение показателя
				 */
				protected abstract NullableBigDecimal calculate(NullableBigDecimal firstArgument,
						NullableBigDecimal secondArgument);
			};

			/**
			 * Конструктор
			 * 
			 * @param selfIndicatorMapping
			 *            маппинг для индикатора, агрегацию которого осуществляет данный класс
			 */
			public AggregationFunctionWith2ArgumentsCalculationOnly(String selfIndicatorMapping)
			{
				super(selfIndicatorMapping);
			}
		};

		/**
		 * Класс для агрегаторов данных вычитания
		 */
		private static class SUBAggregationFunction extends AggregationFunctionWith2ArgumentsCalculationOnly
		{
			/**
			 * Контейнер данных для расчёта показателя
			 */
			private class SUBAggregationFunctionData extends AggregationFunctionWith2ArgumentsCalculationOnlyData
			{
				/**
				 * Конструктор
				 */
				public SUBAggregationFunctionData()
				{
					super();
				}

				@Override
				protected NullableBigDecimal calculate(NullableBigDecimal firstArgument,
						NullableBigDecimal secondArgument)
				{
					// A missing side counts as zero: 5 - null is 5 and null - 5 is -5. If both are
					// missing the result is null.
					return firstArgument.subtract(secondArgument);
				}
			}

			/**
			 * Конструктор
			 * 
			 * @param selfIndicatorMapping
			 *            маппинг для индикатора, агрегацию которого осуществляет данный класс
			 */
			public SUBAggregationFunction(String selfIndicatorMapping)
			{
				super(selfIndicatorMapping);
			}

			@Override
			public IAggregationFunctionData createData()
			{
				return new SUBAggregationFunctionData();
			}
		};

		/**
		 * Класс для агрегаторов данных вычитания в процентах
		 */
		private static class RSUBAggregationFunction extends
				AggregationFunctionWith2ArgumentsCalculationOnly
		{
			/**
			 * Контейнер данных для расчёта показателя
			 */
			private class RSUBAggregationFunctionData extends
					AggregationFunctionWith2ArgumentsCalculationOnlyData
			{
				/**
				 * Конструктор
				 */
				public RSUBAggregationFunctionData()
				{
					super();
				}

				@Override
				protected NullableBigDecimal calculate(NullableBigDecimal firstArgument,
						NullableBigDecimal secondArgument)
				{
					// Relative difference in percent. Example: (120 - 100) * 100 / 100 = 20. A
					// missing first argument counts as zero and gives -100. A missing or zero
					// second argument gives null.
					return firstArgument.subtract(secondArgument)
							.multiply(new NullableBigDecimal(new BigDecimal(100)))
							.divide(secondArgument, precision);
				}
			}

			/**
			 * Точность для вычислений
			 */
			private Precision precision;

			/**
			 * Конструктор
			 * 
			 * @param selfIndicatorMapping
			 *            маппинг для индикатора, агрегацию которого осуществляет данный класс
			 * @param precision
			 *            точность
			 */
			public RSUBAggregationFunction(String selfIndicatorMapping, Precision precision)
			{
				super(selfIndicatorMapping);

				this.precision = precision;
			}

			@Override
			public IAggregationFunctionData createData()
			{
				return new RSUBAggregationFunctionData();
			}
		};

		/**
		 * Класс для агрегаторов данных сложения с вычислением
		 */
		private static class SUM2AggregationFunction extends AggregationFunctionWith2ArgumentsCalculationOnly
		{
			/**
			 * Контейнер данных для расчёта показателя
			 */
			private class SUM2AggregationFunctionData extends
					AggregationFunctionWith2ArgumentsCalculationOnlyData
			{
				/**
				 * Конструктор
				 */
				public SUM2AggregationFunctionData()
				{
					super();
				}

				@Override
				protected NullableBigDecimal calculate(NullableBigDecimal firstArgument,
						NullableBigDecimal secondArgument)
				{
					// A missing side is ignored; the result is null only when both arguments are
					// missing.
					return firstArgument.add(secondArgument);
				}
			}

			/**
			 * Конструктор
			 * 
			 * @param selfIndicatorMapping
			 *            маппинг для индикатора, агрегацию которого осуществляет данный класс
			 */
			public SUM2AggregationFunction(String selfIndicatorMapping)
			{
				super(selfIndicatorMapping);
			}

			@Override
			public IAggregationFunctionData createData()
			{
				return new SUM2AggregationFunctionData();
			}
		};

		/**
		 * Класс для агрегаторов данных умножения с вычислением
		 */
		private static class MULAggregationFunction extends AggregationFunctionWith2ArgumentsCalculationOnly
		{
			/**
			 * Контейнер данных для расчёта показателя
			 */
			private class MULAggregationFunctionData extends
					AggregationFunctionWith2ArgumentsCalculationOnlyData
			{
				/**
				 * Конструктор
				 */
				public MULAggregationFunctionData()
				{
					super();
				}

				@Override
				protected NullableBigDecimal calculate(NullableBigDecimal firstArgument,
						NullableBigDecimal secondArgument)
				{
					// The result is null if either argument is missing.
					return firstArgument.multiply(secondArgument);
				}
			}

			/**
			 * Конструктор
			 * 
			 * @param selfIndicatorMapping
			 *            маппинг для индикатора, агрегацию которого осуществляет данный класс
			 */
			public MULAggregationFunction(String selfIndicatorMapping)
			{
				super(selfIndicatorMapping);
			}

			@Override
			public IAggregationFunctionData createData()
			{
				return new MULAggregationFunctionData();
			}
		};

		/**
		 * Класс для агрегаторов данных деления
		 */
		private static class DIVAggregationFunction extends
				AggregationFunctionWith2ArgumentsCalculationOnly
		{
			/**
			 * Контейнер данных для расчёта показателя
			 */
			private class DIVAggregationFunctionData extends
					AggregationFunctionWith2ArgumentsCalculationOnlyData
			{
				/**
				 * Конструктор
				 */
				public DIVAggregationFunctionData()
				{
					super();
				}

				@Override
				protected NullableBigDecimal calculate(NullableBigDecimal firstArgument,
						NullableBigDecimal secondArgument)
				{
					// The result is null if either argument is missing or the divisor is zero. The
					// quotient keeps the division precision (output precision + 4) until it is
					// formatted.
					return firstArgument.divide(secondArgument, precision);
				}
			}

			/**
			 * Точность для вычислений
			 */
			private Precision precision;

			/**
			 * Конструктор
			 * 
			 * @param selfIndicatorMapping
			 *            маппинг для индикатора, агрегацию которого осуществляет данный класс
			 * @param precision
			 *            точность
			 */
			public DIVAggregationFunction(String selfIndicatorMapping, Precision precision)
			{
				super(selfIndicatorMapping);

				this.precision = precision;
			}

			@Override
			public IAggregationFunctionData createData()
			{
				return new DIVAggregationFunctionData();
			}
		};

		/**
		 * Класс для агрегаторов данных вычисления процентов
		 */
		private static class PCTAggregationFunction extends
				AggregationFunctionWith2ArgumentsCalculationOnly
		{
			/**
			 * Контейнер данных для расчёта показателя
			 */
			private class PCTAggregationFunctionData extends
					AggregationFunctionWith2ArgumentsCalculationOnlyData
			{
				/**
				 * Конструктор
				 */
				public PCTAggregationFunctionData()
				{
					super();
				}

				@Override
				protected NullableBigDecimal calculate(NullableBigDecimal firstArgument,
						NullableBigDecimal secondArgument)
				{
					// Share in percent. Example: 25 * 100 / 200 = 12.5, held as 12.500000 at
					// output precision 2 and shown as 12.50. A missing argument or a zero second
					// argument gives null.
					return firstArgument.multiply(new NullableBigDecimal(new BigDecimal(100)))
							.divide(secondArgument, precision);
				}
			}

			/**
			 * Точность для вычислений
			 */
			private Precision precision;

			/**
			 * Конструктор
			 * 
			 * @param selfIndicatorMapping
			 *            маппинг для индикатора, агрегацию которого осуществляет данный класс
			 * @param precision
			 *            точность
			 */
			public PCTAggregationFunction(String selfIndicatorMapping, Precision precision)
			{
				super(selfIndicatorMapping);

				this.precision = precision;
			}

			@Override
			public IAggregationFunctionData createData()
			{
				return new PCTAggregationFunctionData();
			}
		};

		/**
		 * Алиас колонки-источника данных для непосредственно показателя
		 */
		private String sourceIndicatorColumn;

		/**
		 * Алиас колонки-источника веса данных для непосредственно показателя
		 */
		private String sourceIndicatorWeightColumn;

		/**
		 * Наименование параметра
		 */
		private String name;

		/**
		 * Маппинг параметра
		 */
		private String mapping;

		/**
		 * Признак видимости
		 */
		private boolean visible;

		/**
		 * Агрегатор показателя
		 */
		private IAggregationFunction function;

		/**
		 * Код показателя
		 */
		private String code;

		/**
		 * Точность
		 */
		private Precision precision;

		/**
		 * Признак сортировки по убыванию
		 */
		private boolean descSorted;

		/**
		 * Конструктор
		 * 
		 * @param sourceIndicatorColumn
		 *            алиас колонки-источника данных для непосредственно показателя
		 * @param sourceIndicatorWeightColumn
		 *            алиас колонки-весов источника данных для непосредственно показателя
		 * @param name
		 *            наименование параметра
		 * @param mapping
		 *            маппинг параметра
		 * @param visible
		 *            признак видимости
		 * @param function
		 *            агрегатор показателя
		 * @param code
		 *            код показателя
		 * @param precision
		 *            количество знаков после запятой
		 * @param isDescSorted
		 *            признак сортировки по убыванию
		 */
		private IndicatorDescriptor(String sourceIndicatorColumn, String sourceIndicatorWeightColumn,
				String name, String mapping, boolean visible, IAggregationFunction function,
				String code, Precision precision, boolean isDescSorted)
		{
			// A null argument fails here with NullPointerException; absent columns must be passed
			// as empty strings.
			this.sourceIndicatorColumn = new String(sourceIndicatorColumn);
			this.sourceIndicatorWeightColumn = new String(sourceIndicatorWeightColumn);
			this.name = new String(name);
			this.mapping = new String(mapping);
			this.visible = visible;
			this.function = function;
			this.code = new String(code);
			// The descriptor keeps its own Precision instance; a null argument becomes the default
			// of 2.
			this.precision = new Precision(precision);
			this.descSorted = isDescSorted;
		}

		/**
		 * Получить наименование параметра
		 * 
		 * @return наименование параметра
		 */
		public String getName()
		{
			return this.name;
		}

		/**
		 * Получить маппинг параметра
		 * 
		 * @return маппинг параметра
		 */
		public String getMapping()
		{
			return this.mapping;
		}

		/**
		 * Получить признак видимости
		 * 
		 * @return признак видимости
		 */
		public boolean IsVisible()
		{
			return this.visible;
		}

		/**
		 * Получить код показателя
		 * 
		 * @return код показателя
		 * @throws UIException
		 *             если код не задан
		 */
		public String getCode() throws UIException
		{
			// The code is checked only when it is read, so an indicator without a code is accepted
			// until something asks for it.
			checkNotEmpty(this.code, CODE_PARAMETER_NAME,
					String.format(INDICATOR_FOR_NAME, this.name));
			return this.code;
		}

		/**
		 * Получить точность показателя
		 * 
		 * @return точность показателя
		 */
		public Precision getPrecision()
		{
			return this.precision;
		}

		/**
		 * Возвращает признак сортировки по убыванию
		 * 
		 * @return признак сортировки по убыванию
		 */
		public boolean isDescSorted()
		{
			return this.descSorted;
		}

		/**
		 * Добавить непосредственно показатель-источник
		 * 
		 * @param column
		 *            алиас колонки-источника данных для непосредственно показателя
		 * @param sourceIndicators
		 *            непосредственно показатели, связанные с данным дескриптором
		 */
		private static void addSourceIndicator(String column, Map<String, String> sourceIndicators)
		{
			// Aggregated indicators pass empty names and add nothing, and a column shared by
			// several indicators gets one entry. Values start empty, so a column that never
			// arrives reads as a null number.
			if (!column.isEmpty() && (!sourceIndicators.containsKey(column)))
			{
				sourceIndicators.put(column, new String());
			}
		}

		/**
		 * Добавить непосредственно показатель-источник
		 * 
		 * @param sourceIndicators
		 *            непосредственно показатели, связанные с данным дескриптором
		 */
		public void addSourceIndicator(Map<String, String> sourceIndicators)
		{
			addSourceIndicator(this.sourceIndicatorColumn, sourceIndicators);
			addSourceIndicator(this.sourceIndicatorWeightColumn, sourceIndicators);
		}

		/**
		 * Получить значение непосредственно индикатора из строки колонки с указанным именем
		 * 
		 * @param column
		 *            имя колонки
		 * @param sourceIndicators
		 *            непосредственно показатели, связанные с данным дескриптором
		 * @return строковое представление значения непосредственно индикатора из строки колонки с указанным
		 *         именем
		 */
		private static String serializeSourceIndicator(String column,
				Map<String, String> sourceIndicators)
		{
			if (sourceIndicators.containsKey(column))
			{
				return sourceIndicators.get(column);
			}

			return new String();
		}

		/**
		 * Выполнить десериализацию непосредственно показателя-источника
		 * 
		 * @param sourceIndicators
		 *            непосредственно показатели, связанные с данным дескриптором
		 * @param indicators
		 *            показатели по данным строки
		 * @throws UIException
		 *             если строковое представление показателя не является корректным числом
		 */
		public void serializeSourceIndicator(Map<String, String> sourceIndicators,
				Map<String, IIndicatorValue> indicators) throws UIException
		{
			// Aggregated indicators have an empty source column and get no entry here; their value
			// appears only after calculate. An indicator with a weight column becomes a WSUM value
			// and one without becomes a SUM value, which decides how rows are merged. An empty
			// source text gives a null number.
			if (!this.sourceIndicatorColumn.isEmpty())
			{
				NullableBigDecimal indicator = new NullableBigDecimal(serializeSourceIndicator(
						this.sourceIndicatorColumn, sourceIndicators));

				if (!this.sourceIndicatorWeightColumn.isEmpty())
				{
					NullableBigDecimal weight = new NullableBigDecimal(serializeSourceIndicator(
							this.sourceIndicatorWeightColumn, sourceIndicators));

					indicators.put(this.mapping, new WSUMIndicatorValue(indicator, weight,
							this.precision));
				}
				else
				{
					indicators.put(this.mapping, new SUMIndicatorValue(indicator));
				}
			}
		}

		/**
		 * Создать контейнер данных для агрегации и расчёта показателя
		 * 
		 * @return контейнер данных для агрегации и расчёта показателя
		 */
		public IAggregationFunction.IAggregationFunctionData createAggregationFunctionData()
		{
			return this.function.createData();
		}

		/**
		 * Создать дескриптор показателя
		 * 
		 * @param indicator
		 *            данные дескриптора
		 * @param indicatorIndex
		 *            порядковый номер показателя
		 * @param existedIndicators
		 *            собственные индексы уже созданных показателей
		 * @param dataColumns
		 *            хранилище данных колонок представления
		 * @param webAPI
		 *            WEB-интерфейс
		 * @return правильно инициализированный дескриптор показателя
		 * @throws UIException
		 *             если возникла ошибка
		 */
		public static IndicatorDescriptor createIndicatorDescriptor(IndicatorData indicator,
				int indicatorIndex, Set<String> existedIndicators, ViewColumnsHolder dataColumns,
				WebAPI webAPI) throws UIException
		{
			// Until the self index is known to be present, messages name the indicator by its
			// 1-based position from fillDescriptors. From the reassignment below on, they use the
			// self index.
			String indicatorForName = String.format(INDICATOR_FOR_NAME,
					Integer.toString(indicatorIndex));
			String selfIndex = indicator.getSelfIndex();
			checkNotEmpty(selfIndex, SELF_INDEX_PARAMETER_NAME, indicatorForName);
			// Two rows with the same self index would map to the same field, so the second one is
			// rejected.
			if (existedIndicators.contains(selfIndex))
			{
				throw new UIException(String.format(INDICATOR_WITH_SELF_INDEX_ALREADY_USED_ERROR_TEXT,
						selfIndex));
			}

			indicatorForName = String.format(INDICATOR_FOR_NAME, selfIndex);

			// Example: self index 3 maps to indicator_3, and a WSUM function also keeps its weight
			// under indicator_3_weight.
			String mapping = String.format(INDICATOR_FIELD_MAPPING, selfIndex);
			// An empty precision column gives the default of 2. A negative or non-numeric one
			// fails the whole initialization.
			Precision precision = new Precision(indicator.getPrecision());

			boolean descSorted = indicator.isDescSorted();

			String sourceColumnAlias = indicator.getSourceColumnAlias();
			String sourceIndicatorColumn = null;
			String sourceIndicatorWeightColumn = null;
			String name = indicator.getName();
			IAggregationFunction function = null;

			// A source alias equal to the literal text %A% marks an indicator calculated from
			// other indicators. The match ignores case and is not a pattern. Such an indicator has
			// no source columns: both stay empty, so it takes nothing from a row. Its name and
			// function are mandatory because there is no view column whose name could be used
			// instead.
			if (AGGREGATED_SIGN.equalsIgnoreCase(sourceColumnAlias))
			{
				sourceIndicatorColumn = new String();
				sourceIndicatorWeightColumn = new String();

				checkNotEmpty(name, NAME_PARAMETER_NAME, indicatorForName);

				String functionShortName = indicator.getFunctionShortName();
				checkNotEmpty(functionShortName, FUNCTION_SHORT_NAME_PARAMETER_NAME, indicatorForName);

				// The arguments are loaded from their own collection view. An empty collection id
				// or an empty argument list is rejected there.
				function = createAggregationFunction(
						mapping,
						precision,
						functionShortName,
						createDescriptorsData(
								new ArgumentsDataAggregator(indicator.getArgumentsCollectionID(),
										indicatorForName), webAPI), existedIndicators,
						indicatorForName);
			}
			else
			{
				ViewColumnsHolder.Column column = getViewColumn(sourceColumnAlias, dataColumns,
						SOURCE_COLUMN_ALIAS_PARAMETER_NAME, indicatorForName);

				sourceIndicatorColumn = column.getNameInView();

				// A source indicator without its own name takes the name of its view column.
				if (name.isEmpty())
				{
					name = column.getName();
				}

				// A weight column is optional. When one is given it must resolve to a view column,
				// and the row value then becomes a WSUM value instead of a SUM value.
				String sourceWeightColumnAlias = indicator.getSourceWeightColumnAlias();
				if (!sourceWeightColumnAlias.isEmpty())
				{
					sourceIndicatorWeightColumn = getColumn(sourceWeightColumnAlias, dataColumns,
							SOURCE_WEIGHT_COLUMN_ALIAS_PARAMETER_NAME, indicatorForName);
				}
				else
				{
					sourceIndicatorWeightColumn = new String();
				}

				function = new EmptyAggregationFunction(mapping);
			}

			// The self index is registered only after the function has been built. An aggregated
			// indicator can therefore reference only indicators that came before it in the loaded
			// order, and never itself. If any check above throws, the set is left unchanged.
			existedIndicators.add(selfIndex);
			return new IndicatorDescriptor(sourceIndicatorColumn, sourceIndicatorWeightColumn, name,
					mapping, indicator.getVisible(), function, indicator.getCode(), precision,
					descSorted);
		}

		/**
		 * Создать агрегатор показателя
		 * 
		 * @param selfIndicatorMapping
		 *            маппинг индикатора, для которого создаётся агрегатор
		 * @param precision
		 *            точность
		 * @param functionShortName
		 *            короткое имя функции
		 * @param arguments
		 *            аргументы функции
		 * @param existedIndicators
		 *            собственные индексы уже созданных показателей
		 * @param indicatorForName
		 *            наименование показателя
		 * @return созданный агрегатор
		 * @throws UIException
		 *             если аргументы неправильно определены
		 */
		private static IAggregationFunction createAggregationFunction(String selfIndicatorMapping,
				Precision precision, String functionShortName, List<String> arguments,
				Set<String> existedIndicators, String indicatorForName) throws UIException
		{
			IAggregationFunction function = null;
			if (SUM_FUNCTION_NAME.equalsIgnoreCase(functionShortName))
			{
				function = new SUMAggregationFunction(selfIndicatorMapping);
			}
			else if (WSUM_FUNCTION_NAME.equalsIgnoreCase(functionShortName))
			{
				function = new WSUMAggregationFunction(selfIndicatorMapping, precision);
			}
			else if (SUB_FUNCTION_NAME.equalsIgnoreCase(functionShortName))
			{
				function = new SUBAggregationFunction(selfIndicatorMapping);
			}
			else if (RSUB_FUNCTION_NAME.equalsIgnoreCase(functionShortName))
			{
				function = new RSUBAggregationFunction(selfIndicatorMapping, precision);
			}
			else if (SUM2_FUNCTION_NAME.equalsIgnoreCase(functionShortName))
			{
				function = new SUM2AggregationFunction(selfIndicatorMapping);
			}
			else if (MUL_FUNCTION_NAME.equalsIgnoreCase(functionShortName))
			{
				function = new MULAggregationFunction(selfIndicatorMapping);
			}
			else if (DIV_FUNCTION_NAME.equalsIgnoreCase(functionShortName))
			{
				function = new DIVAggregationFunction(selfIndicatorMapping, precision);
			}
			else if (PCT_FUNCTION_NAME.equalsIgnoreCase(functionShortName))
			{
				function = new PCTAggregationFunction(selfIndicatorMapping, precision);
			}

			// Names are matched ignoring case. throwBadDescriptionError always throws, so
			// initialize is never reached with a null function.
			if (function == null)
			{
				throwBadDescriptionError(FUNCTION_SHORT_NAME_PARAMETER_NAME, indicatorForName,
						String.format(UNKNOWN_FUNCTION_NAME_ERROR_TEXT, functionShortName));
			}

			function.initialize(arguments, existedIndicators, indicatorForName);
			return function;
		}
	};

	/**
	 * Класс для создания дескрипторов показателей из контейнеров данных
	 */
	private static class IndicatorDescriptorCreator implements
			IDescriptorCreator<IndicatorDescriptor, IndicatorData>
	{
		/**
		 * Множество уже существующих показателей
		 */
		private Set<String> existedIndicators;

		/**
		 * Конструктор
		 */
		public IndicatorDescriptorCreator()
		{
			this.existedIndicators = new HashSet<String>();
		}

		@Override
		public IndicatorDescriptor createDescriptor(IndicatorData indicator, int indicatorIndex,
				ViewColumnsHolder dataColumns, WebAPI webAPI) throws UIException
		{
			// One set is shared by every call on this creator. Duplicate self indexes are found
			// across the whole list, and arguments resolve only against indicators created
			// earlier.
			return IndicatorDescriptor.createIndicatorDescriptor(indicator, indicatorIndex,
					this.existedIndicators, dataColumns, webAPI);
		}
	};

	/**
	 * Класс для десериализации данных строки
	 */
	protected class DataRowItemsSerializer implements IRowItemsSerializer
	{
		/**
		 * Непосредственно показатели, связанные с данным дескриптором
		 */
		private Map<String, String> sourceIndicators;

		/**
		 * Конструктор
		 */
		protected DataRowItemsSerializer()
		{
			// The key set comes from the indicator descriptors, so instances can be created only
			// after initializeIndicators has filled indicatorsDescriptors.
			this.sourceIndicators = createSourceIndicators();
		}

		@Override
		public void serialize(String columnName, String value)
		{
			// Only columns named by some indicator are stored, and the key set never grows here.
			// Every column, stored or not, is still passed on to specificSerialize.
			if (this.sourceIndicators.containsKey(columnName))
			{
				this.sourceIndicators.put(columnName, Utilities.copyStringNULLSafety(value));
			}

			specificSerialize(columnName, value);
		}

		/**
		 * Выполнить десериализацию параметров данных строки
		 * 
		 * @param columnName
		 *            имя колонки десериализуемого значения в представлении
		 * @param value
		 *            десериализуемое значение
		 */
		protected void specificSerialize(String columnName, String value)
		{
		}

		/**
		 * Получить непосредственно показатели, связанные с данным дескриптором
		 * 
		 * @return непосредственно показатели
		 */
		public Map<String, String> getSourceIndicators()
		{
			return this.sourceIndicators;
		}
	};

	/**
	 * Логгер
	 */
	private static final Logger LOG = Logger.getLogger(BaseJSONResponseComposer.class);

	/**
	 * WEB-API
	 */
	protected WebAPI webAPI;

	/**
	 * Короткое имя представления
	 */
	protected String viewShortName;

	/**
	 * Дескрипторы индикаторов
	 */
	protected List<IndicatorDescriptor> indicatorsDescriptors;

	/**
	 * Конструктор
	 */
	protected BaseJSONResponseComposer()
	{
	}

	@Override
	public void initialize(WebAPI webAPI, GadgetData gadget) throws UIException
	{
		this.webAPI = webAPI;

		// The gadget's class id and view short name must both be non-empty before the view columns
		// are read.
		String classID = new String(gadget.getClassID());
		checkNotEmpty(classID, CLASS_ID_PARAMETER_NAME, GADGET_FOR_NAME);
		this.viewShortName = new String(gadget.getViewShortName());
		checkNotEmpty(this.viewShortName, VIEW_SHORT_NAME_PARAMETER_NAME, GADGET_FOR_NAME);

		ViewColumnsHolder dataColumns = new ViewColumnsHolder();
		dataColumns.initialize(this.webAPI, classID, this.viewShortName);

		// Runs after the data columns are known and before measurers and indicators are built from
		// them.
		specificInitialize(gadget, dataColumns);
		
		// Measurers and indicators each need a collection with at least one row; if either is
		// empty, initialization fails.
		initializeMeasurers(gadget.getMeasurersCollectionID(), dataColumns);
		initializeIndicators(gadget.getIndicatorsCollectionID(), dataColumns);
		// Scale setup runs last and does nothing unless a subclass enables it.
		initializeScale(gadget);
	}

	/**
	 * Выполнить дополнительную начальную инициализация для созданного JSON-компоновщика ответа с данными
	 * @param gadget данные гаджета-индикатора
	 * @param dataColumns хранилище данных колонок представления
	 * @throws UIException если дополнительная начальная инициализация для созданного JSON-компоновщика ответа не может быть выполнена
	 */
	protected void specificInitialize(GadgetData gadget, ViewColumnsHolder dataColumns) throws UIException {}
	
	/**
	 * Проверить, что параметр задан не как пустая строка
	 * 
	 * @param parameterValue
	 *            значение параметра
	 * @param parameterName
	 *            наименование параметра
	 * @param forName
	 *            описание чего-либо, для чего используется данный параметр
	 * @throws UIException
	 *             если параметр имеет пустое значение
	 */
	protected static void checkNotEmpty(String parameterValue, String parameterName, String forName)
			throws UIException
	{
		// Only the empty string is reported as an unset parameter; a null value fails here with
		// NullPointerException. The data containers start every text field as an empty string, so
		// fields that no row set arrive here as empty.
		if (parameterValue.isEmpty())
		{
			throw new UIException(String.format(PARAMETER_NOT_SPECIFIED_FOR_ERROR_TEXT, parameterName,
					forName));
		}
	}

	/**
	 * Получить имя в представлении колонки, обозначенной заданным алиасом
	 * 
	 * @param columnAlias
	 *            алиас заданной колонки
	 * @param columns
	 *            хранилище колонок данного представления
	 * @param parameterName
	 *            имя параметра, в котором задан алиас колонки
	 * @param forName
	 *            описание чего-либо, для чего используется данный параметр
	 * @return имя в представлении колонки, обозначенной заданным алиасом
	 * @throws UIException
	 *             если колонку не удалось получить
	 */
	protected static String getColumn(String columnAlias, ViewColumnsHolder columns, String parameterName,
			String forName) throws UIException
	{
		return getColumn(columnAlias, columns, parameterName, forName, false);
	}

	/**
	 * Получить имя в представлении колонки, обозначенной заданным алиасом
	 * 
	 * @param columnAlias
	 *            алиас заданной колонки
	 * @param columns
	 *            хранилище колонок данного представления
	 * @param parameterName
	 *            имя параметра, в котором задан алиас колонки
	 * @param forName
	 *            описание чего-либо, для чего используется данный параметр
	 * @param needReference
	 *            требуется ссылка? (да - True, нет - False)
	 * @return имя в представлении колонки (или её ссылки), обозначенной заданным алиасом
	 * @throws UIException
	 *             если колонку не удалось получить
	 * @throws UIException
	 *             если требуется ссылка, а колонка не является ссылкой
	 */
	protected static String getColumn(String columnAlias, ViewColumnsHolder columns, String parameterName,
			String forName, boolean needReference) throws UIException
	{
		ViewColumnsHolder.Column column = getViewColumn(columnAlias, columns, parameterName, forName,
				needReference);

		if (needReference)
		{
			return column.getNameReferenceInView();
		}
		else
		{
			return column.getNameInView();
		}
	}

	/**
	 * Получить колонку, обозначенную заданным алиасом
	 * 
	 * @param columnAlias
	 *            алиас заданной колонки
	 * @param columns
	 *            хранилище колонок данного представления
	 * @param parameterName
	 *            имя параметра, в котором задан алиас колонки
	 * @param forName
	 *            описание чего-либо, для чего используется данный параметр
	 * @return колонка представления
	 * @throws UIException
	 *             если колонку не удалось получить
	 */
	private static ViewColumnsHolder.Column getViewColumn(String columnAlias, ViewColumnsHolder columns,
			String parameterName, String forName) throws UIException
	{
		return getViewColumn(columnAlias, columns, parameterName, forName, false);
	}

	/**
	 * Получить колонку, обозначенную заданным алиасом
	 * 
	 * @param columnAlias
	 *            алиас заданной колонки
	 * @param columns
	 *            хранилище колонок данного представления
	 * @param parameterName
	 *            имя параметра, в котором задан алиас колонки
	 * @param forName
	 *            описание чего-либо, для чего используется данный параметр
	 * @param needReference
	 *            требуется ссылка? (да - True, нет - False)
	 * @return колонка представления
	 * @throws UIException
	 *             если колонку не удалось получить
	 * @throws UIException
	 *             если требуется ссылка, а колонка не является ссылкой
	 */
	private static ViewColumnsHolder.Column getViewColumn(String columnAlias, ViewColumnsHolder columns,
			String parameterName, String forName, boolean needReference) throws UIException
	{
		checkNotEmpty(columnAlias, parameterName, forName);

		ViewColumnsHolder.Column column = columns.getColumnByAlias(columnAlias);

		// With needReference the column must be a reference, and getColumn then returns its
		// reference name instead of its own name.
		if (needReference && !column.isReference())
		{
			throwBadDescriptionError(parameterName, forName, NEED_REFERENCE_ERROR_TEXT);
		}

		return column;
	}

	/**
	 * Выбросить ошибку некорректного описания
	 * 
	 * @param parameterName
	 *            наименование параметра
	 * @param forName
	 *            описание чего-либо, для чего используется данный параметр
	 * @param description
	 *            описание
	 * @throws UIException
	 *             исключение
	 */
	private static void throwBadDescriptionError(String parameterName, String forName, String description)
			throws UIException
	{
		throw new UIException(String.format(BAD_PARAMETER_DESCRIPTION_FOR_ERROR_TEXT, parameterName,
				forName, description));
	}

	/**
	 * Создать дескрипторы данных
	 * 
	 * @param aggregator
	 *            агрегатор дескрипторов
	 * @param webAPI
	 *            WEB-интерфейс
	 * @return дескрипторы данных
	 * @throws UIException
	 *             если произошла ошибка при создании дескрипторов
	 */
	protected static <T extends Object> List<T> createDescriptorsData(
			DescriptorsDataAggregator<T> aggregator, WebAPI webAPI) throws UIException
	{
		// The filter is built before the query, so a collection-bound aggregator with an empty id
		// fails before anything is loaded.
		ViewDataLoader.loadViewData(webAPI, aggregator.getViewShortName(), aggregator,
				aggregator.getViewFilterComposer(), aggregator.getOrderBy());

		List<T> dataDescriptors = aggregator.getDescriptorsData();
		// After loading, an empty result is rejected only when mustBeNotEmpty returns true.
		if (aggregator.mustBeNotEmpty() && dataDescriptors.isEmpty())
		{
			throw new UIException(String.format(NO_ONE_SPECIFIED_FOR_ERROR_TEXT,
					aggregator.getDescriptorsName(), aggregator.getForName()));
		}

		return dataDescriptors;
	}

	/**
	 * Выполнить начальную инициализацию дескрипторов аналитических разрезов
	 * 
	 * @param measurersCollectionID
	 *            идентификатор коллекции аналитических разрезов
	 * @param dataColumns
	 *            хранилище данных колонок представления
	 * @throws UIException
	 *             если значения разрезов некорректны
	 */
	protected void initializeMeasurers(String measurersCollectionID, ViewColumnsHolder dataColumns)
			throws UIException
	{
		initializeMeasurers(
				createDescriptorsData(new MeasurersDataAggregator(measurersCollectionID), webAPI),
				dataColumns);
	}

	/**
	 * Выполнить начальную инициализацию дескрипторов аналитических разрезов
	 * 
	 * @param measurers
	 *            созданные дескрипторы аналитических разрезов
	 * @param dataColumns
	 *            хранилище данных колонок представления
	 * @throws UIException
	 *             если дескрипторы аналитических разрезов не могут быть созданы
	 */
	protected abstract void initializeMeasurers(List<MeasurerData> measurers,
			ViewColumnsHolder dataColumns) throws UIException;

	/**
	 * Выполнить начальную инициализацию дескрипторов показателей
	 * 
	 * @param indicatorsCollectionID
	 *            идентификатор коллекции показателей
	 * @param dataColumns
	 *            хранилище данных колонок представления
	 * @throws UIException
	 *             если описания показателей некорректны
	 */
	protected void initializeIndicators(String indicatorsCollectionID, ViewColumnsHolder dataColumns)
			throws UIException
	{
		this.indicatorsDescriptors = createDescriptors(
				createDescriptorsData(new IndicatorsDataAggregator(indicatorsCollectionID), webAPI),
				new IndicatorDescriptorCreator(), dataColumns, webAPI);

		// firstVisibleIndicatorIndex is the 0-based position in indicatorsDescriptors, not the
		// self index. Example: visibility false, true, true gives 1. The second visible indicator
		// is an error only when isAcceptableOnlyOneVisibleIndicator returns true.
		int currentIndicatorIndex = 0;
		boolean isFirstVisibleFound = false;
		for (IndicatorDescriptor indDesc : this.indicatorsDescriptors)
		{
			if (indDesc.IsVisible())
			{
				if (isFirstVisibleFound)
				{
					if (isAcceptableOnlyOneVisibleIndicator())
					{
						throw new UIException(MULTIPLE_VISIBLE_INDICATORS_ERROR_TEXT);
					}
				}
				else
				{
					this.firstVisibleIndicatorIndex = currentIndicatorIndex;
					isFirstVisibleFound = true;
				}
			}
			
			currentIndicatorIndex++;
		}

		// At least one visible indicator is always required.
		if (!isFirstVisibleFound)
		{
			throw new UIException(ALL_INDICATORS_ARE_INVISIBLE_ERROR_TEXT);
		}
	}

	/**
	 * Допустим ли только один видимый показатель?
	 * @return true, если ожидается, что будет только один видимый показатель.
	 */
	protected boolean isAcceptableOnlyOneVisibleIndicator()
	{
		// Returning true limits the gadget to exactly one visible indicator.
		return false;
	}
	
	/**
	 * Вспомогательный интерфейс для создания дескрипторов из контейнеров данных
	 * 
	 * @param <Descriptor>
	 *            класс дескриптора
	 * @param <DescriptorData>
	 *            класс контейнера данных дескриптора
	 */
	protected interface IDescriptorCreator<Descriptor, DescriptorData extends Object>
	{
		/**
		 * Создать дескриптор
		 * 
		 * @param indicator
		 *            данные дескриптора
		 * @param indicatorIndex
		 *            порядковый номер дескриптора
		 * @param dataColumns
		 *            хранилище данных колонок представления
		 * @param webAPI
		 *            WEB-интерфейс
		 * @return правильно инициализированный дескриптор
		 * @throws UIException
		 *             если возникла ошибка
		 */
		public Descriptor createDescriptor(DescriptorData indicator, int indicatorIndex,
				ViewColumnsHolder dataColumns, WebAPI webAPI) throws UIException;
	}

	/**
	 * Создать дескрипторы данных
	 * 
	 * @param dataDescriptors
	 *            данные дескрипторов показателей
	 * @param creator
	 *            вспомогательный класс для создания дескрипторов
	 * @param dataColumns
	 *            хранилище данных колонок представления
	 * @param webAPI
	 *            WEB-интерфейс
	 * @return дескрипторы данных
	 * @throws UIException
	 *             если произошла ошибка при создании дескрипторов
	 */
	protected static <Descriptor, DescriptorData extends Object> List<Descriptor> createDescriptors(
			List<DescriptorData> dataDescriptors,
			IDescriptorCreator<Descriptor, DescriptorData> creator, ViewColumnsHolder dataColumns,
			WebAPI webAPI) throws UIException
	{
		List<Descriptor> descriptors = new ArrayList<Descriptor>();
		fillDescriptors(dataDescriptors, descriptors, creator, dataColumns, webAPI);

		return descriptors;
	}

	/**
	 * Заполнить дескрипторы
	 * 
	 * @param dataDescriptors
	 *            данные дескрипторов показателей
	 * @param descriptors
	 *            список показателей
	 * @param creator
	 *            вспомогательный класс для создания дескрипторов
	 * @param dataColumns
	 *            хранилище данных колонок представления
	 * @param webAPI
	 *            WEB-интерфейс
	 * @throws UIException
	 *             если произошла ошибка при создании дескрипторов
	 */
	protected static <Descriptor, DescriptorData extends Object> void fillDescriptors(
			List<DescriptorData> dataDescriptors, List<Descriptor> descriptors,
			IDescriptorCreator<Descriptor, DescriptorData> creator, ViewColumnsHolder dataColumns,
			WebAPI webAPI) throws UIException
	{
		int descriptorIndex = 0;
		Iterator<DescriptorData> itDataDescriptors = dataDescriptors.iterator();
		while (itDataDescriptors.hasNext())
		{
			// Incremented before use, so positions in messages start at 1.
			++descriptorIndex;
			descriptors.add(creator.createDescriptor(itDataDescriptors.next(), descriptorIndex,
					dataColumns, webAPI));
		}
	}

	/**
	 * Выполнить начальную инициализация данных шкалы
	 * 
	 * @param gadget
	 *            гаджет
	 * @throws UIException
	 *             если начальная инициализация данных шкалы не удалась
	 */
	protected void initializeScale(GadgetData gadget) throws UIException
	{
		// Subclasses that do not enable the scale skip the checks below as well.
		if (!needInitializeScale())
		{
			return;
		}

		String scaleClassID = gadget.getScaleClassID();
		if (isScaleMustExist())
		{
			checkNotEmpty(scaleClassID, SCALE_CLASS_ID_PARAMETER_NAME, GADGET_FOR_NAME);
		}

		String scaleViewShortName = gadget.getScaleViewShortName();
		if (isScaleMustExist())
		{
			checkNotEmpty(scaleViewShortName, SCALE_VIEW_SHORT_NAME_PARAMETER_NAME, GADGET_FOR_NAME);
		}

		// When the scale is not required, an empty class id or view name skips the scale without
		// error. Once both are given, all five column aliases must be set.
		if ((scaleClassID.isEmpty()) || (scaleViewShortName.isEmpty()))
		{
			return;
		}
		else
		{
			ViewColumnsHolder scaleColumns = new ViewColumnsHolder();
			scaleColumns.initialize(this.webAPI, scaleClassID, scaleViewShortName);

			String scaleGradeLowerBoundColumn = getColumn(gadget.getScaleGradeLowerBoundColumnAlias(),
					scaleColumns, SCALE_GRADE_LOWER_BOUND_COLUMN_ALIAS_PARAMETER_NAME, GADGET_FOR_NAME);
			String scaleGradeUpperBoundColumn = getColumn(gadget.getScaleGradeUpperBoundColumnAlias(),
					scaleColumns, SCALE_GRADE_UPPER_BOUND_COLUMN_ALIAS_PARAMETER_NAME, GADGET_FOR_NAME);
			String scaleGradeNameColumn = getColumn(gadget.getScaleGradeNameColumnAlias(), scaleColumns,
					SCALE_GRADE_NAME_COLUMN_ALIAS_PARAMETER_NAME, GADGET_FOR_NAME);
			String scaleGradeColorColumn = getColumn(gadget.getScaleGradeColorColumnAlias(), scaleColumns,
					SCALE_GRADE_COLOR_COLUMN_ALIAS_PARAMETER_NAME, GADGET_FOR_NAME);
			String scaleIndicatorCodeColumn = getColumn(gadget.getScaleIndicatorCodeColumnAlias(),
					scaleColumns, SCALE_INDICATOR_CODE_COLUMN_ALIAS_PARAMETER_NAME, GADGET_FOR_NAME);

			initializeScale(gadget, scaleViewShortName, scaleColumns, scaleGradeLowerBoundColumn,
					scaleGradeUpperBoundColumn, scaleGradeNameColumn, scaleGradeColorColumn,
					scaleIndicatorCodeColumn);
		}
	}

	/**
	 * Выполнить начальную инициализация данных шкалы
	 * 
	 * @param gadget
	 *            гаджет
	 * @param scaleViewShortName
	 *            короткое имя представления данных шкалы
	 * @param scaleColumns
	 *            хранилище колонок шкалы
	 * @param scaleGradeLowerBoundColumn
	 *            колонка нижней границы оценки показателей шкалы
	 * @param scaleGradeUpperBoundColumn
	 *            колонка верхней границы оценки показателей шкалы
	 * @param scaleGradeNameColumn
	 *            колонка наименования оценки показателей шкалы
	 * @param scaleGradeColorColumn
	 *            колонка цвета оценки показателей шкалы
	 * @param scaleIndicatorCodeColumn
	 *            колонка кода показателей шкалы
	 * @throws UIException
	 *             если начальная инициализация данных шкалы не удалась
	 */
	protected void initializeScale(GadgetData gadget, String scaleViewShortName,
			ViewColumnsHolder scaleColumns, String scaleGradeLowerBoundColumn,
			String scaleGradeUpperBoundColumn, String scaleGradeNameColumn, String scaleGradeColorColumn,
			String scaleIndicatorCodeColumn) throws UIException
	{
	}

	/**
	 * Необходимо ли выполнять инициализацию данных шкалы
	 * 
	 * @return true, если необходимо выполнять инициализацию данных шкалы иначе - false
	 */
	protected boolean needInitializeScale()
	{
		return false;
	}

	/**
	 * Должна ли существовать шкала
	 * 
	 * @return true, если должна существовать шкала иначе - false
	 */
	protected boolean isScaleMustExist()
	{
		return false;
	}

	@Override
	public void serializeData(String date, String dateBegin) throws UIException
	{
		// beforeSerializeData runs before any row arrives. Rows are then passed to this object as
		// the data aggregator.
		beforeSerializeData();
		ViewDataLoader.loadViewData(this.webAPI, this.viewShortName, this,
				createViewFilterComposer(date, dateBegin));
	}

	/**
	 * Выполнить операции с данными перед их десериализацией
	 * 
	 * @throws UIException
	 *             если десериализовать данные нельзя
	 */
	protected void beforeSerializeData() throws UIException
	{
	}

	/**
	 * Создать генератор фильтра для представления
	 * 
	 * @param date
	 *            дата
	 * @param dateBegin
	 *            дата начала
	 * @return генератор фильтра для представления
	 */
	protected IViewFilterComposer createViewFilterComposer(String date, String dateBegin)
	{
		// No filter by default, so the whole view is loaded; date and dateBegin are used only by
		// overrides.
		return null;
	}

	/**
	 * Создать группу непосредственно показателей
	 * 
	 * @return группа непосредственно показателей
	 */
	protected Map<String, String> createSourceIndicators()
	{
		// Hidden indicators add their columns too, so they can still feed calculations.
		Map<String, String> sourceIndicators = new HashMap<String, String>();

		Iterator<IndicatorDescriptor> itIndicatorsDescriptors = this.indicatorsDescriptors.iterator();
		while (itIndicatorsDescriptors.hasNext())
		{
			IndicatorDescriptor indicatorDescriptor = itIndicatorsDescriptors.next();

			indicatorDescriptor.addSourceIndicator(sourceIndicators);
		}

		return sourceIndicators;
	}

	/**
	 * Десериализовать данные показателей
	 * 
	 * @param serializer
	 *            десериализатор данных
	 * @return показатели строки
	 * @throws UIException
	 *             если показатели не удалось десериализовать
	 */
	private Map<String, IIndicatorValue> serializeSourceIndicators(DataRowItemsSerializer serializer)
			throws UIException
	{
		Map<String, IIndicatorValue> indicators = new HashMap<String, IIndicatorValue>();
		Map<String, String> sourceIndicators = serializer.getSourceIndicators();

		Iterator<IndicatorDescriptor> itIndicatorsDescriptors = this.indicatorsDescriptors.iterator();
		while (itIndicatorsDescriptors.hasNext())
		{
			IndicatorDescriptor indicatorDescriptor = itIndicatorsDescriptors.next();

			indicatorDescriptor.serializeSourceIndicator(sourceIndicators, indicators);
		}

		return indicators;
	}

	/**
	 * Десериализовать данные показателей
	 * 
	 * @param existedIndicators
	 *            показатели из уже десериализованных данных
	 * @param serializer
	 *            десериализатор данных
	 * @return показатели строки с учётом уже десериализованных данных
	 * @throws UIException
	 *             если показатели не удалось десериализовать
	 */
	protected Map<String, IIndicatorValue> serializeSourceIndicators(
			Map<String, IIndicatorValue> existedIndicators, DataRowItemsSerializer serializer)
			throws UIException
	{
		// When existedIndicators is null or empty, the new row's map is returned and the argument
		// is left untouched. Callers must therefore keep the returned map, not the one they passed
		// in. Otherwise the argument is updated in place and returned. Keys present in both maps
		// are merged with the new row's value as receiver, so SUM values add and WSUM values pool
		// their weights. Keys found only in the existing map are kept as they are.
		Map<String, IIndicatorValue> addedIndicators = serializeSourceIndicators(serializer);

		if ((existedIndicators != null) && (!existedIndicators.isEmpty()))
		{
			Set<Map.Entry<String, IIndicatorValue>> entries = addedIndicators.entrySet();
			Iterator<Map.Entry<String, IIndicatorValue>> it = entries.iterator();

			Map.Entry<String, IIndicatorValue> entry = null;
			String key = null;
			IIndicatorValue value = null;

			while (it.hasNext())
			{
				entry = it.next();

				key = entry.getKey();
				value = entry.getValue();

				if (existedIndicators.containsKey(key))
				{
					existedIndicators.put(key, value.add(existedIndicators.get(key)));
				}
				else
				{
					existedIndicators.put(key, value);
				}
			}

			return existedIndicators;
		}
		else
		{
			return addedIndicators;
		}
	}

	/**
	 * Выполнить расчёт значений показателей
	 * 
	 * @param indicators
	 *            показатели
	 */
	protected void calculate(Map<String, IIndicatorValue> indicators)
	{
		// Each descriptor gets fresh function data and goes straight to calculate, with no
		// aggregate step. SUM then stores its first argument unchanged, and WSUM takes its branch
		// for no aggregation. Descriptors run in list order and write their results back into the
		// same map. An aggregated indicator therefore reads the already calculated values of the
		// indicators it references, which createIndicatorDescriptor only allows from earlier
		// descriptors.
		Iterator<IndicatorDescriptor> itIndicatorsDescriptors = this.indicatorsDescriptors.iterator();
		while (itIndicatorsDescriptors.hasNext())
		{
			IndicatorDescriptor indicatorDescriptor = itIndicatorsDescriptors.next();

			IndicatorDescriptor.IAggregationFunction.IAggregationFunctionData aggregationFunctionData = indicatorDescriptor
					.createAggregationFunctionData();
			aggregationFunctionData.calculate(indicators);
		}
	}

	/**
	 * Выполнить агрегацию и отработку агрегатов
	 */
	protected abstract void aggregateAndCalculate();

	@Override
	public JSONObject composeResponse() throws UIException
	{
		// Runs before the scale and data steps so that both work on calculated values.
		aggregateAndCalculate();

		try
		{
			calculateScale();
		}
		catch (Exception e)
		{
			// Записываем в лог и пробрасываем исключение дальше
			LOG.error(CALCULATE_SCALE_DATA_ERROR_TEXT, e);
			throw new UIException(e.getMessage(), e);
		}

		JSONObject response = new JSONObject();

		JSONArray fieldsArray = new JSONArray();
		composeFieldsArray(fieldsArray);
		response.put(FIELDS_FIELD_NAME, fieldsArray);

		// The scale key appears only when a subclass returns an array.
		JSONArray scaleArray = composeScale();
		if (scaleArray != null)
		{
			response.put(SCALE_FIELD_NAME, scaleArray);
		}

		JSONCollection data = createData();
		composeData(data);
		response.put(DATA_FIELD_NAME, data);

		// Runs last, after fields, scale and data are already in the response.
		addSpecificResponseData(response);

		return response;
	}

	/**
	 * Вычислить шкалу
	 * 
	 * @throws UIException
	 *             в случае ошибки
	 */
	protected void calculateScale() throws UIException
	{
	}

	/**
	 * Создать список полей, которые будут передаваться на клиент
	 * 
	 * @param fieldsArray
	 *            список полей выборки
	 */
	protected abstract void composeFieldsArray(JSONArray fieldsArray);

	/**
	 * Создать объект для поля на основе наименования и маппинга поля
	 * 
	 * @param name
	 *            наименование поля
	 * @param mapping
	 *            маппинг поля
	 * @return объект, соответсвующий полю
	 */
	protected static JSONObject createFieldObject(String name, String mapping)
	{
		JSONObject fieldObject = new JSONObject();
		fieldObject.put(FIELD_NAME_FIELD_NAME, name);
		fieldObject.put(FIELD_MAPPING_FIELD_NAME, mapping);

		return fieldObject;
	}

	/**
	 * Создать объект для поля на основе наименования, маппинга и показателя
	 * 
	 * @param name
	 *            наименование поля
	 * @param mapping
	 *            маппинг поля
	 * @param precision
	 *            количество знаков после запятой
	 * @return объект, соответсвующий полю
	 */
	protected static JSONObject createIndicatorFieldObject(String name, String mapping,
			Precision precision)
	{
		JSONObject fieldObject = createFieldObject(name, mapping);
		// Precision is sent as text, for example "2".
		fieldObject.put(FIELD_PRECISION_FIELD_NAME, precision.toString());

		return fieldObject;
	}

	/**
	 * Заполнить данные шкалы
	 * 
	 * @return массив данных шкалы
	 */
	protected JSONArray composeScale()
	{
		return null;
	}

	/**
	 * Добавление в поля из всех видимых индикаторов
	 * 
	 * @param fieldsArray
	 *            массив полей
	 */
	protected void addIndicatorsFields(JSONArray fieldsArray)
	{
		// Only visible indicators are listed here; the overload for a single descriptor adds it
		// whatever its visibility.
		Iterator<IndicatorDescriptor> itIndicatorsDescriptors = this.indicatorsDescriptors.iterator();
		while (itIndicatorsDescriptors.hasNext())
		{
			IndicatorDescriptor indicatorDescriptor = itIndicatorsDescriptors.next();

			addIndicatorField(true, indicatorDescriptor, fieldsArray);
		}
	}

	/**
	 * Добавить поле с данными показателя в массив полей
	 * 
	 * @param indicatorDescriptor
	 *            данные показателя
	 * @param fieldsArray
	 *            массив полей
	 */
	protected void addIndicatorField(IndicatorDescriptor indicatorDescriptor, JSONArray fieldsArray)
	{
		addIndicatorField(false, indicatorDescriptor, fieldsArray);
	}

	/**
	 * Добавить поле с данными показателя в массив полей
	 * 
	 * @param checkVisibility
	 *            проверять ли признак видимости показателя
	 * @param indicatorDescriptor
	 *            данные показателя
	 * @param fieldsArray
	 *            массив полей
	 */
	private void addIndicatorField(boolean checkVisibility, IndicatorDescriptor indicatorDescriptor,
			JSONArray fieldsArray)
	{
		if ((!checkVisibility) || (indicatorDescriptor.IsVisible()))
		{
			fieldsArray.put(createIndicatorFieldObject(indicatorDescriptor.getName(),
					indicatorDescriptor.getMapping(), indicatorDescriptor.getPrecision()));
		}
	}

	/**
	 * Создать коллекцию данных
	 * 
	 * @return коллекция данных
	 */
	protected JSONCollection createData()
	{
		// A JSON array by default; an override may return an object, which composeData must then
		// fill.
		return new JSONArray();
	}

	/**
	 * Выполнить заполнение данных рассчитанными показателями
	 * 
	 * @param data
	 *            заполняемые данные
	 * @throws UIException
	 *             в случае ошибки
	 */
	protected abstract void composeData(JSONCollection data) throws UIException;

	/**
	 * Добавить специфичные для конкретного компоновщика ответа данные
	 * 
	 * @param response
	 *            ответ
	 */
	protected void addSpecificResponseData(JSONObject response)
	{
	}

	/**
	 * Добавить значения всех видимых индикаторов в объект данных
	 * 
	 * @param indicators
	 *            группа вычисленных индикаторов
	 * @param dataObject
	 *            объект данных
	 */
	protected void addIndicatorsValues(Map<String, IIndicatorValue> indicators, JSONObject dataObject)
	{
		Iterator<IndicatorDescriptor> itIndicatorsDescriptors = this.indicatorsDescriptors.iterator();
		while (itIndicatorsDescriptors.hasNext())
		{
			IndicatorDescriptor indicatorDescriptor = itIndicatorsDescriptors.next();

			addIndicatorValue(true, indicatorDescriptor, indicators, dataObject);
		}
	}

	/**
	 * Добавить значение индикатора в объект данных
	 * 
	 * @param indicatorDescriptor
	 *            дескриптор индикатора
	 * @param indicators
	 *            группа вычисленных индикаторов
	 * @param dataObject
	 *            объект данных
	 */
	protected static void addIndicatorValue(IndicatorDescriptor indicatorDescriptor,
			Map<String, IIndicatorValue> indicators, JSONObject dataObject)
	{
		addIndicatorValue(false, indicatorDescriptor, indicators, dataObject);
	}

	/**
	 * Добавить значение индикатора в объект данных
	 * 
	 * @param indicatorDescriptor
	 *            дескриптор индикатора
	 * @param indicators
	 *            группа вычисленных индикаторов
	 * @param dataObject
	 *            объект данных
	 * @param fieldMapping
	 *            маппинг поля в данных
	 */
	protected static void addIndicatorValue(IndicatorDescriptor indicatorDescriptor,
			Map<String, IIndicatorValue> indicators, JSONObject dataObject, String fieldMapping)
	{
		addIndicatorValue(false, indicatorDescriptor, indicators, dataObject, fieldMapping);
	}

	/**
	 * Добавить значение индикатора в объект данных
	 * 
	 * @param checkVisibility
	 *            проверять ли признак видимости показателя
	 * @param indicatorDescriptor
	 *            дескриптор индикатора
	 * @param indicators
	 *            группа вычисленных индикаторов
	 * @param dataObject
	 *            объект данных
	 */
	private static void addIndicatorValue(boolean checkVisibility, IndicatorDescriptor indicatorDescriptor,
			Map<String, IIndicatorValue> indicators, JSONObject dataObject)
	{
		addIndicatorValue(checkVisibility, indicatorDescriptor, indicators, dataObject,
				indicatorDescriptor.getMapping());
	}

	/**
	 * Добавить значение индикатора в объект данных
	 * 
	 * @param checkVisibility
	 *            проверять ли признак видимости показателя
	 * @param indicatorDescriptor
	 *            дескриптор индикатора
	 * @param indicators
	 *            группа вычисленных индикаторов
	 * @param dataObject
	 *            объект данных
	 * @param fieldMapping
	 *            маппинг поля в данных
	 */
	private static void addIndicatorValue(boolean checkVisibility, IndicatorDescriptor indicatorDescriptor,
			Map<String, IIndicatorValue> indicators, JSONObject dataObject, String fieldMapping)
	{
		// A descriptor with no entry in the map writes nothing, so the field is absent rather than
		// empty. The value is looked up by the descriptor's own mapping but written under
		// fieldMapping, so a caller can place it under another key. Formatting uses the
		// descriptor's precision.
		if (((!checkVisibility) || (indicatorDescriptor.IsVisible()))
				&& (indicators.containsKey(indicatorDescriptor.getMapping())))
		{
			JSONUtilities.addJSONValue(
					dataObject,
					fieldMapping,
					indicators.get(indicatorDescriptor.getMapping()).composeString(
							indicatorDescriptor.getPrecision()));
		}
	}

	/**
	 * Сравнить строки по значениям всех видимых индикаторов
	 * 
	 * @param indicators1
	 *            группа вычисленных индикаторов первой строки
	 * @param indicators2
	 *            группа вычисленных индикаторов второй строки
	 * @return = 0, строки равны, < 0 первая строка < второй, > 0 первая строка > второй
	 */
	protected int compareIndicatorsValues(Map<String, IIndicatorValue> indicators1,
			Map<String, IIndicatorValue> indicators2)
	{
		return compareIndicatorsValues(this.indicatorsDescriptors, indicators1, indicators2);
	}

	/**
	 * Сравнить строки по значениям видимых индикаторов
	 * 
	 * @param indicatorsDescriptors
	 *            дескрипторы индикаторов
	 * @param indicators1
	 *            группа вычисленных индикаторов первой строки
	 * @param indicators2
	 *            группа вычисленных индикаторов второй строки
	 * @return = 0, строки равны, < 0 первая строка < второй, > 0 первая строка > второй
	 */
	protected static int compareIndicatorsValues(Collection<IndicatorDescriptor> indicatorsDescriptors,
			Map<String, IIndicatorValue> indicators1, Map<String, IIndicatorValue> indicators2)
	{
		// Visible indicators act as sort keys in descriptor order, and the first one that differs
		// decides. Invisible indicators always compare as equal.
		for (IndicatorDescriptor indicatorDescriptor : indicatorsDescriptors)
		{
			int result = compareIndicatorValues(true, indicatorDescriptor, indicators1, indicators2);
			if (result != 0)
			{
				return result;
			}
		}

		return 0;
	}

	/**
	 * Сравнить строки по значению индикатора
	 * 
	 * @param indicatorDescriptor
	 *            дескриптор индикатора
	 * @param indicators1
	 *            группа вычисленных индикаторов первой строки
	 * @param indicators2
	 *            группа вычисленных индикаторов второй строки
	 * @return = 0, строки равны, < 0 первая строка < второй, > 0 первая строка > второй
	 */
	protected static int compareIndicatorValues(IndicatorDescriptor indicatorDescriptor,
			Map<String, IIndicatorValue> indicators1, Map<String, IIndicatorValue> indicators2)
	{
		return compareIndicatorValues(false, indicatorDescriptor, indicators1, indicators2);
	}

	/**
	 * Сравнить строки по значению индикатора
	 * 
	 * @param checkVisibility
	 *            проверять ли признак видимости показателя
	 * @param indicatorDescriptor
	 *            дескриптор индикатора
	 * @param indicators1
	 *            группа вычисленных индикаторов первой строки
	 * @param indicators2
	 *            группа вычисленных индикаторов второй строки
	 * @return = 0, строки равны, < 0 первая строка < второй, > 0 первая строка > второй
	 */
	private static int compareIndicatorValues(boolean checkVisibility,
			IndicatorDescriptor indicatorDescriptor, Map<String, IIndicatorValue> indicators1,
			Map<String, IIndicatorValue> indicators2)
	{
		if ((checkVisibility) && (!indicatorDescriptor.IsVisible()))
		{
			return 0;
		}

		IIndicatorValue indicatorValue1 = getIndicatorValue(indicatorDescriptor, indicators1);
		IIndicatorValue indicatorValue2 = getIndicatorValue(indicatorDescriptor, indicators2);

		// A row without the indicator sorts before a row that has it, whatever the sort direction.
		if ((indicatorValue1 == null) && (indicatorValue2 == null))
		{
			return 0;
		}

		if (indicatorValue1 == null)
		{
			return -1;
		}

		if (indicatorValue2 == null)
		{
			return 1;
		}

		return indicatorValue1.compareTo(indicatorValue2, indicatorDescriptor.isDescSorted());
	}

	/**
	 * Получить значение индикатора
	 * 
	 * @param indicatorDescriptor
	 *            дескриптор индикатора
	 * @param indicators
	 *            группа вычисленных индикаторов
	 * @return значение индикатора
	 */
	protected static IIndicatorValue getIndicatorValue(IndicatorDescriptor indicatorDescriptor,
			Map<String, IIndicatorValue> indicators)
	{
		// Returns null when the row has no entry for this indicator; callers treat that as lower
		// than any value.
		if (indicators.containsKey(indicatorDescriptor.getMapping()))
		{
			return indicators.get(indicatorDescriptor.getMapping());
		}
		else
		{
			return null;
		}
	}

	/**
	 * Значение показателя
	 */
	protected interface IIndicatorValue
	{
		/**
		 * Получить значение
		 * 
		 * @return значение
		 */
		public NullableBigDecimal getValue();

		/**
		 * Получить строковое представление значения с заданной точностью
		 * 
		 * @param precision
		 *            точность вывода
		 * @return строковое представление значения с заданной точностью
		 */
		public String composeString(Precision precision);

		/**
		 * Получить сумму с указанным значением
		 * 
		 * @param other
		 *            второе слагаемое
		 * @return сумма текущего значения и значения из other
		 */
		public IIndicatorValue add(IIndicatorValue other);

		/**
		 * Сравнить текущее значение с заданным значением
		 * 
		 * @param other
		 *            значение для сравнения с текущим значением
		 * @param isDescSorted
		 *            признак сортировки по убыванию
		 * @return отрицательное целое число, ноль или положительное в зависимости от результата операции
		 *         сравнения (при isDescSorted == false)
		 */
		public int compareTo(IIndicatorValue other, boolean isDescSorted);
	};
}
