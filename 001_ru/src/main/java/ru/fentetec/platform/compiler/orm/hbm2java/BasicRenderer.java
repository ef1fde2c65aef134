/*
 * Generates Java source text for mapped classes and prints it through a PrintWriter, as the shared
 * base of the concrete renderers. Its methods sort fields into kinds (identifier, version, key,
 * component, nested, reference). They then emit field declarations, getters, setters, preSave and
 * table-name methods, each built from wl calls with an indent level. The configurator,
 * subClassLevel and archiveCondition are instance state that the emitted text depends on, so they
 * must be set before rendering. doChildClass hands the same configurator to a nested renderer.
 * Blob/Clob and static-attribute handling are empty hooks that subclasses override.
 */
package ru.fentetec.platform.compiler.orm.hbm2java;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import ru.fentetec.platform.business.runtime.archive.ArchiveCondition;
import ru.fentetec.platform.compiler.orm.conf.Configurator;
import ru.fentetec.platform.compiler.orm.constants.Constants;
import ru.fentetec.platform.compiler.orm.datatype.DataTypeMapper;
import ru.fentetec.platform.compiler.orm.metamodel.MetaClass;
import ru.fentetec.platform.compiler.orm.util.QuoteUtils;
import ru.fentetec.platform.core.runtime.util.StringLibrary;
import ru.fentetec.platform.logging.ILogger;

/**
 * Basic renderer for all(!) classes
 * 
 *
 */

public abstract class BasicRenderer extends AbstractRenderer {
    /**
     * Supplies the identifier name, version columns, field-replace set and model used throughout
     * generation; setConfigurator replaces it and doChildClass copies it into child renderers.
     */
    Configurator configurator = new Configurator();
    
    /**
     * Added to every wl indent level, so output for a nested class shifts right by whole tab
     * steps; starts at 0.
     */
    int subClassLevel = 0;
    
    /**
     * Index n holds n groups of four spaces, for n from 0 to 10; wl reads index
     * outline+subClassLevel, so a sum above 10 throws IndexOutOfBoundsException.
     */
    private static final List<String> tabs = new ArrayList<String>();

    static {
        // Index 0 is the empty prefix, so outline 0 with subClassLevel 0 writes a line with no
        // indentation.
        tabs.add("");
        // Each entry i repeats four spaces i times, e.g. i = 3 gives a 12-space prefix.
        for(int i = 1; i <= 10; i++) {
            StringBuilder tab = new StringBuilder();
            for(int k = 1; k <= i; k++)
                tab.append("    ");
            tabs.add(tab.toString());
        }
    }

    /**
     * Chooses which table name and superclass name doTableNameMethods writes; defaults to ACTUAL
     * until a subclass calls setArchiveCondition.
     */
    private ArchiveCondition archiveCondition = ArchiveCondition.ACTUAL;
    protected ArchiveCondition getArchiveCondition() {
        return archiveCondition;
    }
    protected void setArchiveCondition(ArchiveCondition archiveCondition) {
        this.archiveCondition = archiveCondition;
    }
    
    /**
     * Builds a parameter list from the identifier mapping's fields as "type name" pairs joined by
     * ", ", e.g. a reference field a of class X and a simple field b give "X.Ref a, <runtime type>
     * b"; no fields yields an empty string.
     */
    public String getParamsIdentifier(Map<String, ClassMapping> class2classmap, ClassMapping identifierMapping) {
        return identifierMapping.getFields().stream()
                .map(fld -> getParamIdentifierType(class2classmap, identifierMapping, fld) + " " + fld.getEscapedName())
                .collect(Collectors.joining(", "));
    }

    /**
     * Reference (core object) fields take the nested Ref type of their class; other fields map
     * their meta type name to a runtime type through DataTypeMapper.
     */
    private String getParamIdentifierType(Map<String, ClassMapping> class2classmap, ClassMapping identifierMapping,
            Field field) {
        return field.isCoreObject()
                ? getTrueTypeName(field, class2classmap) + "." + "Ref"
                : DataTypeMapper.convertSimpleMetaType2RTType(getTrueTypeName(field, class2classmap));
    }
    
    /**
     * Sets the extra indent that wl adds to each line; it must be set before rendering for nested
     * output to line up.
     */
    protected void setSubClassLevel(int level) {
        subClassLevel = level;
    }
    
    
    @Override
    public Configurator getConfigurator() {
        return configurator;
    }

    @Override
    public void setConfigurator(Configurator configurator) {
        this.configurator = configurator;
    }
    
    
    /**
     * The checks run in a fixed order: components and composite keys are rejected first, so a
     * field named id inside a component still returns false. Identifier and version fields then
     * return true before the kernel check, so kernel classes keep them. The stateId, collectionId,
     * classId and key$ names count only when the kernel check does not stop the method.
     */
    protected boolean isClassObjectField(ClassMapping classMapping, Field field, boolean checkKernel){

        if (classMapping.isComponent())
            return false;
        
        if (field.isCompositeKey())
            return false;
        
        // Case-insensitive, so a field called "ID" or "Id" also counts as the identifier.
        if (field.getName().equalsIgnoreCase("id"))
            return true;
        
        if (field.getName().equalsIgnoreCase(configurator.getIdName()))
            return true;
        
        if (isVersionField(field))
            return true;
        
        // When checkKernel is true, a kernel class stops here and its stateId, collectionId,
        // classId and key$ fields are treated as ordinary fields.
        if (checkKernel && classMapping.isKernel())
            return false;
        
        // These names are compared case-sensitively, unlike the identifier checks above.
        if (field.getName().equals("stateId"))
            return true;
        if (field.getName().equals("collectionId"))
            return true;
        if (field.getName().equals("classId"))
            return true;
        
        return isKeyField(field);
    }
    
    /**
     * The default form applies the kernel check.
     */
    protected  boolean isClassObjectField(ClassMapping classMapping, Field field){
    	return isClassObjectField(classMapping, field, true);
    }
    
    
    /**
     * A field is a version field when its column matches either the configured version-user column
     * or the version column.
     */
    protected boolean isVersionField(Field field) {
        return isVersionUserField(field) || isVersionSnField(field);
    }
    protected boolean isVersionUserField(Field field) {
        // getColName(false, "") gives the column without a component prefix; a missing
        // configuration entry makes the test false instead of dereferencing null.
        return configurator.getVersionUser() != null && field.getColName(false, "").equals(configurator.getVersionUser().getColumn());
    }
    protected boolean isVersionSnField(Field field) {
        return configurator.getVersion() != null && field.getColName(false, "").equals(configurator.getVersion().getColumn());
    }

    protected boolean isKeyField(Field field) {
        return field.getName().equals("key$"); 
    }

    /**
     * Whatever is not a version field, reference, simple type, nested field or composite key is
     * treated as a component.
     */
    protected boolean fieldIsComponent(Field field) {
        return !isVersionField(field) && 
        		!field.isCoreObject() && 
        		!field.isSimpleType() && 
        		!field.isNested() &&
        		!field.isCompositeKey();
    }
    /**
     * Composite keys are accepted in addition to plain components.
     */
    protected boolean fieldIsComponentOrCompositeKey(Field field) {
        return field.isCompositeKey() || fieldIsComponent( field);        
    }
    /**
     * Component mappings are looked up in getAllSubComponents under the key "<fully qualified
     * type>|<field name>"; a non-component field returns null without a lookup.
     */
    protected ClassMapping getMappingForComponent(ClassMapping classMapping, Field field) {
        return 
            !field.isComponent() 
            ? null 
            : (ClassMapping) classMapping.getAllSubComponents().get(field.getClassType().getFullyQualifiedName() + "|" + field.getName());
    }
    
    /**
     * When the field is not a component, a composite-key field falls back to the static component
     * registry keyed by the field's type.
     */
    protected ClassMapping getMappingForComponentOrCompositeKey(ClassMapping classMapping, Field field) {
        ClassMapping component = getMappingForComponent(classMapping, field);
        if(component == null && field.isCompositeKey())
            component = (ClassMapping) ClassMapping.getComponents().get(field.getType());
        return component;
    }
    /**
     * A direct lookup by fully qualified type name is tried first; only on a miss does the method
     * walk the subclass trees.
     */
    protected ClassMapping getClassMappingByField(Field field, Map<String, ClassMapping> class2classmap) {
        ClassMapping map = class2classmap.get(field.getClassType().getFullyQualifiedName());
        if(map == null)
            map = searchInTree(field, class2classmap);
        return map;
    }

    /**
     * Writes a declaration "<scope><id type> <name>$id = null;" at indent 1 for reference fields
     * only. accessScope is joined to the type without a separator, so a non-empty scope must end
     * in a space.
     */
    protected void doRefIdField(Map<String, ClassMapping> class2classmap, ClassMapping classMapping,
            Field field, ILogger logger, PrintWriter writer, String accessScope) {
        if (field.isCoreObject()) {
            wl(writer, 1, accessScope + getSimpleTypeRefId(class2classmap, classMapping, field, logger) + " " + field.getEscapedName() + "$id" + " = null;");
        }
    }
    /**
     * Gets simple type for reference id field
     * 
     * @param field field
     * @return simple type for reference id field on "null" for example if type is not simple
     */
    protected String getSimpleTypeRefId(Map<String, ClassMapping> class2classmap, ClassMapping classMapping, Field field, ILogger logger) {

        // Only reference fields have an id type; every other field falls through to null.
        if( field.isCoreObject() ) {
        
            ClassMapping mapping = getClassMappingByField(field, class2classmap);
            
            // The missing-mapping message is logged only when a logger was supplied.
            if(logger != null && mapping == null)
                logger.debug(String.format("Mapping for core field is absent(classMapping.getName()=%s, field.getName()=%s", classMapping.getName(), field.getName()));
            
            if( mapping != null ) {
                // A composite-id target uses its identifier class name, a string-id target uses
                // java.lang.String, and any other target uses java.math.BigDecimal.
                if(mapping.isWithCompositeId())
                    return mapping.getIdentifierFieldClassName();
                else
                    if (mapping.isStringId())
                        return "java.lang.String";
                    else
                        return "java.math.BigDecimal";
            }
            
        }
        
        return null;
         
    }
    
   /**
    * Depth-first search over every mapping and its subclasses; the first canonical-name match
    * wins, in the map's iteration order.
    */
   private ClassMapping searchInTree(Field field, Map<String, ClassMapping> class2classmap) {
        for(ClassMapping map : class2classmap.values()) {
            if(map.getCanonicalName().equals(field.getClassType().getFullyQualifiedName()))
                return map;
            ClassMapping child = searchInChild(field, map);
            if(child != null)
                return child;
        }
        return null;
    }
    
    /**
     * Recurses through getSubclasses so matches at any depth of the hierarchy are found.
     */
    private ClassMapping searchInChild(Field field, ClassMapping map) {
        for(ClassMapping childMap : map.getSubclasses()) {
            if(childMap.getCanonicalName().equals(field.getClassType().getFullyQualifiedName()))
                return childMap;
            ClassMapping child = searchInChild(field, childMap);
            if(child != null)
                return child;
        }
        return null;
    }
    

    /**
     * The child gets this renderer's configurator before render, so both produce output from the
     * same settings; the child's subClassLevel is left as it is.
     */
    protected  void doChildClass(String savedToPackage, String savedToClass,
            ClassMapping classMapping, Map<String, ClassMapping> class2classmap, PrintWriter mainwriter, BasicRenderer childClass) throws Exception {
        childClass.setConfigurator(getConfigurator());
        childClass.render(savedToPackage, savedToClass,
                classMapping, class2classmap, mainwriter);
    }
    
    /**
     * Writes text as-is, with no indent and no line break.
     */
    protected void ws(PrintWriter writer, String text) {
        writer.print(text);
    }
    
    /**
     * A null text prints an empty line without indentation; otherwise the line is prefixed with
     * the tab entry for outline plus subClassLevel.
     */
    protected void wl(PrintWriter writer, int outline, String text) {
        if (text == null) {
            writer.println();
        } else {
            writer.println(tabs.get(outline+subClassLevel)+text);
        }
    }
    
    /**
     * Shorthand for an empty line; outline is passed on but has no effect because the text is
     * null.
     */
    protected void wl(PrintWriter writer, int outline) {
        wl(writer, outline, null);
    }

	/**
	 * Walks the parent chain through the model's class map. Ancestors with no instances and no
	 * table are skipped; the first other ancestor makes the result true. If that ancestor is
	 * kernel, it also marks cls as kernel with a string id. A parent id missing from the model, or
	 * reaching the root, gives false.
	 */
	protected boolean hasParentInstance(ClassMapping cls) {
		MetaClass tmpCls = cls.getMetaClass();
		while (tmpCls.getParentId() != null){
			tmpCls = (MetaClass) getConfigurator().getModel().getClasses().get(tmpCls.getParentId());
			if (tmpCls == null) {
				break;
			}
			if (!Boolean.TRUE.equals(tmpCls.isHasInstances()) &&
				tmpCls.getTable() == null) {
				// continue re-tests getParentId on the skipped ancestor, so the walk moves one
				// level further up.
				continue;
			}
			if (tmpCls.isKernel()) {
				cls.setKernel(true);
				cls.setStringId(true);
			}
			return true;
		}
		return false;
	}

    /**
     * Emits three methods: a static get$$TableName returning the escaped table name for
     * archiveCondition, a static get$$TableNames building the full list, and an instance
     * get$TableNames override that delegates to the static one. The ArrayList import is added
     * because the generated root list uses it.
     */
    void doTableNameMethods(ClassMapping classMapping, PrintWriter writer) {
    		classMapping.getImports().add("java.util.ArrayList");
		wl(writer, 2, "private static java.lang.String get$$TableName() {");
		wl(writer, 3, "return \"" + QuoteUtils.escape(classMapping.getTableName(archiveCondition)) + "\";");
		wl(writer, 2, "}");
		wl(writer, 2);
	
		wl(writer, 2, "static java.util.List<java.lang.String> get$$TableNames() {");
		// A root class starts a new list, while a subclass starts from its superclass's static
		// list. For C extends B extends A, none abstract, the list is [A, B, C], root first.
		if(classMapping.getSuperClass() == null) {
			wl(writer, 3, "java.util.List<java.lang.String> tableNames = new ArrayList<java.lang.String>();");
		} else {
			String superClass = classMapping.getSuperClass(archiveCondition);
			// When the lowercased superclass name is in the configurator's field-replace set, the
			// name is qualified with this mapping's package so the generated call resolves.
			if(configurator.getFieldReplaces().contains(superClass.toLowerCase())) {
				superClass = classMapping.getPackageName() + "." + superClass;
			}
			wl(writer, 3, "java.util.List<java.lang.String> tableNames = " + superClass + ".get$$TableNames();");
		}
		// An abstract class adds no table of its own but still passes its parent's list on.
		if(!classMapping.isAbstracted()) {
			wl(writer, 3, "tableNames.add(get$$TableName());");
		}
		wl(writer, 3, "return tableNames;");
		wl(writer, 2, "}");
		wl(writer, 2);
		
	   	wl(writer, 2, "@Override");
		wl(writer, 2, "public java.util.List<java.lang.String> get$TableNames() {");
		wl(writer, 3, "return get$$TableNames();");
		wl(writer, 2, "}");
		wl(writer, 2);
    	
    }


	/**
	 * With no parent component name the mapping's own getFields list is used; inside a component
	 * its getAllFields list is used instead.
	 */
	protected List<Field> getAllFields(ClassMapping classMapping, String parentComponentName) {
		return parentComponentName == null ? classMapping.getFields() : classMapping.getAllFields();
     }
	
	/**
	 * The default assumes the field is a composite-key field of the main class, which makes
	 * composite-id components also emit the refresh check.
	 */
	protected void putCheckRefresh(ClassMapping classMapping, PrintWriter writer) {
		putCheckRefresh(classMapping, writer ,true);
	}
	
	/**
	 * && binds tighter than ||, so the check is emitted for every non-component, and for a
	 * component only when it is a composite id and the flag is true.
	 */
	protected void putCheckRefresh(ClassMapping classMapping, PrintWriter writer, boolean isCompositeKeyFieldInMainClass) {
       if (!classMapping.isComponent() || classMapping.isCompositeId() && isCompositeKeyFieldInMainClass) {
           wl(writer, 2, "this.checkRefresh$();");
       }
	}


   /**
	 * Renders gets method of field
	 *   */
   	protected String doGetter(final ClassMapping classMapping, Map<String, ClassMapping> class2classmap, PrintWriter writer,
   			Field field,String tp, boolean isCompositeKeyFieldInMainClass) {
		// Access scope comes from the field's scope-get meta, defaulting to public; functional
		// fields force it to private, and it then applies only to the inner callMethod$ accessor.
		String getAccessScope = getFieldScope(field, "scope-get", "public");
		
		if (field.isFunctional()) {
			getAccessScope = "private";
		}
		
		// The field description becomes a Javadoc block indented by four spaces above the getter.
		if (field.getMeta("field-description") != null) {
			wl(writer, 1, "/** \n"+toJavaDoc(field.getMetaAsString("field-description"),4)+"     */");    
		}
		// Four branches choose the getter shape: a simple type in getter/setter RT mode, a
		// component or structure with no type_ref, a nested field, and otherwise a reference
		// returning a Ref. Each opens a method whose closing brace is written after the branches.
		if (configurator.isGetterSetterRTMode() && field.isSimpleType()) {

			// A functional field gets a public no-argument getter that calls the callMethod$
			// variant with true; the variant holds the real body.
			if (field.isFunctional()) {
				wl(writer, 1, "public " + tp + " " + field.getGetterSignature() + " {");
				wl(writer, 2, "return " + field.getGetterType() +  field.getAsSuffixDecapitalized()+ "(true);");
				wl(writer, 1, "}");
				wl(writer, 1, "");
				wl(writer, 1, getAccessScope + " " + tp + " " + field.getGetterType() + field.getAsSuffixDecapitalized() + "(boolean callMethod$) {");
			} else {
				wl(writer, 1, getAccessScope + " " + tp + " " + field.getGetterSignature() + " {");
			}
			putCheckRefresh(classMapping, writer, isCompositeKeyFieldInMainClass);
			// A primary key is returned by wrapping the configured identifier field in a new tp.
			if (field.isPrimaryKey()) {
				wl(writer, 2, "return new "+tp+"(this."+configurator.getIdName()+");");
			} else {
				// For static attributes, subclass hooks write a prefix and the static read before
				// the normal return is emitted.
				if (field.getMetaAsBool("static"))
				{	
				    processStaticAttrPrefix(classMapping, writer);
				    processStaticAttrGet(writer,  field,  false);
				}
				
				String precision = field.getMetaAsString("precision");
				String scale = field.getMetaAsString("scale");

				// Precision and scale become constructor arguments in the order (scale,
				// precision), each defaulting to 0 when blank. For example, precision "10" with
				// scale "" gives new tp(0,10). A non-numeric value makes Integer.parseInt throw
				// during generation.
				if ((precision != null && precision.length() > 0) || (scale != null && scale.length() > 0)) {
					Integer iPrecision = 0;
					Integer iScale = 0;
					if (precision != null && precision.length() > 0) {
						iPrecision = Integer.parseInt(precision);
					}
					
					if (scale != null && scale.length() > 0) {
						iScale = Integer.parseInt(scale);
					}
					
					// The generated code returns the stored value for structures or when
					// callMethod$ is false. Otherwise it copies the record into rec$ and runs the
					// attrfunc through the value manager with a Ref (null when this is null) and
					// rec$. It copies rec$ back and stores the result in the field, using getValue
					// for no type_ref or a STRING type_ref and getLongValue otherwise.
					if (field.isFunctional()) {
						wl(writer, 2, "if (this.isStructure$() || !callMethod$)");
						wl(writer, 3, "return (new "+tp+"(" + iScale+"," + iPrecision + ")).assign(this."+field.getEscapedName()+");");
						wl(writer, 2, "else {");
						wl(writer, 3, classMapping.getCanonicalName() + " rec$ = new " + classMapping.getCanonicalName() + "();");
						wl(writer, 3, "rec$.assign(this, false);");
						wl(writer, 3, classMapping.getCanonicalName()+"."+"Ref" + " ref$ = null;");
						wl(writer, 3, "if (!this.isNull_booleanValue()) ref$ = new " + classMapping.getCanonicalName()+"."+"Ref" + "(this);");
						wl(writer, 3, tp +" val$ = (new "+tp+"(" + iScale+"," + iPrecision + ")).assign((" + tp+")"+Constants.CORE_TYPE_VALMGR+".funcMethodExecute(\"" + field.getMetaAsString("attrfunc")+"\", ref$, rec$));");
						wl(writer, 3, "this.assign(rec$,false);");
						if (field.getType_ref() == null) {
							wl(writer, 3, "this." + field.getEscapedName() + " = val$.getValue();");
						} else {
							if (field.getType_ref().equals(DataTypeMapper.getSimpleMetaType("STRING").getName())) {
								wl(writer, 3, "this." + field.getEscapedName() + " = val$.getValue();");
							} else {
								wl(writer, 3, "this." + field.getEscapedName() + " = val$.getLongValue();");
							}
						}
						
						wl(writer, 3, "return val$;");
						wl(writer, 2, "}");
					} else {
						// A composite-key field of the main class reads through the identifier
						// object instead of its own storage.
						if (!isCompositeKeyFieldInMainClass) {
							wl(writer, 2, "return (new "+tp+"(" + iScale+"," + iPrecision + ")).assign(this."+field.getEscapedName()+");");
						} else {
							wl(writer, 2, "return this.getIdentifier()." + field.getGetterSignature() + ";");
						}
					}
				} else {
					// Same flow as the precision branch, but the value is wrapped with the
					// single-argument constructor.
					if (field.isFunctional()) {
					
						wl(writer, 2, "if (this.isStructure$() || !callMethod$)");
						wl(writer, 3, "return new "+tp+"(this."+field.getEscapedName()+");");
						wl(writer, 2, "else {");
						wl(writer, 3, classMapping.getCanonicalName() + " rec$ = new " + classMapping.getCanonicalName() + "();");
						wl(writer, 3, "rec$.assign(this, false);");
						wl(writer, 3, classMapping.getCanonicalName()+"."+"Ref" + " ref$ = null;");
						wl(writer, 3, "if (!this.isNull_booleanValue()) ref$ = new " + classMapping.getCanonicalName()+"."+"Ref" + "(this);");
						wl(writer, 3, tp +" val$ = (" + tp+")"+Constants.CORE_TYPE_VALMGR+".funcMethodExecute(\"" + field.getMetaAsString("attrfunc")+"\", ref$, rec$);");
						wl(writer, 3, "this.assign(rec$,false);");
						if (field.getType_ref() == null) {
							wl(writer, 3, "this." + field.getEscapedName() + " = val$.getValue();");
						} else {
							if (field.getType_ref().equals(DataTypeMapper.getSimpleMetaType("STRING").getName())) {
								wl(writer, 3, "this." + field.getEscapedName() + " = val$.getValue();");
							} else {
								wl(writer, 3, "this." + field.getEscapedName() + " = val$.getLongValue();");
							}
						}
						
						wl(writer, 3, "return val$;");
						wl(writer, 2, "}");
					} else {
						if (!isCompositeKeyFieldInMainClass) {
							wl(writer, 2, "return new "+tp+"(this."+field.getEscapedName()+");");
						} else {
							wl(writer, 2, "return this.getIdentifier()." + field.getGetterSignature() + ";");
						}
					}
				}
			}
    	} else if (((!field.isCoreObject() && !field.isNested() ) || field.getMetaAsBool("structure")) && field.getType_ref() == null) {
       		  	// Emits three methods: name_() returning null for an empty component, a protected
       		  	// get<Suffix>(boolean) that creates the component lazily, and the public getter
       		  	// calling it with true. The replace turns a signature such as getAddr() into
       		  	// getAddr_().
       		  	wl(writer, 1, getAccessScope+" " + getTrueTypeName(field, class2classmap) + " "+ field.getGetterSignature().replace("()", "_()")+" {");
       		  	wl(writer, 2, "if (this."+field.getEscapedName()+" != null && this."+field.getEscapedName()+".isEmptyComponent$())");
       		  	wl(writer, 3, "return null;");
       		  	wl(writer, 2, "else");
       		  	wl(writer, 3, "return this."+field.getEscapedName()+";");
       		  	wl(writer, 1, "}");
       		  	wl(writer, 1);
        		// The prefix is "get" here whatever getGetterType returns, because this accessor
        		// is called by that name from the public getter and from generated preSave.
        		wl(writer, 1, "protected "+ getTrueTypeName(field, class2classmap)+" get"+field.getAsSuffixDecapitalized()+"(boolean callMethod$) {");
        		putCheckRefresh(classMapping, writer, isCompositeKeyFieldInMainClass);
        		wl(writer, 2, "if (this."+field.getEscapedName()+" == null)");
        		wl(writer, 3, "this."+field.getEscapedName()+" = new "+ getTrueTypeName(field, class2classmap)+"();");
        		
        		// Inside a component only the fromRef flag is passed down; in a main class the
        		// component also re-reads its attributes when the owner is not a structure.
        		if (classMapping.isComponent()) {
        			wl(writer, 2, "if (callMethod$ && fromRef)");
        			wl(writer, 3, "this."+field.getEscapedName()+".setFromRef$(true);");
        		} else {
            		wl(writer, 2, "if (callMethod$ && !this.isStructure$()) {");
            		wl(writer, 3, "this."+field.getEscapedName()+".readAttrs("+Constants.CORE_TYPE_BOOLEAN+".TRUE, "+Constants.CORE_TYPE_BOOLEAN+".TRUE, null);");
            		wl(writer, 2, "}");
            		wl(writer, 2, "if (callMethod$ && (!this.isStructure$() || fromRef))");
            		wl(writer, 3, "this."+field.getEscapedName()+".setFromRef$(true);");
        		}
        		
        		wl(writer, 2, "return this."+field.getEscapedName()+";");
        		wl(writer, 1, "}");
        		wl(writer, 1);
       		  	wl(writer, 1, getAccessScope+" " + getTrueTypeName(field, class2classmap) + " "+ field.getGetterSignature()+" {");
        		wl(writer, 2, "return get"+field.getAsSuffixDecapitalized()+"(true);");
    	} else if (field.isNested()) {
       		  	// Nested fields get a single getter that creates an empty instance on first
       		  	// access; no callMethod$ variant is emitted.
       		  	wl(writer, 1, getAccessScope+" " + getTrueTypeName(field, class2classmap) + " "+ field.getGetterSignature()+" {");
        		putCheckRefresh(classMapping, writer, isCompositeKeyFieldInMainClass);
        		wl(writer, 2, "if (this."+field.getEscapedName()+" == null)");
        		wl(writer, 3, "this."+field.getEscapedName()+" = new "+ getTrueTypeName(field, class2classmap)+"();");
        		wl(writer, 2, "return this."+field.getEscapedName()+";");
        } else {
        
			if (field.isFunctional()) {
				wl(writer, 1, "public " + getTrueTypeName(field, class2classmap) + "."+"Ref" + " " + field.getGetterSignature() + " {");
				wl(writer, 2, "return " + field.getGetterType() +  field.getAsSuffixDecapitalized()+ "(true);");
				wl(writer, 1, "}");
				wl(writer, 1, "");
				wl(writer, 1, getAccessScope + " " + getTrueTypeName(field, class2classmap) + "."+"Ref" + " " + field.getGetterType() + field.getAsSuffixDecapitalized() + "(boolean callMethod$) {");
			} else {
				// The no-argument getter passes ArchiveCondition.ACTUAL to an overload that takes
				// the archive condition, so callers can ask for other conditions.
				wl(writer, 1, "public  " + getTrueTypeName(field, class2classmap) + "."+"Ref" + " " + field.getGetterSignature() + " {");
				wl(writer, 2, "return " + field.getGetterType() +  field.getAsSuffixDecapitalized()+ "(ArchiveCondition.ACTUAL);");
				wl(writer, 1, "}");
				wl(writer, 1, "");
				wl(writer, 1, getAccessScope + " " + getTrueTypeName(field, class2classmap) + "."+"Ref" + " " + field.getGetterSignature().replace("()", "(ArchiveCondition archiveCondition)") + " {");
			}
			putCheckRefresh(classMapping, writer, isCompositeKeyFieldInMainClass);
			
    		if (field.isFunctional())
    		{
				// When no function call is wanted, the Ref is built from the $id value if one is
				// set, and from the stored object otherwise.
				wl(writer, 2, "if (this.isStructure$() || !callMethod$) {");
				wl(writer, 3, "if (this."+field.getEscapedName()+"$id != null)");
				wl(writer, 4, "return new "+getTrueTypeName(field, class2classmap)+"."+"Ref" + "(this." + field.getEscapedName() + "$id);");
				wl(writer, 3, "else");
				wl(writer, 4, "return new "+getTrueTypeName(field, class2classmap)+"."+"Ref" + "(this." + field.getEscapedName() + ");");
				wl(writer, 2, "} else {");
				wl(writer, 3, classMapping.getCanonicalName() + " rec$ = new " + classMapping.getCanonicalName() + "();");
				wl(writer, 3, "rec$.assign(this, false);");
				wl(writer, 3, classMapping.getCanonicalName()+"."+"Ref" + " ref$ = null;");
				wl(writer, 3, "if (!this.isNull_booleanValue()) ref$ = new " + classMapping.getCanonicalName()+"."+"Ref" + "(this);");
				wl(writer, 3, getTrueTypeName(field, class2classmap)+"."+"Ref" +" val$ = ("+getTrueTypeName(field, class2classmap)+"."+"Ref" +")"+Constants.CORE_TYPE_VALMGR+".funcMethodExecute(\"" + field.getMetaAsString("attrfunc")+"\", ref$, rec$);");
				wl(writer, 3, "this.assign(rec$,false);");
				// Without type_ref, the stored object is replaced by the exact instance from the
				// function result; if that lookup throws ApplicationErrorException, only $id takes
				// the result's id. Nothing changes when the field was null.
				if (field.getType_ref() == null) {
					wl(writer, 3, "if (this." + field.getEscapedName() + " != null){");
        	        wl(writer, 4, "try {");
        	        wl(writer, 5, getTrueTypeName(field, class2classmap) + " obj$ = val$.get$ExactInstance("+getTrueTypeName(field, class2classmap) + ".class);");
                    wl(writer, 5, "this." + field.getEscapedName() + " = obj$;");
                    wl(writer, 4, "} catch(ru.fentetec.platform.core.runtime.exception.ApplicationErrorException e){");
                    wl(writer, 5, "this." + field.getEscapedName() + "$id" + " = val$.getId().getValue();");
                    wl(writer, 4, "}");
                    wl(writer, 3, "}");
				} else {
					// With type_ref the field holds a raw id: STRING types store getValue, other
					// types store getLongValue, and a null id clears the field.
					wl(writer, 3, "if (this." + field.getEscapedName() + " != null)");
					wl(writer, 4, "if(!val$.getId().isNull_booleanValue())");
					if (field.getType_ref().equals(DataTypeMapper.getSimpleMetaType("STRING").getName())) {
						wl(writer, 5, "this." + field.getEscapedName() + " = val$.getId().getValue();");
					} else {
						wl(writer, 5, "this." + field.getEscapedName() + " = val$.getId().getLongValue();");
					}
					wl(writer, 4, "else");
					wl(writer, 5, "this." + field.getEscapedName() + " = null;");
				}

				wl(writer, 3, "return val$;");
				wl(writer, 2, "}");
    		} else {
                // Composite-key reference fields delegate to the identifier's getter, passing the
                // archive condition on.
                if (isCompositeKeyFieldInMainClass) {
                    wl(writer, 2,
                            "return this.getIdentifier()."
                                    + field.getGetterType()
                                    + field.getAsSuffixDecapitalized()
                                    + "(archiveCondition);");
                } else {
    			// A set $id wins: the Ref is built from getParamValuesWithIdField, which for an
    			// ordinary reference is "this.<name>$id, archiveCondition".
    			wl(writer, 2, "if (this." + field.getEscapedName() + "$id != null)");
    			wl(writer, 3, "return new " + getTrueTypeName(field, class2classmap) + "."
    					+ "Ref" + "("
                        + getParamValuesWithIdField(class2classmap, field, List.of("archiveCondition"))
                        + ");");
    			wl(writer, 2, "else");
    			wl(writer, 3, "return new " + getTrueTypeName(field, class2classmap) + "."
    					+ "Ref" + "(this." + field.getEscapedName()+ ", archiveCondition);");
                }
    		}
    		
    		
		}
		
		wl(writer, 1, "}");
		wl(writer, 1);
   		
		// Fields with an "is" getter get a second accessor through getGetterSignature2; in the
		// functional case the extra get<Suffix>(boolean) forwards callMethod$ to the is-method.
		if (field.getGetterType().equals("is") ){
			if (field.getMeta("field-description") != null) {
				wl(writer, 1, "/** \n"+toJavaDoc(field.getMetaAsString("field-description"),4)+"     */");    
			}
	        if (field.isFunctional()) {
	 	 		wl(writer, 1, "public " + tp + " " + field.getGetterSignature2() + " {");
	 	 		wl(writer, 2, "return " + field.getGetterType() +  field.getAsSuffixDecapitalized()+ "(true);");
	 	 		wl(writer, 1, "}");
	 	 		wl(writer, 1, "");
	 	 		wl(writer, 1, getAccessScope + " " + tp + " get" + field.getAsSuffixDecapitalized() + "(boolean callMethod$) {");
	 	 		wl(writer, 2, "return " + field.getGetterType() + field.getAsSuffixDecapitalized() + "(callMethod$);");
	        } else {
   	 			wl(writer, 1, getAccessScope + " " + tp + " " + field.getGetterSignature2() + " {");
		 		wl(writer, 2, "return "+field.getGetterSignature()+";");
	        }
			wl(writer, 1, "}");
			wl(writer, 1);
   		}
   		
   		// The type passed in is returned unchanged, so callers can pass it straight to doSetter.
   		return tp;
   }

   
   
   
   /**
    * A non-null tp means a simple-type wrapper setter; a null tp means a component, nested or
    * reference setter. Reference fields then also get a setter that takes a Ref. Functional fields
    * get a public wrapper that passes callMethod$ true to a variant holding the body.
    */
   protected void doSetter(final String savedToClass,  final ClassMapping classMapping, Map<String, ClassMapping> class2classmap, PrintWriter writer,
	   		Field field, String tp, boolean isCompositeKeyFieldInMainClass) {
      // Access scope comes from scope-set meta, defaulting to public, and is forced to private for
      // functional fields.
      String setAccessScope = getFieldScope(field, "scope-set", "public");

      // A non-empty size meta adds a length check on the incoming string value.
      String size = field.getMetaAsString("size");
      if (field.isFunctional()) 
    	  setAccessScope = "private";    
      if (tp != null) {
    	if (field.isFunctional()) {
			wl(writer, 1, "public void set" + field.getAsSuffix() + "(" + tp + " " + field.getEscapedName() + ") {");
			wl(writer, 2, "set" + field.getAsSuffix() + "(" + field.getEscapedName() + ", true);");
			wl(writer, 1, "}");
			wl(writer, 1, "");
			wl(writer, 1, setAccessScope + " void set" + field.getAsSuffix() + "(" + tp + " " + field.getEscapedName() + ", boolean callMethod$) {");
		} else {
			wl(writer, 1, setAccessScope + " void set" + field.getAsSuffix() + "(" + tp + " " + field.getEscapedName() + ") {");		
			// A non-functional Blob/Clob setter forwards to a two-argument overload with forRef
			// false; the blob and clob hooks fill in its body.
			if(isBlobClob(field)) {
				wl(writer, 2, "set" + field.getAsSuffix() + "(" + field.getEscapedName() + ", false);");
				wl(writer, 1, "}");
				wl(writer, 1);
				wl(writer, 1, setAccessScope + " void set" + field.getAsSuffix() + "(" + tp + " " + field.getEscapedName() + ", " + "boolean" + " forRef) {");
			}
		}
		putCheckRefresh(classMapping, writer,isCompositeKeyFieldInMainClass);
		if (field.isFunctional()){
			// rec$ is this when there is no identifier, the object is a structure, or callMethod$
			// is false, so writes go straight into this. Otherwise rec$ is a copy whose attributes
			// are re-read for the name after the first dot in attrfunc, wrapped in commas. For
			// example, "pkg.attr" gives ",attr,"; an attrfunc without a dot throws during
			// generation.
			wl(writer, 2, classMapping.getCanonicalName() + " rec$ = new " + classMapping.getCanonicalName() + "();");
			wl(writer, 2, "if (this.identifier == null || this.isStructure$() || !callMethod$)");
			wl(writer, 3, "rec$ = this;");
			wl(writer, 2, "else");
			wl(writer, 3, "rec$.assign(this, false);");
			wl(writer, 2, "if (this.identifier != null && !this.isStructure$() && callMethod$)");
			wl(writer, 3, "rec$.readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE,ru.fentetec.platform.core.runtime.type.Boolean.TRUE,new ru.fentetec.platform.core.runtime.type.Varchar2(\","+field.getMetaAsString("attrfunc").split("\\.")[1]+",\"));");
			
			if(getTrueTypeName(field, class2classmap).equals("java.sql.Clob") || getTrueTypeName(field, class2classmap).equals("java.sql.Blob")) {
				//doNothing
			} else {
				// A null argument, or one whose value is null, clears the target; for static
				// attributes the null test text comes from processStaticAttrSet. Blob and Clob
				// skip this test.
				wl(writer, 2, "if (" + field.getEscapedName() + " == null || " + (field.getMetaAsBool("static") ? processStaticAttrSet(field) : field.getEscapedName() + ".isNull_booleanValue()") + ")");
				wl(writer, 3, "rec$." + (field.isPrimaryKey() ? configurator.getIdName() : 
					field.getEscapedName()) + " = null;");
				wl(writer, 2, "else");
			}

			// Long fields store getLongValue, Blob and Clob delegate to the hooks, sized fields
			// check length first, and everything else stores getValue; a primary key writes to the
			// configured identifier field.
			if (getTrueTypeName(field, class2classmap).equals("java.lang.Long"))
				wl(writer, 3, "rec$." + (field.isPrimaryKey() ? configurator.getIdName() : field.getEscapedName()) + " = " + field.getEscapedName() + "." + 
						(getTrueTypeName(field, class2classmap).equals("java.lang.Long") ? "getLongValue()" : "getValue()") + ";");
			else if(getTrueTypeName(field, class2classmap).equals("java.sql.Blob")) {
				blobSetter(savedToClass, field, "set" + field.getAsSuffix(), "rec$", classMapping, writer);
			} else if(getTrueTypeName(field, class2classmap).equals("java.sql.Clob")) {
				clobSetter(savedToClass, field, "set" + field.getAsSuffix(), "rec$", classMapping, writer);
			}  else if (size != null && size.length() > 0) {
				wl(writer, 2, "{");
				// With size "20", a non-null value of 21 characters throws ValueErrorException
				// instead of being stored.
				wl(writer, 3, 	"int maxLength = " + size + ";");
				wl(writer, 3, 	"if (!" + field.getEscapedName() + ".isNull_booleanValue() && " + field.getEscapedName() + ".getValue().length() > maxLength)");
				wl(writer, 4, 	"throw new ru.fentetec.platform.core.runtime.exception.ValueErrorException(\"PL/SQL: : буфер символьных строк слишком маленький\");");

			wl(writer, 3, "rec$." + (field.isPrimaryKey() ? configurator.getIdName() : field.getEscapedName()) + " = " + field.getEscapedName() + ".getValue();");
			wl(writer, 2, "}");
			} else
				wl(writer, 3, "rec$." + (field.isPrimaryKey() ? configurator.getIdName() : field.getEscapedName()) + " = " + field.getEscapedName() + ".getValue();");
			// The new value is validated by the value manager and copied back only for persisted
			// non-structure records, or records flagged fromRef, when callMethod$ is true.
			wl(writer, 2, "if ((this.identifier != null && !this.isStructure$() || this.fromRef) && callMethod$){");
			wl(writer, 3, Constants.CORE_TYPE_VALMGR + ".funcMethodValidate(\"" + field.getMetaAsString("attrfunc")+"\", new " +classMapping.getCanonicalName()+"."+"Ref" + "(this), rec$);");
			wl(writer, 3, "this.assign(rec$,false);");
			wl(writer, 2, "}");
		}else{
			// Non-functional setters write into this directly; a composite-key field of the main
			// class forwards the value to the identifier's setter instead.
			if (!isCompositeKeyFieldInMainClass) {
				if (field.getMetaAsBool("static"))
					processStaticAttrPrefix(classMapping, writer);
				String setFieldCode = (field.isPrimaryKey() ? configurator.getIdName() : field.getEscapedName()) + " = ";
				
				if(getTrueTypeName(field, class2classmap).equals("java.sql.Clob") || getTrueTypeName(field, class2classmap).equals("java.sql.Blob")) {
					//doNothing
				} else {
					wl(writer, 2, "if (" + field.getEscapedName() + " == null || " + (field.getMetaAsBool("static") ? processStaticAttrSet(field) : field.getEscapedName() + ".isNull_booleanValue()") + ")");
					wl(writer, 3, "this." + (field.isPrimaryKey() ? configurator.getIdName() : field.getEscapedName()) + " = null;");
					wl(writer, 2, "else");
				}
				if (getTrueTypeName(field, class2classmap).equals("java.lang.Long")) {
					wl(writer, 3, "this." + setFieldCode + field.getEscapedName() + "." + 
							(getTrueTypeName(field, class2classmap).equals("java.lang.Long") ? "getLongValue()" : "getValue()")+ ";");
				} else if(getTrueTypeName(field, class2classmap).equals("java.sql.Blob")) {
					blobSetter(savedToClass, field, "set" + field.getAsSuffix(), "this", classMapping, writer);
				} else if(getTrueTypeName(field, class2classmap).equals("java.sql.Clob")) {
					clobSetter(savedToClass, field, "set" + field.getAsSuffix(), "this", classMapping, writer);
				}  else if (size != null && size.length() > 0) {
					wl(writer, 2, "{");
					wl(writer, 3, 	"int maxLength = " + size + ";");
					wl(writer, 3, 	"if (!" + field.getEscapedName() + ".isNull_booleanValue() && " + field.getEscapedName() + ".getValue().length() > maxLength)");
					wl(writer, 4, 	"throw new ru.fentetec.platform.core.runtime.exception.ValueErrorException(\"PL/SQL: : буфер символьных строк слишком маленький\");");
				wl(writer, 3, "this." + (setFieldCode + field.getEscapedName() + ".getValue()") + (isCompositeKeyFieldInMainClass ? ")" : "") + ";");
				wl(writer, 2, "}");
				} else {

					wl(writer, 3, "this." + (field.isPrimaryKey() ? configurator.getIdName() : field.getEscapedName()) + " = " + field.getEscapedName() + ".getValue();");
				}
				// Mapped attributes also pass the value to the superclass setter.
				if (field.isMappedAttribute())
					wl(writer, 2, "super.set"+field.getAsSuffix()+"("+field.getEscapedName()+");");
			} else
				wl(writer, 2, "this.getIdentifier().set"+field.getAsSuffix()+"("+field.getEscapedName()+");");	
		}
			
			
		wl(writer, 1, "}");
		wl(writer, 1);
      } else {
		if (field.isFunctional()) {
			wl(writer, 1, "public void set" + field.getAsSuffix() + "(" + getTrueTypeName(field, class2classmap) + " " + field.getEscapedName() + ") {");
			wl(writer, 2, "set" + field.getAsSuffix() + "(" + field.getEscapedName() + ", true);");
			wl(writer, 1, "}");
			wl(writer, 1, "");
			wl(writer, 1, setAccessScope + " void set" + field.getAsSuffix() + "(" + getTrueTypeName(field, class2classmap) + " " + field.getEscapedName() + ", boolean callMethod$) {");
		} else {
			// Components and structures without type_ref get a public setter forwarding true to a
			// protected callMethod$ variant; other fields get one setter.
			if (((!field.isCoreObject() && !field.isNested() ) || field.getMetaAsBool("structure")) &&
					field.getType_ref() == null) {

				wl(writer, 1, setAccessScope + " void set" + field.getAsSuffix() + "(" + getTrueTypeName(field, class2classmap) + " " + field.getEscapedName() + ") {");
				wl(writer, 2, "set" + field.getAsSuffix() + "(" + field.getEscapedName() + ", true);");
				wl(writer, 1, "}");
				wl(writer, 1, "protected void set" + field.getAsSuffix() + "(" + getTrueTypeName(field, class2classmap) + " " + field.getEscapedName() + ", boolean callMethod$) {");
			} else
				wl(writer, 1, setAccessScope + " void set" + field.getAsSuffix() + "(" + getTrueTypeName(field, class2classmap) + " " + field.getEscapedName() + ") {");

		}

    	putCheckRefresh(classMapping, writer, isCompositeKeyFieldInMainClass);
    	
    	// Reference setters first clear $id, so a later read uses the stored object or value
    	// rather than a stale id.
    	if (field.isCoreObject()) {
    		
       		if (field.isFunctional())
    		{
    			
				wl(writer, 2, classMapping.getCanonicalName() + " rec$ = new " + classMapping.getCanonicalName() + "();");
				wl(writer, 2, "if (this.identifier == null || this.isStructure$() || !callMethod$)");
				wl(writer, 3, "rec$ = this;");
				wl(writer, 2, "else");
				wl(writer, 3, "rec$.assign(this, false);");
				wl(writer, 2, "rec$." + field.getEscapedName() + "$id" + " = " + "null;");
				wl(writer, 2, "if (this.identifier != null && !this.isStructure$() && callMethod$)");
				wl(writer, 3, "rec$.readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE,ru.fentetec.platform.core.runtime.type.Boolean.TRUE,new ru.fentetec.platform.core.runtime.type.Varchar2(\","+field.getMetaAsString("attrfunc").split("\\.")[1]+",\"));");
				// A null argument clears the field. A non-null argument is applied only when the
				// current field is non-null: the object is assigned in place, or with type_ref its
				// id value is stored.
				wl(writer, 2, "if (" + field.getEscapedName() + " == null)");
				wl(writer, 3, "rec$." + field.getEscapedName() + " = null;");
				wl(writer, 2, "else if (rec$." + field.getEscapedName() +" != null)");

				if (field.getType_ref() == null) {
					wl(writer, 3, "rec$." + field.getEscapedName() + ".assign("+field.getEscapedName()+");");
				} else {
					if (field.getType_ref().equals(DataTypeMapper.getSimpleMetaType("STRING").getName())) {
						wl(writer, 3, "rec$." + field.getEscapedName() + " = " + field.getEscapedName() + ".getId().getValue();");
					} else {
						wl(writer, 3, "rec$." + field.getEscapedName() + " = " + field.getEscapedName() + ".getId().getLongValue();");
					}
				}
				
				wl(writer, 2, "if ((this.identifier != null && !this.isStructure$() || this.fromRef) && callMethod$) {");
				wl(writer, 3, Constants.CORE_TYPE_VALMGR + ".funcMethodValidate(\"" + field.getMetaAsString("attrfunc")+"\", new " +classMapping.getCanonicalName()+"."+"Ref" + "(this), rec$);");
				wl(writer, 3, "this.assign(rec$,false);");
				wl(writer, 2, "}");
    		} else {
                // A non-functional composite-key reference delegates to the identifier; otherwise
                // the same clear-then-assign rule as the functional path applies, without the
                // value-manager call.
                if (field.getType_ref() == null) {
                    if (isCompositeKeyFieldInMainClass) {
                        wl(writer, 2, "this.getIdentifier().set" + field.getAsSuffix() + "(" + field.getEscapedName() + ");");
                    } else {
                        wl(writer, 2, "this." + field.getEscapedName() + "$id" + " = " + "null;");
                        wl(writer, 2, "if (" + field.getEscapedName() + " == null)");
                        wl(writer, 3, "this." + field.getEscapedName() + " = null;");
                        wl(writer, 2, "else if (this." + field.getEscapedName() + " != null)");
                        wl(writer, 3, "this." + field.getEscapedName() + ".assign(" + field.getEscapedName() + ");");
                    }

				} else {
					
					wl(writer, 2, "this." + field.getEscapedName() + "$id" + " = " + "null;");
					wl(writer, 2, "if (" + field.getEscapedName() + " == null)");
					wl(writer, 3, "this." + field.getEscapedName() + " = null;");
					wl(writer, 2, "else if (this." + field.getEscapedName() +" != null)");
					
					if (field.getType_ref().equals(DataTypeMapper.getSimpleMetaType("STRING").getName())) {
						wl(writer, 3, "this." + field.getEscapedName() + " = " + field.getEscapedName() + ".getId().getValue();");
					} else {
						wl(writer, 3, "this." + field.getEscapedName() + " = " + field.getEscapedName() + ".getId().getLongValue();");
					}
				}
    		}
    	} else if (field.isNested()) {
    			// Nested values are stored as a copy of the argument, or null.
    			wl(writer, 2, "if (" + field.getEscapedName() + " == null)");
    			wl(writer, 3, "this."+field.getEscapedName()+" = null;");
    			wl(writer, 2, "else");
    			wl(writer, 3, "this."+field.getEscapedName()+" = "+field.getEscapedName()+".copy();");
    	} else {
   			// A null component argument becomes a new empty instance rather than null; a non-null
   			// one is copied.
   			wl(writer, 2, "if (" + field.getEscapedName() + " == null)");
   			wl(writer, 3, "this."+field.getEscapedName()+" = new " + getTrueTypeName(field, class2classmap) + "();");
   			wl(writer, 2, "else");
       		wl(writer, 3, "this."+field.getEscapedName()+" = "+field.getEscapedName()+".copy();");
    	}
		// Components with functional attributes write them back after the set, guarded by
		// callMethod$. The sub-component lookup here uses getClassType().toString() as its key.
		if (field.isComponent()) {
			ClassMapping subClassMappingClass = (ClassMapping) classMapping.getSubComponents().get(field.getClassType().toString());
			if (subClassMappingClass != null && subClassMappingClass.hasFuncAttributes()) {
				if (!classMapping.isComponent())
					wl(writer, 2, "if (callMethod$ && (!this.isStructure$() || fromRef)) {");
				else
					wl(writer, 2, "if (callMethod$ && fromRef) {");
				wl(writer, 3, "this."+field.getEscapedName()+".writeAttrs(ru.fentetec.platform.core.runtime.type.Boolean.FALSE);");
				wl(writer, 2, "}");
			}

		}

		if (field.isMappedAttribute())
			wl(writer, 2, "super.set"+field.getAsSuffix()+"("+field.getEscapedName()+");");
		wl(writer, 1, "}");
    	wl(writer, 1);
    	
   		// set<Suffix>_ stores the argument itself without copying or refresh checks.
   		if (field.isComponent()){
            wl(writer, 1, setAccessScope+" void set" + field.getAsSuffix() + "_" + "("+getTrueTypeName(field, class2classmap)+" "+field.getEscapedName() + ") {");
            wl(writer, 2, "this."+field.getEscapedName()+" = "+field.getEscapedName()+";");
			if (field.isMappedAttribute())
				wl(writer, 2, "super.set"+field.getAsSuffix()+"_"+"("+field.getEscapedName()+");");
            wl(writer, 1, "}");
        	wl(writer, 1);
        }
      }
      	// Reference fields always get an extra setter taking a Ref, whichever branch wrote the
      	// first setter.
      	if (field.isCoreObject()) {
	        
    		if (field.isFunctional())
    		{
				wl(writer, 1, "public void set" + field.getAsSuffix() + "(" + getTrueTypeName(field, class2classmap) + "."+"Ref"+" ref) {");
				wl(writer, 2, "set" + field.getAsSuffix() + "(ref, true);");
				wl(writer, 1, "}");
				wl(writer, 1, "");
				wl(writer, 1, setAccessScope + " void set" + field.getAsSuffix() + "(" + getTrueTypeName(field, class2classmap) + "."+"Ref"+" ref, boolean callMethod$) {");
    		} else
    			wl(writer, 1, setAccessScope + " void set" + field.getAsSuffix() + "(" + getTrueTypeName(field, class2classmap) + "."+"Ref"+" ref) {");
    		putCheckRefresh(classMapping, writer, isCompositeKeyFieldInMainClass);
    			
       		if (field.isFunctional())
    		{
				wl(writer, 2, classMapping.getCanonicalName() + " rec$ = new " + classMapping.getCanonicalName() + "();");
				wl(writer, 2, "if (this.identifier == null || this.isStructure$() || !callMethod$)");
				wl(writer, 3, "rec$ = this;");
				wl(writer, 2, "else");
				wl(writer, 3, "rec$.assign(this, false);");
				wl(writer, 2, "rec$." + field.getEscapedName() + "$id" + " = " + "null;");
				wl(writer, 2, "if (this.identifier != null && !this.isStructure$() && callMethod$)");
				wl(writer, 3, "rec$.readAttrs$(ru.fentetec.platform.core.runtime.type.Boolean.FALSE,ru.fentetec.platform.core.runtime.type.Boolean.TRUE,new ru.fentetec.platform.core.runtime.type.Varchar2(\","+field.getMetaAsString("attrfunc").split("\\.")[1]+",\"));");
				// A null Ref clears the field; otherwise the exact instance is resolved, and on
				// ApplicationErrorException only $id takes the Ref's id value.
				wl(writer, 2, "if (ref == null)");
				wl(writer, 3, "rec$." + field.getEscapedName() + " = null;");

				wl(writer, 2, "else{");
				wl(writer, 3, "try{");
				wl(writer, 4, getTrueTypeName(field, class2classmap) + " obj$ = ref.get$ExactInstance("+getTrueTypeName(field, class2classmap) + ".class);");
				if (field.getType_ref() == null) {
					wl(writer, 4, "rec$." + field.getEscapedName() + " = obj$;");
					wl(writer, 3, "}catch(ru.fentetec.platform.core.runtime.exception.ApplicationErrorException e){");
					wl(writer, 4, "rec$." + field.getEscapedName() + (field.getType_ref() == null ? "$id":"") + " = ref.getId().getValue();");
				} else {
					wl(writer, 4, "if(obj$!=null)");
					if (field.getType_ref().equals(DataTypeMapper.getSimpleMetaType("STRING").getName())) {
						wl(writer, 5, "rec$." + field.getEscapedName() + " = obj$.getId().getValue();");
					} else {
						wl(writer, 5, "rec$." + field.getEscapedName() + " = obj$.getId().getLongValue();");
					}

					wl(writer, 4, "else");
					wl(writer, 5, "rec$." + field.getEscapedName() + " = null;");

					wl(writer, 3, "}catch(ru.fentetec.platform.core.runtime.exception.ApplicationErrorException e){");
					wl(writer, 4, "rec$." + field.getEscapedName() + "$id"  + " = ref.getId().getValue();");
				}
				wl(writer, 3, "}");
				wl(writer, 2, "}");       			

					
					
       			wl(writer, 2, "if ((this.identifier != null && !this.isStructure$() || this.fromRef) && callMethod$) {");
       			wl(writer, 3, Constants.CORE_TYPE_VALMGR+".funcMethodValidate(\"" + field.getMetaAsString("attrfunc")+ "\", new " + classMapping.getCanonicalName() + "."+"Ref"+"(this), rec$);");
				wl(writer, 3, "this.assign(rec$,false);");
       			wl(writer, 2, "}");
    		} else {
                if (isCompositeKeyFieldInMainClass) {
                    wl(writer, 2, "this.getIdentifier().set" + field.getAsSuffix() + "(ref);");
                } else {
    				wl(writer, 2, "this." + field.getEscapedName() + "$id" + " = " + "null;");
    				wl(writer, 2, "if (ref == null)");
    				wl(writer, 3, "this." + field.getEscapedName() + " = null;");
    				wl(writer, 2, "else{");
    				MetaClass classRef = (MetaClass) getConfigurator().getModel().getClasses().get(field.getMetaAsString("target-class-id"));
    		        int wl_offset = 0;
       				wl(writer, 4 - wl_offset, "try{");
       				// Without type_ref the resolved object is stored; if resolution fails, $id
       				// holds the Ref's id, converted with toIntId when the reference targets a
       				// composite key.
       				if (field.getType_ref() == null) {
       					wl(writer, 5 - wl_offset, getTrueTypeName(field, class2classmap) + " obj$ = ref.get$ExactInstance("+getTrueTypeName(field, class2classmap) + ".class);");
       					wl(writer, 5 - wl_offset, "this." + field.getEscapedName() + " = obj$;");
    	       				// The isNonBusinessDao hook decides whether $id is also filled after a
    	       				// successful lookup; the base class returns false.
    	       				if (isNonBusinessDao(field, class2classmap)) {
    	       					wl(writer, 5 - wl_offset, "this." + field.getEscapedName() + "$id" + " = ref.getId().getValue();");
    	       				}
       				wl(writer, 4 - wl_offset, "}catch(ru.fentetec.platform.core.runtime.exception.ApplicationErrorException e){");
       				wl(writer, 5 - wl_offset, "this." + field.getEscapedName() + "$id" + " = ref.getId()."+(field.isRefToCompositeKey() ? "toIntId" : "getValue")+"();");
       				} else {
       					// With type_ref, the exact-instance lookup gets an extra true argument and
       					// the field stores the instance's id value, or null when no instance comes
       					// back.
       					wl(writer, 5 - wl_offset, getTrueTypeName(field, class2classmap) + " obj$ = ref.get$ExactInstance("+getTrueTypeName(field, class2classmap) + ".class, true);");

       					wl(writer, 5 - wl_offset, "if(obj$!=null)");

       					if (field.getType_ref().equals(DataTypeMapper.getSimpleMetaType("STRING").getName())) {
       						wl(writer, 6 - wl_offset, "this." + field.getEscapedName() + " = obj$.getId().getValue();");
       					} else {
       						wl(writer, 6 - wl_offset, "this." + field.getEscapedName() + " = obj$.getId().getLongValue();");
       					}

       					wl(writer, 5 - wl_offset, "else");
       					wl(writer, 6 - wl_offset, "this." + field.getEscapedName() + " = null;");

       					wl(writer, 4 - wl_offset, "}catch(ru.fentetec.platform.core.runtime.exception.ApplicationErrorException e){");
       					wl(writer, 5 - wl_offset, "this." + field.getEscapedName() + "$id" + " = ref.getId().getValue();");
       				}
       				wl(writer, 4 - wl_offset, "}");
       				wl(writer, 2, "}");
       			}
       		}
    		
			// Mapped attributes also pass the Ref to the superclass setter.
			if (field.isMappedAttribute())
				wl(writer, 2, "super.set"+field.getAsSuffix()+"(ref);");
			wl(writer, 1, "}");
    		wl(writer, 1);
    	}
		
    }
    
    /**
     * Compares the field's fully qualified class type with java.sql.Clob and java.sql.Blob.
     */
    public boolean isBlobClob(Field field) {
        return field.getClassType().getFullyQualifiedName().equals("java.sql.Clob") || field.getClassType().getFullyQualifiedName().equals("java.sql.Blob");
    }
    
    /**
     * Hook; returning false means resolved reference objects don't also copy their id into $id.
     */
    protected boolean isNonBusinessDao(Field field,
    		Map<String, ClassMapping> class2classmap) {
    	return false;
    }
    
    /**
     * Hook that supplies the null-test text for static attributes in setters; the base version
     * returns null.
     */
    protected String processStaticAttrSet(Field field){
    	return null;
    }
    
    /**
     * Empty hooks; without an override, Blob/Clob setters and static-attribute reads emit no body
     * lines of their own.
     */
    protected void clobSetter(final String savedToClass,  Field field, String setterName, String target, final ClassMapping classMapping, PrintWriter writer) {}
    protected void blobSetter(final String savedToClass,  Field field, String setterName, String target, final ClassMapping classMapping, PrintWriter writer) {}
    protected void processStaticAttrGet(final PrintWriter writer, Field field, boolean read){}

    protected void processStaticAttrPrefix(ClassMapping classMapping, PrintWriter writer) {
    }

	/**
	 * Emits preSave: composite keys call the identifier's preSave, and a column-id-value field in
	 * a composite-id class takes the next seq_id value. Reference property fields are re-resolved
	 * through numbered Ref locals, and generated component fields run their own preSave. Only
	 * non-composite-id classes call super.preSave.
	 */
	protected void doPreSave(ClassMapping classMapping, Map<String, ClassMapping> class2classmap, PrintWriter writer){
		wl(writer, 1, "/** before hibernate update or insert entity */");
		wl(writer, 1, "public void preSave() {");
		// Each reference field takes the next number, so two such fields produce locals ref1 and
		// ref2 and never clash.
		Integer count = 0;
		for (Field field : classMapping.getFields()) {
			if (field.isCompositeKey()){
				wl(writer, 2, "this.getIdentifier().preSave();");
			} else if (classMapping.isCompositeId() && field.isColumnIdValue()) {
					wl(writer, 2, "ru.fentetec.platform.core.runtime.type.Number num = rtl.next_value(\"seq_id\", BusinessDAO.get());");
					wl(writer, 2, "if (!num.isNull_booleanValue())");
					wl(writer, 3, "this.columnIdValue = num.getLongValue();");
			} else if ((isPropertyField(classMapping, field) || classMapping.isCompositeId()) && !field.isFunctional() && field.isCoreObject()){
				wl(writer, 2, getTrueTypeName(field, class2classmap) + "." + "Ref"+" ref"+(++count).toString()+" = new " + 
						getTrueTypeName(field, class2classmap) + "."+"Ref"+"(this."+field.getEscapedName()+");");
				if (field.getType_ref() == null) {
					wl(writer, 2, "this."+field.getEscapedName()+" = ref"+count.toString()+".get$ExactInstance("+getTrueTypeName(field, class2classmap)+".class);");
					if (isNonBusinessDao(field, class2classmap)) {
						wl(writer, 2, "this." + field.getEscapedName() + "$id" + " = ref"+count.toString()+".getId().getValue();");
					}
				} else {
					wl(writer, 2, "if(ref" + count.toString() + "!=null){");

						wl(writer, 3, getTrueTypeName(field, class2classmap) + " obj$ = ref" + count.toString() + ".get$ExactInstance("
								+ getTrueTypeName(field, class2classmap) + ".class);");
						wl(writer, 3, "if(obj$!=null)");

						if (field.getType_ref().equals(DataTypeMapper.getSimpleMetaType("STRING").getName())) {
							wl(writer, 4, "this." + field.getEscapedName() + " = obj$.getId().getValue();");
						} else {
							wl(writer, 4, "this." + field.getEscapedName() + " = obj$.getId().getLongValue();");
						}

						wl(writer, 3, "else");
						wl(writer, 4, "this." + field.getEscapedName() + " = null;");

						wl(writer, 2, "}else");
						wl(writer, 3, "this." + field.getEscapedName() + " = null;");
				}
			} else if (field.isGeneratedAsProperty() && fieldIsComponent(field)){
				wl(writer, 2, "if (this."+field.getEscapedName()+" != null)");
				wl(writer, 3, "this.get"+field.getAsSuffix()+"(false).preSave();");
			}
		}
		// Composite-id classes end preSave without calling super.preSave.
		if (!classMapping.isCompositeId())
			wl(writer, 2, "super.preSave();");
		wl(writer, 1, "}");
		wl(writer, 1);
		
	}
	
	/**
	 * A property field is generated as a property and is not a class object field, primary key or
	 * composite key.
	 */
	protected boolean isPropertyField(ClassMapping classMapping, Field field){
		return field.isGeneratedAsProperty() && !isClassObjectField(classMapping, field) && !field.isPrimaryKey() && !field.isCompositeKey();
	}

    
    /**
     * Starts from the column name, with a component prefix when the mapping is a separate
     * component. A reference to a composite key uses its ref-composite-column-name meta, and a
     * column-id-value field uses COLUMN_ID_VALUE. The chosen name is then escaped.
     */
    protected String getFieldName(
            ClassMapping classMapping,
            Map<String, ClassMapping> class2classmap, String parentComponentNamePrf,
            Field field) {
        final String columnName = field.getColName(classMapping.isSeparateComponent(), parentComponentNamePrf);
        String columnNameFin;
        if(field.isRefToCompositeKey())
            columnNameFin = MetaAttributeHelper.getMetaAsString(field.getMeta("ref-composite-column-name"));
        else
            if(field.isColumnIdValue())
                columnNameFin = "COLUMN_ID_VALUE";
            else
                columnNameFin = columnName;
        return StringLibrary.escapeColumnName(columnNameFin);
    }
    
    /**
     * Overload that adds no extra arguments after the id.
     */
    protected String getParamValuesWithIdField(Map<String, ClassMapping> class2classmap, Field field) {
        return getParamValuesWithIdField(class2classmap, field, List.of());
    }
    
    /**
     * Normally gives "this.<name>$id" followed by the extra arguments. For a reference to a
     * composite key whose base-class-id meta is REFERENCE and whose target mapping is found, it
     * gives one getter call on $id per key field instead. In that case the extras are not added.
     */
    private String getParamValuesWithIdField(Map<String, ClassMapping> class2classmap, Field field,
            List<String> refNotCompositeParams) {
        List<String> params = new LinkedList<>();
        final String getIdString = "this." + field.getEscapedName() + "$id";  
        params.add(getIdString);
        if(field.isRefToCompositeKey()) {
            ClassMapping targetMapping = null;
            String base = MetaAttributeHelper.getMetaAsString(field.getMeta("base-class-id"));
            if("REFERENCE".equals(base))
                targetMapping = getClassMappingByField(field, class2classmap);
            if(targetMapping != null) {
                params.clear();
                // An absent identifier field leaves the list empty, so the result is an empty
                // string.
                Optional<Field> idField = targetMapping.getIdentifierField();
                idField.ifPresent(idF -> {
                    ClassMapping keyMapping = (ClassMapping) ClassMapping.getComponents().get(idF.getType());
                    keyMapping.getFields().stream().forEach(keyField -> 
                        params.add(getIdString + "." + keyField.getGetterSignature2())
                    );
                });
            }
        } else {
            params.addAll(refNotCompositeParams);
        }

        return String.join(", ", params);
    }
    
}
