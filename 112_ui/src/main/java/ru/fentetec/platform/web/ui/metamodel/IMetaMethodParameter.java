/*
 * Method parameter with a short name and input, output and variable tests.
 */
package ru.fentetec.platform.web.ui.metamodel;

public interface IMetaMethodParameter extends IBaseMetaMethodBindable {

	String getShortName();
	boolean isInput();
	boolean isOutput();
	boolean isVariable();

}
