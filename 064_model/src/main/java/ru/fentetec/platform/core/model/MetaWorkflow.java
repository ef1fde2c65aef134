/*
 * Carries one workflow's metadata: its id, the id of its initial state, a bits string, a
 * run-transition character, its states and the parent class it belongs to. The identifier and the
 * display name both come from the id. The initial state id is stored upper-cased, so every reader
 * sees it in a single case. The two protected flags start true and change only through their
 * setters.
 */
package ru.fentetec.platform.core.model;

import java.util.Collection;

public class MetaWorkflow implements Identifiable,IMetaObject,IMetaDisplayName
{
    private static final long serialVersionUID=7747870683746254201L;
    private String  id;
    private String  initStateId;
    private String  bits;
    /**
     * A char field, so until it is set it holds the zero character rather than null.
     */
    private char    runTransition;
    private MetaClass	metaClass;                      // Родительский класс
    protected boolean	needUpdateInitStateId	= true; // признак обновления актуального значения связи на начальное состояние
    protected boolean	needUpdateRunTransition	= true; // признак обновления актуального значения связи на переход по умолчанию

    /**
     * Unlike the collections in MetaUsergroup this is left null until setStates is called, so
     * iterating it before that call throws.
     */
    private Collection<MetaState> states;

    @Override
    public Identifier getIdentifier()
    {
        return new Identifier(MetaWorkflow.class, this.getId());
    }

	public boolean getNeedUpdateInitStateId()
	{
		return needUpdateInitStateId;
	}


	public void setNeedUpdateInitStateId(boolean value)
	{
		this.needUpdateInitStateId=value;
	}


	public boolean getNeedUpdateRunTransition()
	{
		return needUpdateRunTransition;
	}


	public void setNeedUpdateRunTransition(boolean value)
	{
		this.needUpdateRunTransition=value;
	}


    public Collection<MetaState> getStates()
    {
        return states;
    }


    public void setStates(Collection<MetaState> states)
    {
        this.states=states;
    }


    public String getId()
    {
        return this.id;
    }


    public void setId(String id)
    {
        this.id=id;
    }


    public String getInitStateId()
    {
        return this.initStateId;
    }


    public void setInitStateId(String initStateId)
    {
        // Normalises case on the way in: "start" is stored as "START", and null stays null instead
        // of throwing.
        this.initStateId=(initStateId != null) ? initStateId.toUpperCase() : null;
    }


    public String getBits()
    {
        return this.bits;
    }


    public void setBits(String bits)
    {
        this.bits=bits;
    }


    public char getRunTransition()
    {
        return this.runTransition;
    }


    public void setRunTransition(char runTransition)
    {
        this.runTransition=runTransition;
    }


	public void setMetaClass(MetaClass metaClass)
	{
		this.metaClass=metaClass;
	}

	public MetaClass getMetaClass()
	{
		return this.metaClass;
	}
	
	@Override
	public String getDisplayName() {
		return getId();
	}
}
