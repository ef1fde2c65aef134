/*
 * Ties the generic provider to this platform: compiled classes extend AbstractDynamicPLP and are
 * exposed as DynamicPLP, while compiler, environment and cache arrive through Suppliers.
 */
package ru.fentetec.platform.compiler.dynamic;

import java.util.function.Supplier;

/**
 * Поставщик экземпляров платформы для dynamic sql, при обеспечении {@link AbstractDynamicPLPProvider}
 */
public class DynamicPLPProvider extends AbstractDynamicPLPProvider<DynamicPLP> {

  public DynamicPLPProvider(Supplier<IPlpToJavaCompiler> plpToJavaCompiler, Supplier<ICompilerEnvironment> compilerEnvironment, Supplier<IDynamicCache> cacheSupplier) {
    super(AbstractDynamicPLP.class, DynamicPLP.class, plpToJavaCompiler, compilerEnvironment, cacheSupplier);
  }
}
