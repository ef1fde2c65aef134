/*
 * Feeds Hibernate the nested-table descriptors found through ServiceLoader: the static block
 * collects them once when the class is initialized, and each contribute call hands every collected
 * descriptor to the type contributions.
 */
package ru.fentetec.platform.business.hibernate.type;

import java.util.ArrayList;
import java.util.Collection;
import java.util.ServiceLoader;

import org.hibernate.metamodel.spi.TypeContributions;
import org.hibernate.metamodel.spi.TypeContributor;
import org.hibernate.service.ServiceRegistry;

public class NestedTableTypeContributor implements TypeContributor {

  private static final Collection<NestedTableDescriptor> nestedTableDescriptors = new ArrayList<>();

  static {
    // Lookup uses the thread's context class loader at class initialization, so descriptors that
    // become available later are not picked up.
    ServiceLoader.load(NestedTableDescriptor.class).forEach(nestedTableDescriptors::add);
  }

  @Override
  public void contribute(TypeContributions typeContributions, ServiceRegistry serviceRegistry) {
    // Every contribution receives the same shared descriptor instances, with no registration keys.
    nestedTableDescriptors.forEach(t -> typeContributions.contributeType(t, new String[0]));
  }
}
