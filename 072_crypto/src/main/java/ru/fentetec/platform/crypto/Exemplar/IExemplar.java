package ru.fentetec.platform.crypto.Exemplar;

/**
 * Location of a stored certificate: edtId can be changed, the object id and class id are
 * read-only.
 */
public interface IExemplar {
	/**
	 * Идентификатор экземпляра, в котором хранится сертификат.
	 * 
	 * @return Идентификатор экземпляра, в котором хранится сертификат.
	 */
	public String getEdtId();
	
	/**
	 * Установка идентификатора экземпляра, в котором хранится сертификат.
	 * 
	 * @param edtId Идентификатор экземпляра, в котором хранится сертификат.
	 */
	public void setEdtId(String edtId);
	
	/**
	 * Идентификатор объекта, которому принадлежит сертификат.
	 * 
	 * @return Идентификатор объекта, которому принадлежит сертификат.
	 */
	public String getObjId();
	
	/**
	 * Идентификатор класс объекта, которому принадлежит сертификат.
	 * 
	 * @return Идентификатор класс объекта, которому принадлежит сертификат.
	 */
	public String getClassId();
}
