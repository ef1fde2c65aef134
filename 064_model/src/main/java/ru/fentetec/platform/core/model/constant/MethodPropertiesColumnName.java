/*
 * Maps each method property to the column name stored for it in the database and tags it with a
 * storage kind. Entries built with one argument get the MP kind; the others name PLP, COMPILER or
 * MPSP explicitly. Each of the three is-methods tests the tag against one kind.
 */
package ru.fentetec.platform.core.model.constant;

public enum MethodPropertiesColumnName
{
    ArchPack ("ARCHPACK", PropertyType.PLP),
    BufferSize ("BUF"),
    ConstructorMode ("CREATE"),
    ControlTransaction ("COMMIT"),
    Compiler ("COMPILER", PropertyType.COMPILER),
    Critical ("CRITICAL"),
    DecimalSeparator ("D_SEP"),
    Default ("DEFHOTKEY"),
    DestDevice ("DESTDEVICE"),
    DestDeviceOutFormat ("OUTFMT"),
    GenerateAnsiJoins ("GENERATE_ANSI_JOINS", PropertyType.PLP),
    DoNotShowForm ("NAVYFORM"),
    GroupHandling ("SHARE"),
    Hotkey ("HOTKEY"),
    InterpretBufferCommands ("CMD"),
    JobCreator ("JOB_CREATOR"),
    LogParameters ("PARAMS"),
    MultiLaunch ("MULTI_LAUNCH"),
    ObjectNotRequired ("EMPTY_ID"),
    Orientation ("ORIENTATION"),
    ParamForm ("PARAMFORM"),
    PrintNumberOfCopies ("COPIES"),
    PrintPreviewDoNotShow ("DO_NOT_SHOW_PRINT_PREVIEW"),
    PrintPreviewLock ("LOCK_PRINT_PREVIEW"),
    DisableCancelWhilePrinting ("FORCE_PRINTING"),
    Priority ("PRIORITY"),
    PrnMode ("PRNMODE"),
    ReloadViewAfterExecute ("REFRESH"),
    ReportReplacements ("REPORT_REPLACEMENTS"),
    RTF ("RTF"),
    RunMonitor ("RUN_MON"),
    StandaloneExtension ("STANDALONE_EXTENSION", PropertyType.PLP),
    TemplateHash ("TEMPLATE_HASH"),
    ThousandSeparator ("T_SEP"),
    ValidateOnLoadForm ("LOAD_VALIDATE"),
    ValidateOnLostFocus ("FOCUS_VALIDATE"),
    Before ("BEF", PropertyType.PLP),
    /**
     * No is-method checks MPSP, so all three predicates return false for these four margin
     * entries.
     */
    FormMargT ("MARGT", PropertyType.MPSP),
    FormMargB ("MARGB", PropertyType.MPSP),
    FormMargL ("MARGL", PropertyType.MPSP),
    FormMargR ("MARGR", PropertyType.MPSP);

    /**
     * Название свойства в бд
     */
    private final String name;
    private final PropertyType propertyType;

    /**
     * Defaults the kind to MP, which covers each entry written with a name alone.
     */
    private MethodPropertiesColumnName(String name)
    {
        this(name, PropertyType.MP);
    }

    private MethodPropertiesColumnName(String name, PropertyType propertyType)
    {
        this.name = name;
        this.propertyType = propertyType;
    }

    /**
     * Returns the column text, not the constant name: BufferSize gives BUF here, while name()
     * gives BufferSize.
     */
    public String getName()
    {
        return name;
    }

    public boolean isPLPProperty()
    {
        // True for four entries: ArchPack, GenerateAnsiJoins, StandaloneExtension and Before.
        return PropertyType.PLP.equals(propertyType);
    }
    public boolean isMPProperty()
    {
        return PropertyType.MP.equals(propertyType);
    }
    /**
     * True only for Compiler.
     */
    public boolean isCompilerPProperty()
    {
        return PropertyType.COMPILER.equals(propertyType);
    }
    
    public static enum PropertyType
    {
        PLP,
        MP,
        COMPILER,
        MPSP;
    }
}
