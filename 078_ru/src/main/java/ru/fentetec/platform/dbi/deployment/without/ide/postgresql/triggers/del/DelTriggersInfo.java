/*
 * Builds the PostgreSQL DDL for the per-class delete trigger on table "Z#<classId>". The
 * collection and OLE generators fill one instance per class through the setters: body fragments,
 * the old-function drop script and the need-trigger flag. getTrigger then joins these into one
 * script, so every setter call must come before it. When the flag is set, the script creates the
 * function delete_<classId>() and an AFTER DELETE row trigger DEL_<classId> that calls it. When
 * the flag is not set, the script only drops the trigger and the function.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del;

/**
 * Параметры триггера
 */
public class DelTriggersInfo
{
    private static final String TRIGGER_NAME_PREFIX = "DEL_";

    /**
     * Every generated line ends with a space and CRLF, so the script reads as separate lines.
     */
    public static final String STR_END = " \r\n";
    public static final String FUNC_NAME_PREFIX = "delete_";

    /**
     * Array variable names declared in the trigger function, so the appended body fragments can
     * use them.
     */
    private static final String DECLARE_VAR = "ids";
    private static final String DECLARE_VAR_ROWID = "ids_rowid";

    private String classId; //Номер класса
    /**
     * Stays false unless a generator calls setIsNeedCreateTrigger; the shown generators only ever
     * pass true, so one generator cannot clear what the other set.
     */
    private boolean isNeedCreateTrigger; //флаг нужно ли создавать триггеры, если непустые описание хоть одного из подтриггеров
    /**
     * Empty defaults let a class that needs only OLE cleanup, or only collection cleanup,
     * concatenate the missing fragment as nothing.
     */
    private String collectionFunctionBody = ""; //блок begin...end кода по удалению коллекций
    private String collectionDeleteOldFunction = "";//удаление старых коллекционных функций удаления
    private String oleFunctionBody = "";//блок begin...end кода по удалению ole

    public DelTriggersInfo(String classId)
    {
        this.classId = classId;
    }
    //-----------------------------------------------------------------------------------------------
    /**
     * Генерируем тексты ddl для триггера
     */
    String getTrigger()
    {
        StringBuilder script = new StringBuilder();

        // No fragment asked for the trigger, so this branch removes any trigger and function left
        // from earlier deployments; IF EXISTS keeps it from failing when they are absent.
        if (!isNeedCreateTrigger)
        {
            //Если триггер пока не нужно создавать, то генерируем только удаление старого
            script.append(generateDropTrigger());
            script.append(generateDropFunc());
            // The old collection-function drops are appended in both branches, after the trigger
            // and function statements.
            script.append(collectionDeleteOldFunction);
            return script.toString();
        }

        //Генерируем функцию самого триггера
        script.append(generateTriggerFunction());

        //Генерируем DDL по созданию самого триггера для каждого таблицы с триггером
        script.append(generateTrigger());
        script.append(collectionDeleteOldFunction);

        return script.toString();
    }
    //-----------------------------------------------------------------------------------------------
    /**
     * Генерируем DDL по созданию самого триггера для класса.
     * */
    private String generateTrigger()
    {
        StringBuilder script = new StringBuilder();

        // CREATE TRIGGER fails if the trigger already exists, so it is dropped first. For classId
        // 123 this yields a drop of DEL_123 on "Z#123" and then a trigger calling delete_123().
        script.append(generateDropTrigger());
        script.append("CREATE TRIGGER "+TRIGGER_NAME_PREFIX+classId+ STR_END);
        script.append("AFTER delete ON \"Z#"+classId+"\" ");
        script.append("FOR EACH row execute procedure "+FUNC_NAME_PREFIX+classId+"();"+ STR_END);
        return script.toString();
    }
    //-----------------------------------------------------------------------------------------------
    private String generateDropTrigger()
    {
        return "drop trigger IF EXISTS "+TRIGGER_NAME_PREFIX+classId+" on \"Z#"+classId+"\";"+ STR_END;
    }
    //-----------------------------------------------------------------------------------------------
    private String generateDropFunc()
    {
        return "drop function IF EXISTS "+FUNC_NAME_PREFIX+classId+"();"+ STR_END;
    }
    //-----------------------------------------------------------------------------------------------
    public String generateTriggerFunction()
    {
        StringBuilder script = new StringBuilder();

        // CREATE OR REPLACE lets the function be redefined in place, so no drop is needed before
        // it.
        script.append("CREATE OR REPLACE FUNCTION "+FUNC_NAME_PREFIX+classId+"()"+ STR_END);
        script.append("RETURNS trigger "+ STR_END);
        script.append("AS $$ "+ STR_END);
        script.append("DECLARE "+ STR_END);
        script.append(DECLARE_VAR+" numeric(38)[]; "+ STR_END);
        script.append(DECLARE_VAR_ROWID+" varchar[]; "+ STR_END);
        script.append("f record; "+ STR_END);
        script.append("BEGIN "+ STR_END);

        // Collection cleanup runs before OLE cleanup inside one BEGIN...END block.
        script.append(collectionFunctionBody);
        script.append(oleFunctionBody);

        script.append("RETURN NEW; "+ STR_END);
        script.append("END; "+ STR_END);
        script.append("$$ LANGUAGE plpgsql "+ STR_END);
        script.append("; "+ STR_END);
        return script.toString();
    }

    //-----------------------------------------------------------------------------------------------
    public String getClassId()
    {
        return classId;
    }

    public void setClassId(String classId)
    {
        this.classId = classId;
    }

    public void setCollectionFunctionBody(String collectionFunctionBody)
    {
        this.collectionFunctionBody = collectionFunctionBody;
    }

    public void setIsNeedCreateTrigger(boolean collectionDeleteTrigger)
    {
        this.isNeedCreateTrigger = collectionDeleteTrigger;
    }

    public void setOleFunctionBody(String oleFunctionBody)
    {
        this.oleFunctionBody = oleFunctionBody;
    }

    public void setCollectionDeleteOldFunction(String collectionDeleteOldFunction)
    {
        this.collectionDeleteOldFunction = collectionDeleteOldFunction;
    }
}
