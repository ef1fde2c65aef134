/*
 * Lazily loads a view's methods, columns, topics and print patterns from MetaModelDAO, filtered by
 * the view id under VID. The visible and full column lists share one helper that runs the named
 * column query and then copies the editable and logging flags from the matching table column of
 * the view's owner class. Topics and print patterns are turned into HashMaps keyed by topic and by
 * name.
 */
package ru.fentetec.platform.core1.orm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.fentetec.platform.core.container.dao.DAOUtils;
import ru.fentetec.platform.core.container.orm.metamodel.MetaClassTabColumn;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethod;
import ru.fentetec.platform.core.container.orm.metamodel.MetaTopic;
import ru.fentetec.platform.core.container.orm.metamodel.MetaView;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewColumn;
import ru.fentetec.platform.core.container.orm.metamodel.MetaViewPrint;
import ru.fentetec.platform.core1.dao.MetaModelDAO;

public class Core1MetaView extends MetaView {

	private static final long serialVersionUID = -8005669409939433338L;

	@Override
	public List<MetaMethod> getMethods() {
		if (methods == null) {
			methods = DAOUtils.getElements(MetaModelDAO.get(), "VIEW_METHODS", true, new String[] { "VID", id });
		}
		return super.getMethods();
	}

	@Override
	public List<MetaViewColumn> getColumns() {
		if (columns == null) {
			columns = getColumsQuery("VIEW_COLUMNS");
		}
		return super.getColumns();
	}

	@Override
	public List<MetaViewColumn> getAllColumns() {
		if (allColumns == null) {
			allColumns = getColumsQuery("VIEW_ALL_COLUMNS");
		}
		return super.getAllColumns();
	}
	
	/**
	 * Runs queryName for this view, skips null rows, and keeps the query's order in the returned
	 * list.
	 */
	private List<MetaViewColumn> getColumsQuery(String queryName){
		List<Object> cols = DAOUtils.getElements(MetaModelDAO.get(), queryName, true, new String[]{"VID", id});
		List<MetaViewColumn> res = new ArrayList<MetaViewColumn>();
		for (Object col : cols){
			MetaViewColumn column = (MetaViewColumn) col;
			if (column!=null){
				// Looks up the class table column whose QUAL equals this column's qualifier and
				// whose OWNER_CLASS is the id of the class owning the column's view; only the
				// first match is used, and with no match the column keeps its own flags.
				List<Object> columnAddons = DAOUtils.getElements(MetaModelDAO.get(), "VIEW_COLUMN_META_CLASS_TAB_COLUMN", true, new String[]{"QUAL", column.getQual(), "OWNER_CLASS", column.getOwnerView().getOwnerClass().getId()});
				if (!columnAddons.isEmpty()){
					MetaClassTabColumn tabColumn = (MetaClassTabColumn) columnAddons.get(0);
					column.setEditable(tabColumn.getEditable());
					column.setLogging(tabColumn.getLogging());
				}
				res.add(column);
				
			}
		}
		return res;
	}

	public Map<String, MetaTopic> getTopics() {
		if (topics == null) {
			List<MetaTopic> list = DAOUtils.getElements(MetaModelDAO.get(), "VIEW_TOPICS", true, new String[] { "VID", id });
			// An empty map is cached when the query returns null, so the query is not repeated;
			// duplicate topic names keep the last row.
			topics = new HashMap<String, MetaTopic>();
			if (list != null) {
				for (MetaTopic topic : list) {
					topics.put(topic.getTopic(), topic);
				}
			}
		}
		return topics;
	}

	public Map<String, MetaViewPrint> getPrintPatterns() {
		if (printPatterns == null) {
			List<MetaViewPrint> list = DAOUtils.getElements(MetaModelDAO.get(), "VIEW_PRINT_PATTERNS", false, new String[] { "VID", id });
			// Same as getTopics, keyed by print name; print names that repeat keep the last row.
			printPatterns = new HashMap<String, MetaViewPrint>();
			if (list != null) {
				for (MetaViewPrint print : list) {
					printPatterns.put(print.getName(), print);
				}
			}
		}
		return printPatterns;
	}

}
