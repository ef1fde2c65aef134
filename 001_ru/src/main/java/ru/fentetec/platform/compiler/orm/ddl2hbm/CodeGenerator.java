/*
 * Renders Java entity sources for the class mappings of a metamodel. generate creates the renderer
 * reflectively and links each mapping and its subclasses to their superclass mappings. It then
 * writes every mapping and its subclasses depth first, recording each generated name in the
 * classes map. Components in ClassMapping's shared registry whose names were not recorded are
 * written afterwards as separate components. write decides for each class whether a file is
 * produced at all, and saveToFile turns a class name into a file in the package directory.
 */
package ru.fentetec.platform.compiler.orm.ddl2hbm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.compiler.orm.conf.Configurator;
import ru.fentetec.platform.compiler.orm.hbm2java.ClassExtIdRenderer;
import ru.fentetec.platform.compiler.orm.hbm2java.ClassIntIdRenderer;
import ru.fentetec.platform.compiler.orm.hbm2java.ClassMapping;
import ru.fentetec.platform.compiler.orm.hbm2java.ClassRenderer;
import ru.fentetec.platform.compiler.orm.hbm2java.Renderer;
import ru.fentetec.platform.compiler.orm.metamodel.MetaModel;
import ru.fentetec.platform.logging.ILogger;
import ru.fentetec.platform.logging.Logger;

public class CodeGenerator extends AbstractGenerator{

	private ILogger log = Logger.getLogger("ru.fentetec.platform.compiler.orm");

	private String rendererClass = ClassRenderer.class.getName();

	private String suffix = "";

	private boolean lowerFirstLetter = false;

	/**
	 * Generated names already handled during the current generate call; reset at its start and
	 * consulted only by the component pass.
	 */
	private Map<String, String> classes = new HashMap<String, String>();

	public CodeGenerator(Configurator configurator){
		super(configurator);
	}

	/**
	 * Генерация классов сущностей по метамодели
	 */
	@Override
	public void generate(MetaModel mm) throws Exception {
		Map<String, ClassMapping> classMappingsCol = mm.getClassMappingsCol();

		// rendererClass must name a Renderer with an accessible no-argument constructor; any other
		// class fails here with a reflection or cast exception.
		Renderer renderer = (Renderer) Class.forName( rendererClass ).newInstance();
		renderer.setConfigurator(this.getConfigurator());

		classes = new HashMap<String, String>();
		// Linking runs over every mapping before the writing loop starts, so each superclass
		// mapping is already set when any mapping is rendered.
		for(Iterator<ClassMapping> classMappings = classMappingsCol.values().iterator(); classMappings.hasNext(); ){
			ClassMapping classMapping = classMappings.next();
			List<ClassMapping> subClasses = classMapping.getSubclasses();
			for (ClassMapping cls : subClasses) {
				checkSuperClass(classMappingsCol, cls);
			}
			checkSuperClass(classMappingsCol, classMapping);
		}
		for(Iterator<ClassMapping> rootMappings = classMappingsCol.values().iterator(); rootMappings.hasNext(); ){
			ClassMapping classMapping = rootMappings.next();
			try{
				writeRecur(classMapping, classMappingsCol, renderer);
			}catch(Exception e){
				// The trace is printed and the same exception is rethrown, so the first failing
				// mapping stops the whole run.
				e.printStackTrace();
				throw e;
			}
		}

		//Обрабатываем компоненты на предмет их генерации в виде отдельных java классов
		for(Iterator<ClassMapping> cmpMappings = ClassMapping.getComponents().values().iterator(); cmpMappings.hasNext(); ){
			ClassMapping mapping = cmpMappings.next();
			//Если компонент не был сгенерирован вложенным - генерим его отдельно
			if(!classes.containsKey(mapping.getGeneratedName())){
				// The flag is set before writing so it is already in place when the mapping is
				// rendered. The name is recorded first, so a duplicate name in the registry is
				// written only once.
				mapping.setSeparateComponent(true);
				classes.put(mapping.getGeneratedName(), mapping.getGeneratedName());
				write(mapping, classMappingsCol, renderer);
			}
		}
	}

	/**
	 * Поиск и связывание суперкласса
	 */
	private void checkSuperClass(Map<String, ClassMapping> cmap, ClassMapping classMapping) {
		// Links only once: a mapping already linked is left alone. A superclass name missing from
		// the map stores null, which leaves the mapping eligible for another lookup.
		if (classMapping.getSuperClass() != null && classMapping.getSuperClassMapping() == null) {
			ClassMapping cls = cmap.get(classMapping.getSuperClass());
			classMapping.setSuperClassMapping(cls);
		}
	}

	/**
	 * Рекурсивная генерация
	 */
	private void writeRecur(ClassMapping classMapping, Map<String, ClassMapping> class2classmap, Renderer renderer) throws Exception{
		write(classMapping, class2classmap, renderer);
		// The name is recorded even when write skipped the class, so the component pass will not
		// write it either.
		classes.put(classMapping.getGeneratedName(), classMapping.getGeneratedName());
		if(!classMapping.getSubclasses().isEmpty()){
			for (Iterator<ClassMapping> it=classMapping.getSubclasses().iterator(); it.hasNext(); )
				writeRecur(it.next(), class2classmap, renderer);
		}
	}

	private void write(ClassMapping classMapping, Map<String, ClassMapping> class2classmap, Renderer renderer) throws Exception{
		if (classMapping.getMetaClass() == null)
			return;		//заглушка

        String classId = classMapping.getMetaClass().getId();

        // Only classes that ModifiedClasses accepts are written. The configured package name, when
        // set, overrides the mapping's own package, and a null package resolves to the base source
        // directory.
        if (ModifiedClasses.checkClass(classId)) {
        	String packageName = "";
        	if (getConfigurator().getPackageName() == null) {
        		packageName = classMapping.getGeneratedPackageName();
        	}else{
        		packageName = getConfigurator().getPackageName();
        	}
        	if ( packageName == null ) packageName = "";

		// When generation is limited to changed artifacts or to selected classes, a class outside
		// the selected set is skipped.
		if((getConfigurator().isOnlyGenerateChangedArtifacts() ||
                            getConfigurator().isOnlyGenerateSelectedClasses()) &&
			(!getConfigurator().getSelectedClasses().checkClass(classId))){
			return;
        	}

        	saveToFile(classMapping, class2classmap, renderer,
        			packageName, classMapping.getGeneratedName());

        	// A composite id adds two companion files rendered from the same mapping, so mapping
        	// Client yields Client.java, ClientIntId.java and ClientExtId.java when names are
        	// neither suffixed nor lower-cased.
        	if (classMapping.isWithCompositeId()) {

        		saveIdClass(classMapping, class2classmap, renderer, packageName,
					new ClassIntIdRenderer(), classMapping.getGeneratedName() + "IntId");

			saveIdClass(classMapping, class2classmap, renderer, packageName,
					new ClassExtIdRenderer(), classMapping.getGeneratedName() + "ExtId");
        	}
        }
	}

	private void saveIdClass(ClassMapping classMapping, Map<String, ClassMapping> class2classmap, Renderer renderer,
			String packageName, Renderer addRenderer, String fileName)  throws Exception {

		// The companion renderer is created fresh, so it takes its configuration from the main
		// renderer.
		addRenderer.setConfigurator(renderer.getConfigurator());

		saveToFile(classMapping, class2classmap, addRenderer, packageName, fileName);
	}

	private void saveToFile(ClassMapping classMapping,
			Map<String, ClassMapping> class2classmap, Renderer renderer, String packageName, String className)
			throws Exception {
    	File dir = getSourcesDir(packageName);
    	File file = new File(dir, getFileName(className));
    	// An existing file is overwritten, and try-with-resources closes the writer even when
    	// render throws.
    	try(PrintWriter writer = new PrintWriter(new FileOutputStream(file))) {
    		log.debug("Writing source file " + file);
    	    renderer.render(this.getConfigurator().getPackageName(), getName(className), classMapping, class2classmap, writer);
    	}
	}

	private String getFileName(String className) {
		return getName(className) + "." + FILE_EXTENSION;
	}

	/**
	 * With lowerFirstLetter set, "Client" becomes "client"; the suffix is appended afterwards in
	 * both cases.
	 */
	private String getName(String className) {
		String name;
		if(lowerFirstLetter){
			name = className.substring(0, 1).toLowerCase() + className.substring(1, className.length());
		}else{
			name = className;
		}
		return name + this.suffix;
	}
}
