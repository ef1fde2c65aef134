/*
 * Builds the PL/pgSQL script for one class's delete trigger from body fragments set by the
 * deployers. If no deployer asked for the trigger, generate emits only drops of the trigger and
 * its function. Otherwise it emits the function and then the trigger that runs it after each
 * deleted row. In both cases the old collection-function drop, when set, is appended last.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql.triggers.del;

public class DelTriggersGenerator {

  private static final String TRIGGER_NAME_PREFIX = "DEL_";
  public static final String STR_END = " \r\n";
  public static final String FUNC_NAME_PREFIX = "delete_";
  private static final String DECLARE_VAR = "ids";
  private static final String DECLARE_VAR_ROWID = "ids_rowid";

  private String classId;
  /**
   * Starts false, and the collection and object-rights deployers only ever set it to true, so one
   * request is enough to create the trigger.
   */
  private boolean isNeedCreateTrigger;

  /**
   * Fragments default to empty, so a deployer that adds nothing leaves no text in the body.
   */
  private String collectionFunctionBody = "";
  private String collectionDeleteOldFunction = "";
  private String oleFunctionBody = "";
  private String objectRightsFunctionBody = "";

  public DelTriggersGenerator(String classId) {
    this.classId = classId;
  }

  public String generate() {
    StringBuilder script = new StringBuilder();

    if (!isNeedCreateTrigger) {
      script.append(generateDropTrigger());
      script.append(generateDropFunc());
      script.append(collectionDeleteOldFunction);
      return script.toString();
    }

    // The function is created first because CREATE TRIGGER names it in its execute procedure
    // clause.
    script.append(generateTriggerFunction());
    script.append(generateTrigger());
    script.append(collectionDeleteOldFunction);

    return script.toString();
  }

  private String generateTrigger() {
    StringBuilder script = new StringBuilder();

    // Dropping first lets the script run on a table that already has the trigger.
    script.append(generateDropTrigger());

    script.append("CREATE TRIGGER " + TRIGGER_NAME_PREFIX + classId + STR_END);
    script.append("AFTER delete ON \"Z#" + classId + "\" ");
    script.append("FOR EACH row execute procedure " + FUNC_NAME_PREFIX + classId + "();" + STR_END);

    return script.toString();
  }

  private String generateDropTrigger() {
    // For class id ABC this yields drop trigger IF EXISTS DEL_ABC on "Z#ABC"; followed by STR_END.
    return "drop trigger IF EXISTS " + TRIGGER_NAME_PREFIX + classId + " on \"Z#" + classId + "\";" + STR_END;
  }

  private String generateDropFunc() {
    return "drop function IF EXISTS " + FUNC_NAME_PREFIX + classId + "();" + STR_END;
  }

  private String generateTriggerFunction() {
    StringBuilder script = new StringBuilder();

    script.append("CREATE OR REPLACE FUNCTION " + FUNC_NAME_PREFIX + classId + "()" + STR_END);
    script.append("RETURNS trigger" + STR_END);
    script.append("AS $$" + STR_END);
    script.append("DECLARE" + STR_END);
    // The collection fragment fills these arrays with select ... INTO and loops over f, so the
    // names must match CollectionTriggerTextGenerator.
    script.append(DECLARE_VAR + " numeric(38)[];" + STR_END);
    script.append(DECLARE_VAR_ROWID + " varchar[];" + STR_END);
    script.append("f record;" + STR_END);
    script.append("BEGIN" + STR_END);

    // The fragments always run in this order: collection rows, then OLE, then object rights.
    script.append(collectionFunctionBody);
    script.append(oleFunctionBody);
    script.append(objectRightsFunctionBody);

    script.append("RETURN NEW;" + STR_END);
    script.append("END;" + STR_END);
    script.append("$$ LANGUAGE plpgsql" + STR_END);
    script.append(";" + STR_END);

    return script.toString();
  }

  public String getClassId() {
    return classId;
  }

  public void setClassId(String classId) {
    this.classId = classId;
  }

  public void setIsNeedCreateTrigger(boolean collectionDeleteTrigger) {
    isNeedCreateTrigger = collectionDeleteTrigger;
  }

  public void setCollectionDeleteOldFunction(String collectionDeleteOldFunction) {
    this.collectionDeleteOldFunction = collectionDeleteOldFunction;
  }

  public void setCollectionFunctionBody(String collectionFunctionBody) {
    this.collectionFunctionBody = collectionFunctionBody;
  }

  public void setOleFunctionBody(String oleFunctionBody) {
    this.oleFunctionBody = oleFunctionBody;
  }

  public void setObjectRightsFunctionBody(String objectRightsFunctionBody) {
    this.objectRightsFunctionBody = objectRightsFunctionBody;
  }
}
