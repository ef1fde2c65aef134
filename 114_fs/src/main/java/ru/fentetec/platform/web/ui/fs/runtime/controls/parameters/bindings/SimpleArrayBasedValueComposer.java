/*
 * Concrete composer that sets the data-provider type of BaseSimpleArrayBasedValueComposer to
 * IArrayBasedValueComposerDataProvider and adds nothing else.
 */
package ru.fentetec.platform.web.ui.fs.runtime.controls.parameters.bindings;

public class SimpleArrayBasedValueComposer extends BaseSimpleArrayBasedValueComposer<IArrayBasedValueComposerDataProvider> {

	public SimpleArrayBasedValueComposer(IArrayBasedValueComposerDataProvider dataProvider) {
		super(dataProvider);
	}

}
