/*
 * Generates a nested static Descriptor class for a nested table, extending the core nested-table
 * descriptor type. The generated class creates and reports the outer class named at construction.
 * render writes the header and calls doMethods for the body. doMethods adds three imports to the
 * mapping's import collection because the generated nullSafeGet and nullSafeSet signatures refer
 * to those types by simple name.
 */
package ru.fentetec.platform.compiler.orm.hbm2java;

import java.util.Map;

import ru.fentetec.platform.compiler.orm.constants.Constants;

/**  Класс для отрисовки класса Descriptor*/
public class ClassNestedTableDescriptorRenderer extends BasicRenderer {

	public static final String CLASS_NAME = "Descriptor";
	/**
	 * Simple name of the class the generated descriptor instantiates and returns as returnedClass;
	 * ClassRefNestedTableRenderer passes "NestedTable".
	 */
	String outerClassName;
	String type = Constants.CORE_TYPE_NUMBER;
	String convert = Constants.CORE_TYPE_NULL + ".toNumber()";

	public ClassNestedTableDescriptorRenderer(String outerClassName) {
		this.outerClassName = outerClassName;
	}

	@Override
	public void render(String savedToPackage,String savedToClass, ClassMapping classMapping,
			Map<String, ClassMapping> class2classmap,
			java.io.PrintWriter writer) throws Exception {
		this.setSubClassLevel(3);
		wl(writer, 0, "/** class " + outerClassName+"."+CLASS_NAME + " @author Core ORM CodeGenerator */");
		type = Constants.CORE_TYPE_NUMBER;;
		convert = Constants.CORE_TYPE_NULL + ".toNumber()";
		if (classMapping.isStringId()) {
			type = Constants.CORE_TYPE_VARCHAR2; 
			convert = Constants.CORE_TYPE_NULL + ".toVarchar2()";
		}
		wl(writer, 0, "public static class "+CLASS_NAME+" extends "+Constants.CORE_TYPE_NESTEDTBL_DISCR+" {");
		doMethods(savedToClass,classMapping, class2classmap, writer);
		wl(writer, 0, "}"); 
		wl(writer,0);
	} 
	 
	public void doMethods(String savedToClass,ClassMapping classMapping,Map<String, ClassMapping> class2classmap,java.io.PrintWriter writer) {
		//новая инстанция дочернего класса
		wl(writer,1,"@Override");
		// Both newNestedTable and returnedClass use outerClassName unqualified, so the descriptor
		// must be emitted inside a scope where that name resolves, as it is when nested in
		// NestedTable.
		wl(writer,1,"protected "+outerClassName+" newNestedTable() {");
		wl(writer,2,"return new "+outerClassName+"();");
		wl(writer,1,"}");
		wl(writer,1);
		
		//класс таблицы
		wl(writer,1,"@Override");
		wl(writer,1,"public Class<"+outerClassName+"> returnedClass() {");
		wl(writer,2,"return "+outerClassName+".class;");
		wl(writer,1,"}");
		wl(writer,1);
		
		// These imports must be present in the generated file, since the overrides below name
		// SessionImplementor, ResultSet and PreparedStatement without package prefixes.
		classMapping.getImports().add(Constants.CORE_TYPE_HIBERNATE_SESSION_IMPL);
		classMapping.getImports().add(Constants.JAVA_TYPE_RESULT_SET);
		classMapping.getImports().add(Constants.JAVA_TYPE_PREPARED_STATEMENT);
		//nullSafeGet
		wl(writer,1,"@Override");
		wl(writer,1,"public java.lang.Object nullSafeGet(ResultSet rs, java.lang.String[] names, SessionImplementor session, java.lang.Object owner) throws "+Constants.CORE_TYPE_HIBERNATE_EXEPTION+", "+"java.sql.SQLException"+" {");
		// The generated overrides accept the session argument but forward only the remaining
		// arguments to the superclass's shorter overloads.
		wl(writer,2,"return super.nullSafeGet(rs, names, owner);");
		wl(writer,1,"}");
		wl(writer,1);
			//nullSafeSet
		wl(writer,1,"@Override");
		wl(writer,1,"public void nullSafeSet(PreparedStatement st, java.lang.Object value, int index, SessionImplementor session)\t "+"throws "+Constants.CORE_TYPE_HIBERNATE_EXEPTION+", "+"java.sql.SQLException"+" {");
		wl(writer,2,"super.nullSafeSet(st, value, index);");
		wl(writer,1,"}");
		wl(writer,1);
		
	}
 
}
