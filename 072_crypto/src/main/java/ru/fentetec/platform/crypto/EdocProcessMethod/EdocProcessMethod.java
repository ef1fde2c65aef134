package ru.fentetec.platform.crypto.EdocProcessMethod;

/**
 * Хранит информацию о методе сертификата, который в данный 
 * момент обрабатывается.
 */
public final class EdocProcessMethod implements IEdocProcessMethod {
	/**
	 * Идентификатор процесса.
	 */
	private final String processId;
	/**
	 * Идентификатор метода.
	 */
	private final String methodId;
	/**
	 * Идентификатор класса метода.
	 */
	private final String methodClassId;
	/**
	 * Краткое название метода.
	 */
	private final String methodShortName;
	

	/**
	 * Arguments come in the order id, shortName, classId, processId, which is not the field order.
	 * Since all four are Strings, swapping them still compiles.
	 */
	public EdocProcessMethod(
			String id,
			String shortName,
			String classId,
			String processId){
		this.methodId = id;
		this.methodClassId = classId;
		this.methodShortName = shortName;
		this.processId = processId;
	}
	
	@Override
	public String getId() {
		return methodId;
	}
	
	@Override
	public String getClassId() {
		return methodClassId;
	}

	@Override
	public String getShortName() {
		return methodShortName;
	}
	
	@Override
	public String getProcessId() {
		return processId;
	}
	
}
