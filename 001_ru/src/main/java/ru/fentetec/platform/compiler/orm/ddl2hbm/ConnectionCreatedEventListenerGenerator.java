/*
 * Generates the source of ConnectionCreatedEventListenerImpl. When a connection is created, that
 * listener adds type-map entries binding each coded table's SQL type name to the nested Row class
 * of its generated entity. The constructor fills in the listener settings inherited from
 * ServiceGenerator, and writeListenerImplementator prints the class line by line.
 */
package ru.fentetec.platform.compiler.orm.ddl2hbm;

import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.Collection;

import ru.fentetec.platform.compiler.orm.conf.Configurator;
import ru.fentetec.platform.compiler.orm.constants.Constants;
import ru.fentetec.platform.compiler.orm.metamodel.MetaModel;
import ru.fentetec.platform.compiler.orm.metamodel.MetaTableInfo;

public class ConnectionCreatedEventListenerGenerator extends ServiceGenerator {

	protected ConnectionCreatedEventListenerGenerator(Configurator configurator) {
		super(configurator);
		this.nameListener = "ConnectionCreatedEventListener";
		this.canonicalNameListener  = Constants.CORE_TYPE_CONN_CREATED_EVENT_LISTENER;
		this.needGenerateListener = true;
	}

	@Override
	protected void writeListenerImplementator(MetaModel metaMod) throws IOException, SQLException, Exception {
    	PrintWriter out = createPrintWriter();
        out.println("package " + this.getConfigurator().getPackageName() + ";");
        out.println("");
        out.println("import java.sql.SQLException;");
        out.println("import java.util.Map;");
        out.println("");
        out.println("import java.sql.Connection;");
        out.println("import "+ Constants.CORE_TYPE_CONN_CREATED_EVENT + ";");
        out.println("import " + Constants.CORE_TYPE_CONN_CREATED_EVENT_LISTENER + ";");
        out.println("");
        out.println("public class " + "ConnectionCreatedEventListenerImpl" + " implements " + "ConnectionCreatedEventListener" + " {");
        out.println("");
        out.println("\t@Override");
        out.println("\tpublic void onConnectionCreated(" + "ConnectionCreatedEvent" + " event) throws SQLException {");
        // The emitted code reads the connection's current type map, adds to it and stores it back
        // with setTypeMap, so existing entries are kept unless a key repeats.
        out.println("\t\tMap<java.lang.String, Class<?>> map = event.getConnection().getTypeMap();");
        Collection<MetaTableInfo> vals = metaMod.getTablesInfo().values();
		for(MetaTableInfo info:vals)
		{
			// Tables that are not coded get no type-map entry.
			if (!info.isCoded()){
				continue;
			}
			// Table id "T1" with entity name Client in package "a.b" emits map.put("Z#T1#TYPE",
			// a.b.Client.Row.class).
			final String className = this.getConfigurator().getPackageName() + "." + metaMod.makeEntityName(info.getTableId());
	        out.println ("\t\tmap.put(\"Z#"+ info.getTableId() +"#"+"TYPE\", " + className + ".Row.class);");
		}
        out.println("\t\tevent.getConnection().setTypeMap(map);");
        out.println("\t}");
        out.println("");
        out.println("}");

        // Closing the writer flushes the generated class to its output.
        out.close();
	}

}
