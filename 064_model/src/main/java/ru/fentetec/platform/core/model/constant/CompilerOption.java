package ru.fentetec.platform.core.model.constant;

/**
 * Варианты опций компиляции
 */
public enum CompilerOption
{
    /**
     * The mapping value also serves as a decimal index into the 20-slot vector of CompilerOptions.
     * Values must stay distinct decimal integers from 0 to 19.
     */
    WRITE_LOG("0"),
    CALCULATE("1"),
    OPTIMIZE("2"),
    QUERY_UNIQUE_RESULT("3"),
    /**
     *  Статус устарела
     */
    @Deprecated CACHE("4"),
    /**
     *  Статус устарела
     */
    @Deprecated USE_COMMIT("5"),
    CHECK_TYPE_COMPATIBILITY("6"),
    THIS_PLSQL_LOCK("7"),
    CHECK_OBJECT_CHANGES("8"),
    THIS_CREATE_ON_START("9"),
    IMPORT_PLSQL("10"),
    ARCHIVE("11"),
    QUERY_REVERSED_TABLE_LIST("12"),
    THIS_ASSERT_NULL("13"),
    CALCULATE_ALL("14"),
    OPTIMIZE_ALL("15"),
    QUERY_CLASSIFY_REFERENCE_TYPE("16"),
    STRUCTURED_CALL("17"),
    TARGET_PLSQL("18"),
    TARGET_JAVA("19");

    private final String mappingValue;

    private CompilerOption(String mappingValue)
    {
        this.mappingValue = mappingValue;
    }

    /**
     * Возвращает значение опции для используемых в таблице MP
     */
    public String getMappingValue()
    {
        return mappingValue;
    }

    /**
     * Возвращает значение опции на основе значения опции для используемых в таблице MP
     */
    public static CompilerOption getOption(String option)
    {
        // Matching is exact string equality: "4" finds CACHE, but "04" or " 4" return null, as any
        // unknown value does.
        if(option == null)
        {
            return null;
        }
        for(CompilerOption value : values())
        {
            if(value.getMappingValue().equals(option))
            {
                return value;
            }
        }
        return null;
    }

}
