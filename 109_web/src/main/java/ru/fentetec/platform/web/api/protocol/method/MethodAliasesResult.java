/*
 * Builds the Aliases XML reply, which holds one Alias element per alias, each carrying its values
 * as attributes. An entry can be filled from a MetaMethodControl metamodel object or from the
 * current row of a JDBC ResultSet, and both paths set the same six fields. The list starts empty,
 * so a reply with no aliases marshals as a bare Aliases element.
 */
package ru.fentetec.platform.web.api.protocol.method;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodControl;
import ru.fentetec.platform.web.api.protocol.Result;
import ru.fentetec.platform.web.util.xml.StringRequiredAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "Aliases")
public class MethodAliasesResult extends Result {

	@XmlAccessorType(XmlAccessType.FIELD)
	@XmlRootElement(name = "Alias")
	public static class Alias {

		@XmlAttribute(name = "Alias", required = true)
		@XmlJavaTypeAdapter(StringRequiredAdapter.class)
		private String alias;

		@XmlAttribute(name = "Type", required = true)
		@XmlJavaTypeAdapter(StringRequiredAdapter.class)
		private String type;

		@XmlAttribute(name = "Properties", required = true)
		@XmlJavaTypeAdapter(StringRequiredAdapter.class)
		private String properties;

		@XmlAttribute(name = "ClassID", required = true)
		@XmlJavaTypeAdapter(StringRequiredAdapter.class)
		private String classID;

		@XmlAttribute(name = "Qualificator", required = true)
		@XmlJavaTypeAdapter(StringRequiredAdapter.class)
		private String qualificator;

		@XmlAttribute(name = "Position", required = true)
		private int position;

		public Alias() {
		}

		/**
		 * Copies from a metamodel control; position comes from the null-safe getter because the
		 * field is a primitive int and cannot hold null.
		 */
		public Alias(MetaMethodControl c) {
			alias = c.getCaption();
			type = c.getControl();
			properties = c.getPropertiesString();
			classID = c.getAttributeClassId();
			qualificator = c.getQualifier();
			position = c.getNullSafePosition();
		}

		/**
		 * Reads the row the cursor currently points at, so the caller must position the ResultSet
		 * first; each listed column label must exist, or SQLException is thrown.
		 */
		public Alias(ResultSet rs) throws SQLException {
			alias = rs.getString("Caption");
			type = rs.getString("Control");
			properties = rs.getString("Properties");
			classID = rs.getString("Class_Id");
			qualificator = rs.getString("Qualifier");
			// JDBC getInt returns 0 for SQL NULL, so a missing position becomes 0.
			position = rs.getInt("Position");
		}

		public String getAlias() {
			return alias;
		}

		public String getType() {
			return type;
		}

		public String getProperties() {
			return properties;
		}

		public String getClassID() {
			return classID;
		}

		public String getQualificator() {
			return qualificator;
		}

		public int getPosition() {
			return position;
		}

	}

	/**
	 * Written as repeated Alias children directly under the root, with no wrapper element.
	 */
	@XmlElement(name = "Alias")
	private Collection<Alias> aliases = new ArrayList<Alias>();

	public Collection<Alias> getAliases() {
		return aliases;
	}

	public void setAliases(Collection<Alias> aliases) {
		this.aliases = aliases;
	}
}
