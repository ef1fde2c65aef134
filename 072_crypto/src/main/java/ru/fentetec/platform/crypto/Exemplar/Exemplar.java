package ru.fentetec.platform.crypto.Exemplar;

/**
 * edtId is the only mutable field. objId and classId are fixed at construction.
 */
public class Exemplar implements IExemplar {
	/**
	 * Идентификатор экземпляра, в котором хранится сертификат.
	 */
	private String edtId;
	/**
	 * Идентификатор объекта, которому принадлежит сертификат.
	 */
	private final String objId;
	/**
	 * Идентификатор класса объекта, которому принадлежит сертификат.
	 */
	private final String classId;
	
	/**
	 * Конструктор класса. 
	 * 
	 * @param edtId Идентификатор экземпляра, в котором хранится сертификат.
	 * @param objId Идентификатор объекта, которому принадлежит сертификат.
	 * @param classId Идентификатор класса объекта.
	 */
	public Exemplar(String edtId, String objId, String classId){
		this.edtId = edtId;
		this.objId = objId;
		this.classId = classId;
	}
	
	/**
	 * Конструктор копирования.
	 * 
	 * @param exemplar исходный экземпляр.
	 */
	public Exemplar(IExemplar exemplar) {
		// Copies the three id strings. A later setEdtId on either object does not affect the
		// other.
		this(exemplar.getEdtId(), exemplar.getObjId(), exemplar.getClassId());
	}

	/**
	 * Идентификатор экземпляра, в котором хранится сертификат.
	 * 
	 * @return Идентификатор экземпляра, в котором хранится сертификат.
	 */
	@Override
	public String getEdtId(){
		return this.edtId;
	}
	
	/**
	 * Установка идентификатора экземпляра, в котором хранится сертификат.
	 * 
	 * @param edtId Идентификатор экземпляра, в котором хранится сертификат.
	 */
	@Override
	public void setEdtId(String edtId){
		// No check is made here; null is stored as given.
		this.edtId = edtId;
	}
	
	/**
	 * Идентификатор объекта, которому принадлежит сертификат.
	 * 
	 * @return Идентификатор объекта, которому принадлежит сертификат.
	 */
	@Override
	public String getObjId(){
		return objId;
	}
	
	/**
	 * Идентификатор класс объекта, которому принадлежит сертификат.
	 * 
	 * @return Идентификатор класс объекта, которому принадлежит сертификат.
	 */
	@Override
	public String getClassId(){
		return classId;
	}
}
