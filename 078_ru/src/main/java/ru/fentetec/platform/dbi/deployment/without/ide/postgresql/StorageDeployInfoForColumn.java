/*
 * Immutable holder that bundles everything column-level deployment code needs for one Hibernate
 * class: the class, the current model, table and mapping lookups, view data, flags, constraint
 * validation settings, the owning deployer and the manifest. All fields are final and set once by
 * the constructor. The maps and lists are stored as given, so changes made by the caller stay
 * visible through the getters.
 */
package ru.fentetec.platform.dbi.deployment.without.ide.postgresql;

import java.util.List;
import java.util.Map;

import org.apache.ddlutils.model.Database;
import org.apache.ddlutils.model.Table;

import ru.fentetec.platform.dbi.deployment.without.ide.jaxb.HibernateClass;
import ru.fentetec.platform.dbi.deployment.without.ide.postgresql.utils.ContextProperties;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.ValidateConstraints;
import ru.fentetec.platform.dbi.deployment.without.ide.utils.file.settings.ManifestSettings;
import ru.fentetec.platform.dbi.deployment.without.ide.view.c2o.ViewC2OData;

public class StorageDeployInfoForColumn {
  private final HibernateClass hibernateClass;
  private final Database currentModel;
  private final boolean genDateTimeJava;
  private final Map<String, Table> tables;
  private final Map<String, HibernateClass> resolvedMappings;
  private final Map<String, List<ViewC2OData>> dataViewC2O;
  private final boolean identifiersWithoutPrecision;
  private final List<ValidateConstraints> validateConstraints;
  private final AbstractBaseDbiDeployer deployer;
  private final ManifestSettings manifest;

  public StorageDeployInfoForColumn(
      HibernateClass hibernateClass,
      Database currentModel,
      Map<String, Table> tables,
      Map<String, HibernateClass> resolvedMappings,
      Map<String, List<ViewC2OData>> dataViewC2O,
      boolean genDateTimeJava,
      boolean identifiersWithoutPrecision,
      List<ValidateConstraints> validateConstraints,
      AbstractBaseDbiDeployer deployer,
      ManifestSettings manifest) {
    this.genDateTimeJava = genDateTimeJava;
    this.hibernateClass = hibernateClass;
    this.currentModel = currentModel;
    this.tables = tables;
    this.resolvedMappings = resolvedMappings;
    this.dataViewC2O = dataViewC2O;
    this.identifiersWithoutPrecision = identifiersWithoutPrecision;
    this.validateConstraints = validateConstraints;
    this.deployer = deployer;
    this.manifest = manifest;
  }

  public HibernateClass getHibernateClass() {
    return hibernateClass;
  }

  public Database getCurrentModel() {
    return currentModel;
  }

  public Map<String, Table> getTables() {
    return tables;
  }

  /**
   * Returns the flag passed as genDateTimeJava.
   */
  public boolean getGenDateTimeJava() {
    return genDateTimeJava;
  }

  public boolean isIdentifiersWithoutPrecision() {
    return identifiersWithoutPrecision;
  }

  public Map<String, HibernateClass> getResolvedMappings() {
    return resolvedMappings;
  }

  public Map<String, List<ViewC2OData>> getDataViewC2O() {
    return dataViewC2O;
  }

  /**
   * Delegates to the given group, passing the list stored at construction. A null argument throws
   * NullPointerException.
   */
  public boolean isConstraintNotValid(ValidateConstraints groupConstrants) {
    return groupConstrants.isNotValid(validateConstraints);
  }

  public AbstractBaseDbiDeployer getDeployer() {
    return deployer;
  }

  /**
   * Reads context properties from the manifest on each call rather than caching them, so a null
   * manifest fails only here.
   */
  public ContextProperties getContextProperties() {
    return manifest.getContextProperties();
  }
}
