/*
 * Generates the nested static NestedTable class that holds Ref values of a mapped class. render
 * chooses the superclass from the inheritance chain. A mapping without a superclass extends one of
 * two core nested tables of refs, chosen by isStringId. A subclass extends its root's
 * Ref.NestedTable. It then passes a ClassNestedTableDescriptorRenderer for "NestedTable" to
 * doChildClass and writes the constructors and methods, in that order, before closing the class.
 */
package ru.fentetec.platform.compiler.orm.hbm2java;

import java.util.Map;

import ru.fentetec.platform.compiler.orm.constants.Constants;

/**
 * Класс для отрисовки класса NestedTable ссылочного.
 * 
 */
public class ClassRefNestedTableRenderer extends BasicRenderer {

	public static final String CLASS_NAME = "NestedTable";
	String type = Constants.CORE_TYPE_NUMBER;
	String convert = Constants.CORE_TYPE_NULL + ".toNumber()";

	@Override
	public void render(String savedToPackage,String savedToClass, ClassMapping classMapping,
			Map<String, ClassMapping> class2classmap,
			java.io.PrintWriter writer) throws Exception {
		this.setSubClassLevel(2);
		wl(writer, 0);
		wl(writer, 0, "/** class NestedTable @author Core ORM CodeGenerator */");
		ClassMapping root = getRoot(classMapping);
		if (root == null) {
			// Root case: the first core type is used when the id is a string; the table is
			// parameterized by this class's Ref, e.g. generated name Foo gives <Foo.Ref>.
			wl(writer, 0, "public static class "+CLASS_NAME+" extends "+ (classMapping.isStringId()?
					Constants.CORE_TYPE_NESTEDTBL_OF_REFS:Constants.CORE_TYPE_NESTEDTBL_OF_REF) +"<" + classMapping.getGeneratedName()
					+ ".Ref> {");
		} else {
			// Subclass tables are final and take everything from the root's Ref.NestedTable, so no
			// generic parameter is written here.
			wl(writer, 0, "public static final class "+CLASS_NAME+" extends " + root.getGeneratedName() + ".Ref."+CLASS_NAME+" {");
		}
		wl(writer, 1, "private static final long serialVersionUID = 1L;");
		wl(writer,1);
		
		//дочерний класс Descriptor
		doChildClass(savedToPackage,savedToClass, classMapping, class2classmap,
				writer, new ClassNestedTableDescriptorRenderer("NestedTable"));
		
		doConstructors(savedToClass, classMapping, root,class2classmap, writer);
		
		doMethods(savedToClass, classMapping, class2classmap, writer);
		wl(writer,0,"}");
		wl(writer,0);
	}

	/**
	 * Follows getSuperClassMapping links to the top; returns null when child has no superclass,
	 * otherwise the topmost ancestor. Example: C extends B extends A gives A for both C and B.
	 */
	private ClassMapping getRoot(ClassMapping child) {
		ClassMapping parent = child.getSuperClassMapping();
		if (parent == null)
			return null;
		ClassMapping root = parent;
		while (root != null && root.getSuperClassMapping() != null) {
			root = root.getSuperClassMapping();
		}
		return root;
	}

	public void doMethods(String savedToClass, ClassMapping classMapping,Map<String, ClassMapping> class2classmap,java.io.PrintWriter writer) {
		wl(writer,1,"@Override");
		wl(writer,1,"protected Ref createValue() {");
		wl(writer,2,"return new Ref();");
		wl(writer,1,"}");
		wl(writer,1);
		
		wl(writer,1,"@Override");
		wl(writer,1,"public NestedTable copy() {");
		wl(writer,2,"return new NestedTable(this);");
		wl(writer,1,"}");
		wl(writer,1);
		
		wl(writer,1,"public static "+ Constants.CORE_TYPE_HIBERNATE_TYPE+  " bindType() {");
		// bindType refers to the Descriptor class emitted earlier inside this NestedTable, so the
		// generated code compiles only with that child class present; getType simply returns
		// bindType().
		wl(writer,2,"return "+ Constants.CORE_TYPE_HIBERNATE_UTIL + ".custom("+"Descriptor"+".class);");
		wl(writer,1,"}");
		wl(writer,1);
		
		wl(writer,1,"@Override");
		wl(writer,1,"public "+Constants.CORE_TYPE_HIBERNATE_TYPE+" getType() {");
		wl(writer,2,"return bindType();");
		wl(writer,1,"}");
		wl(writer,1);
		
		wl(writer, 1, "@Override");
		// Narrows the superclass's get result to Ref so generated callers need no cast.
		wl(writer, 1, "public Ref get(" + Constants.CORE_TYPE_NUMBER + " key) {");
		wl(writer, 2, "return (Ref) super.get(key);");
		wl(writer, 1, "}");
		wl(writer, 1);

	}

	/**
	 * The generated constructors pass no traits to the superclass; the copy constructor fills the
	 * new table from tbl through assign, which copy() relies on.
	 */
	public void doConstructors(String savedToClass, ClassMapping classMapping, ClassMapping root, Map<String, ClassMapping> class2classmap,java.io.PrintWriter writer) {
		wl(writer, 1, "public NestedTable() {");
		wl(writer, 1, "}");
		wl(writer, 1);

		wl(writer, 1, "public NestedTable(NestedTable tbl) {");
		wl(writer, 2, "this.assign(tbl);");
		wl(writer, 1, "}");
		wl(writer, 1);
	}
}
