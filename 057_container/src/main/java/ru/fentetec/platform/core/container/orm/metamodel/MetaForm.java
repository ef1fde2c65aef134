package ru.fentetec.platform.core.container.orm.metamodel;

import java.util.ArrayList;
import java.util.List;

import ru.fentetec.platform.core.container.orm.StandardCoreObject;

/**
 * Экранная форма класса (таблица FORMS). Its controls and the parameters of its main panel are
 * collections addressed by collection id; a DAO-backed subclass loads them on first access.
 */
public class MetaForm extends StandardCoreObject {

	private static final long serialVersionUID = 1L;

	private String id;
	private MetaClass ownerClass;
	private String shortName;
	private String formatVersion;
	private String formType;
	protected String controlsCollectionId;
	protected String mainPanelParametersCollectionId;
	protected List<MetaFormControl> controls;
	protected List<MetaFormControlParameter> mainPanelParameters;

	@Override
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public MetaClass getOwnerClass() {
		return ownerClass;
	}

	public String getShortName() {
		return shortName;
	}

	public String getFormatVersion() {
		return formatVersion;
	}

	public String getFormType() {
		return formType;
	}

	/**
	 * Created on first access, so never null.
	 */
	public List<MetaFormControl> getControls() {
		if (controls == null) {
			controls = new ArrayList<MetaFormControl>();
		}
		return controls;
	}

	public List<MetaFormControlParameter> getMainPanelParameters() {
		if (mainPanelParameters == null) {
			mainPanelParameters = new ArrayList<MetaFormControlParameter>();
		}
		return mainPanelParameters;
	}
}
