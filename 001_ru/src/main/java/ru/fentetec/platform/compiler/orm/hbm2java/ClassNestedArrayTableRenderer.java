/*
 * Generates Java source for a nested static Table class over an array's rows. render picks the row
 * type from the mapping's nested_tp meta value, or, when that is empty, from nested_arr followed
 * by ".Row.NestedTable", and stores it in rowName. doConstructors then writes the class body from
 * that field, so it relies on render having set rowName first.
 */
package ru.fentetec.platform.compiler.orm.hbm2java;

import java.util.Map;

import ru.fentetec.platform.compiler.orm.constants.Constants;

/**
 * Класс для отрисовки класса Table массива.
 * 
 */

public class ClassNestedArrayTableRenderer extends BasicRenderer {
	/**
	 * Key type and converter expression for the generated TableTraits; nothing in this class
	 * reassigns them, so the array table is always keyed by the number type.
	 */
	String type = Constants.CORE_TYPE_NUMBER;
	String convert = Constants.CORE_TYPE_NULL + ".toNumber()";
	String rowName = null;

	/**
	 * отрисовка очередной таблицы массива
	 * 
	 */
	@Override
	public void render(String savedToPackage, String savedToClass, ClassMapping classMapping, Map<String, ClassMapping> class2classmap,
			java.io.PrintWriter writer) throws Exception {
		setSubClassLevel(1);
		wl(writer, 0);
		wl(writer, 0, "/** @author Core ORM CodeGenerator */");
		if (classMapping.getMetaAsString("nested_tp").length() > 0) {
			this.rowName = classMapping.getMetaAsString("nested_tp");
		} else {
			// Example: a nested_arr value of Foo gives the row type Foo.Row.NestedTable.
			this.rowName = classMapping.getMetaAsString("nested_arr") + "." + "Row.NestedTable";
		}
		
		wl(writer, 0, "public static final class Table extends " + Constants.CORE_TYPE_INDEX + "<" + type + ", " + rowName + "> {");
		doConstructors(savedToClass, classMapping, class2classmap, writer);
		wl(writer,0,"}");
		wl(writer,0);
	}
	
	
	public void doConstructors(String savedToClass, ClassMapping classMapping, Map<String, ClassMapping> class2classmap,
			java.io.PrintWriter writer) {
		//по дефолту
		wl(writer,1,"public Table() {");
		// The default and copy constructors build identical traits from the key converter and the
		// row class; the copy constructor then fills the new table from tbl through assign.
		wl(writer,2,"super(new "+Constants.CORE_TYPE_INDEX+".TableTraits<"+type+","+rowName+">("+convert+", "+rowName+".class));" );
		wl(writer,1,"}");
		wl(writer,1);
		//копирования
		wl(writer,1,"public Table(Table tbl) {");
		wl(writer,2,"super(new "+Constants.CORE_TYPE_INDEX+".TableTraits<"+type+","+rowName+">("+convert+", "+rowName+".class));");
		wl(writer,2,"this.assign(tbl);");
		wl(writer,1,"}");
		wl(writer,1);
		//copy
		wl(writer,1,"@Override");
		wl(writer,1,"public Table copy() {");
		wl(writer,2,"return new Table(this);");
		wl(writer,1,"}");
		wl(writer,1);
		//createValue
		wl(writer,1,"@Override");
		// createValue returns a fresh row of the chosen row type, the same type named in the class
		// header.
		wl(writer,1,"protected "+rowName+" createValue() {");
		wl(writer,2,"return new "+rowName+"();");
		wl(writer,1,"}");
		wl(writer,1);
		
	}
	
}
