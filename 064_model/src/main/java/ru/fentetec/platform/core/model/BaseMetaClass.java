/*
 * Declares a serializable, identifiable metaclass contract with string-keyed attributes, an id, a
 * deploy class and a flag about new attributes.
 */
package ru.fentetec.platform.core.model;

import java.util.Map;

public interface BaseMetaClass extends IMetaObject, Identifiable
{

	public MetaClassAttribute addAttribute(MetaClassAttribute attribute);

	public Map<String, MetaClassAttribute> getAttributes();

	public void setAttributes(Map<String, MetaClassAttribute> attributes);

	public String getDeployClass();

	public String getId();

	public void setId(String id);

	public boolean isExistsNewAttr();

}
