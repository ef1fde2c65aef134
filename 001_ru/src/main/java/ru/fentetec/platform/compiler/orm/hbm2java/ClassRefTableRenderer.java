/*
 * Generates the nested static Table class that maps keys to Ref values of a mapped class. render
 * chooses the superclass in three cases. A composite-id mapping extends the core index-by table
 * keyed by number. Otherwise a root class extends a core class-ref table picked by isStringId, and
 * a subclass extends its root's Ref.Table. The chosen superclass name is passed to doConstructors
 * for the default constructor's traits. After that a copy() override is added, and typed get
 * overrides are added only when the mapping has a root.
 */
package ru.fentetec.platform.compiler.orm.hbm2java;

import java.util.Map;

import ru.fentetec.platform.compiler.orm.constants.Constants;

/** Класс для отрисовки класса Table ссылочного. */
public class ClassRefTableRenderer extends BasicRenderer {

	/**
	 * Key type and converter used in every generated TableTraits and get signature; nothing in
	 * this class reassigns them.
	 */
	String type = Constants.CORE_TYPE_NUMBER;
	String convert = Constants.CORE_TYPE_NULL + ".toNumber()";

	@Override 
	public void render(String savedToPackage,String savedToClass, ClassMapping classMapping, Map<String, ClassMapping> class2classmap, java.io.PrintWriter writer)
			throws Exception {
		setSubClassLevel(2);
		wl(writer, 0);
		wl(writer, 0, "/** @author Core ORM CodeGenerator */");
		// Computed once and reused by the header choice, doConstructors and the decision to emit
		// get overrides.
		ClassMapping root = getRoot(classMapping);
		String parentRefTable=null;
		if (!classMapping.isWithCompositeId()) {
			// The string-id case selects the kernel class-ref table, any other simple id the
			// class-ref table.
			parentRefTable=classMapping.isStringId()?Constants.CORE_TYPE_KERNELCLASSREF_TABLE: Constants.CORE_TYPE_CLASSREF_TABLE;
			if (root == null) {
				wl(writer, 0, "public static class Table extends " +parentRefTable+"<" + classMapping.getGeneratedName()
						+ ".Ref> {");
			} else {
				// A subclass's Table is final and extends the root's Ref.Table, so its traits are
				// built against the root's Ref.
				wl(writer, 0, "public static final class Table extends " + root.getGeneratedName() + ".Ref.Table {");
			}
		} else {// составной ключ
			// parentRefTable is also set here because doConstructors nests the default
			// constructor's TableTraits inside it.
			parentRefTable=Constants.CORE_TYPE_INDEX_BY_TABLE;//Indexbytable
			wl(writer, 0, "public static class Table extends " + Constants.CORE_TYPE_INDEX_BY_TABLE + "<"
					+ Constants.CORE_TYPE_NUMBER + ","
					+ classMapping.getGeneratedName() + ".Ref> {");
		}
		
		wl(writer, 1, "private static final long serialVersionUID = 1L;");
		wl(writer,1);
		
		doConstructors(savedToClass, classMapping, root,class2classmap, writer,parentRefTable);
		doCopy(savedToClass, classMapping, class2classmap, writer);
		// The overrides narrow the inherited get results to this class's own Ref type.
		if (root != null) {
			doGet(savedToClass, classMapping, root, class2classmap, writer);
		}
		
		wl(writer,0,"}"); 
		wl(writer,0);
	}

	/**
	 * Same walk as in ClassRefNestedTableRenderer: null for a class with no superclass, else the
	 * topmost ancestor.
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

	public void doGet(String savedToClass, ClassMapping classMapping, ClassMapping root,
			Map<String, ClassMapping> class2classmap,
			java.io.PrintWriter writer) {
		wl(writer,1);
		wl(writer,1,"@Override");
		wl(writer,1,"public "+classMapping.getGeneratedName()+".Ref get("+type+" key) {");
		// The one-argument form delegates with false as the create flag; the two-argument form
		// passes the caller's flag through.
		wl(writer,2,"return ("+classMapping.getGeneratedName()+".Ref)super.get(key, false);");
		wl(writer,1,"}");
		wl(writer, 1,"");
		wl(writer,1,"@Override");
		wl(writer,1,"public "+classMapping.getGeneratedName()+".Ref get("+type+" key, boolean create) {");
		wl(writer,2,"return ("+classMapping.getGeneratedName()+".Ref)super.get(key,create);");
		wl(writer,1,"}"); 
	}

	public void doCopy(String savedToClass, ClassMapping classMapping,
			Map<String, ClassMapping> class2classmap,
			java.io.PrintWriter writer) {
		
		wl(writer,1);
		wl(writer,1,"@Override");
		wl(writer,1,"public Table copy() {");
		wl(writer,2,"return new Table(this);");
		wl(writer,1,"}");
	}

	/**
	 * For a subclass, name becomes the root's name. Example: Bar extending Foo gets
	 * TableTraits<type,Foo.Ref>(convert, Foo.Ref.class), while createValue still returns new
	 * Bar.Ref().
	 */
	public void doConstructors(String savedToClass, ClassMapping classMapping, ClassMapping root, Map<String, ClassMapping> class2classmap,java.io.PrintWriter writer,String parentRefTable) {
		String name=classMapping.getGeneratedName();
		if (root!=null)
			name=root.getGeneratedName();
		//Конструктор по умолчанию
		wl(writer, 1, "public Table() {");
		// The default constructor uses the TableTraits nested in parentRefTable, while the
		// traits-taking and copy constructors use the core index type's TableTraits.
		wl(writer,2,"super(new "+parentRefTable+".TableTraits<"+type+","+name+".Ref>("+convert+", "
				+name+".Ref.class));");
		wl(writer,1,"}"); 
		wl(writer,1);
		
		if (root==null) {// не дублируем для сыновей
			wl(writer, 1, "public Table(" + Constants.CORE_TYPE_INDEX + ".TableTraits<" + type + "," + name
					+ ".Ref> traits) {");
			wl(writer, 2, "super(traits);");
			wl(writer, 1, "}");
			wl(writer, 1);
		}
		
		//создание элемента таблицы
		wl(writer,1,"@Override");
		// createValue always builds this class's own Ref, so a subclass table creates subclass
		// refs even though its traits name the root Ref.
		wl(writer,1,"protected "+classMapping.getGeneratedName()+".Ref"+" createValue() {");
		wl(writer,2,"return new "+classMapping.getGeneratedName()+".Ref"+"();");
		wl(writer,1,"}"); 
		wl(writer,1);
		
		wl(writer,1,"public Table(Table tbl) {");
		// The copy constructor builds traits the same way and then copies tbl's contents through
		// assign, which the copy() override relies on.
		wl(writer,2,"super(new "+Constants.CORE_TYPE_INDEX+".TableTraits<"+type+","+name+".Ref>("+
				convert+", "+name+".Ref.class));");
		wl(writer,2,"this.assign(tbl);");
		wl(writer,1,"}");
		
		
	}
	
}
