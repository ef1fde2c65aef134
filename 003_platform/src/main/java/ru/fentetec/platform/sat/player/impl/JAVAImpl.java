/*
 * Replays recorded script actions against the Java method runtime. Most handlers first resolve a
 * MethodAdapter through getMethod, which reuses the adapter already on MethodStack for the
 * action's method id or creates and pushes one. Later actions with that id can then find the
 * pushed adapter there. The remaining handlers wrap the action's strings in Varchar2 and call
 * executor, valmgr or LockManager directly. Several handlers flush OperationContext after their
 * work. convertErrorMessage formats runtime errors for reporting, and the file methods pass the
 * script's file work to Loader.
 */
package ru.fentetec.platform.sat.player.impl;

import java.sql.SQLException;
import java.util.NoSuchElementException;

import ru.fentetec.platform.business.runtime.Context;
import ru.fentetec.platform.business.runtime.EventManager;
import ru.fentetec.platform.business.runtime.Packages;
import ru.fentetec.platform.business.runtime.core.executor;
import ru.fentetec.platform.business.runtime.core.valmgr;
import ru.fentetec.platform.business.runtime.exception.LockObjectException;
import ru.fentetec.platform.business.runtime.lock.LockManager;
import ru.fentetec.platform.business.runtime.method.IBaseMethod;
import ru.fentetec.platform.business.runtime.method.IMethod;
import ru.fentetec.platform.business.runtime.method.MethodAdapter;
import ru.fentetec.platform.business.runtime.method.MethodFactory;
import ru.fentetec.platform.business.runtime.method.MethodInterface;
import ru.fentetec.platform.business.runtime.method.MethodStack;
import ru.fentetec.platform.business.runtime.method.MethodUtils;
import ru.fentetec.platform.business.runtime.method.binding.BindingManager;
import ru.fentetec.platform.core.container.OperationContext;
import ru.fentetec.platform.core.container.orm.metamodel.MetaMethodFeature;
import ru.fentetec.platform.core.runtime.exception.CoreRuntimeException;
import ru.fentetec.platform.core.runtime.exception.NotImplemented;
import ru.fentetec.platform.core.runtime.exception.ValueErrorException;
import ru.fentetec.platform.core.runtime.standard;
import ru.fentetec.platform.core.runtime.type.Boolean;
import ru.fentetec.platform.core.runtime.type.Number;
import ru.fentetec.platform.core.runtime.type.Varchar2;
import ru.fentetec.platform.core.runtime.util.CallStackUtil;
import ru.fentetec.platform.sat.player.Loader;
import ru.fentetec.platform.sat.player.Player;
import ru.fentetec.platform.sat.player.Values;
import ru.fentetec.platform.sat.player.api.Action;
import ru.fentetec.platform.sat.player.api.Parameter;
import ru.fentetec.platform.sat.player.api.actions.Bindings;
import ru.fentetec.platform.sat.player.api.actions.ChangeState;
import ru.fentetec.platform.sat.player.api.actions.Clear;
import ru.fentetec.platform.sat.player.api.actions.DefDestructor;
import ru.fentetec.platform.sat.player.api.actions.Executor;
import ru.fentetec.platform.sat.player.api.actions.NewObject;
import ru.fentetec.platform.sat.player.api.actions.PlpCall;
import ru.fentetec.platform.sat.player.api.actions.RequestLock;
import ru.fentetec.platform.sat.player.api.actions.Set;
import ru.fentetec.platform.sat.player.api.actions.SetParam;
import ru.fentetec.platform.sat.player.api.actions.SetValue;
import ru.fentetec.platform.sat.player.api.actions.Validator;
import ru.fentetec.platform.sat.player.orm.Scripts;

public class JAVAImpl extends BaseImpl
{
	
	/**
	 * Looks up the adapter for the action's method id on the current MethodStack. If the id is
	 * absent, a new adapter is created and pushed. If the stacked entry is not a MethodAdapter,
	 * the ClassCastException from the lookup becomes a RuntimeException.
	 */
	@Override
	public MethodAdapter getMethod( final Action action )
	{
    MethodAdapter method;
    try
    {
      method = (MethodAdapter) MethodStack.get().getMethodAdapter( action.getMethodId() );
    } 
    catch( NoSuchElementException e )
    {
      //Создавалка нужна только здесь --если был переключение в режим ядро - воркфлоу в сценарии
      MethodStack.get().push( MethodFactory.createAdapter( action.getMethodId() ) );
      
      // peek returns the adapter just pushed. External control is set to the opposite of
      // action.isCommit(), so an adapter created for a commit action stays under its own control.
      method = (MethodAdapter) MethodStack.get().peek();
      //SetValue может быть дном, но не явы метод, ему commit не нужен
      method.setExternalControl( ! action.isCommit() );
    } 
    catch( ClassCastException e )
    {
      throw new RuntimeException( "core1-core2 method mix not implemented" ); 
    }
    return method;
  }
	
	/**
	 * Does nothing for this engine.
	 */
	@Override public void initContext()
  {
  }
	
	/**
	 * Wraps the action's ids in Varchar2 for the executor call, then flushes the operation context
	 * before the next action runs.
	 */
	@Override public void action(DefDestructor defDestructor)
	{
		Varchar2 objectId = new Varchar2(defDestructor.getObjectId());
		Varchar2 constrId = new Varchar2(defDestructor.getConstrId());
		Varchar2 classId = new Varchar2(defDestructor.getClassId());
		executor.def_destructor(objectId, constrId, classId);
		OperationContext.get().flush();
	}
  
  /**
   * Same pattern as the destructor handler: wrap the strings, call the executor, then flush the
   * operation context.
   */
  @Override public void action(ChangeState changeState) throws Exception
  {
    Varchar2 objectId = new Varchar2(changeState.getObjectId());
    Varchar2 newState = new Varchar2(changeState.getNewState());
    Varchar2 methodName = new Varchar2(changeState.getMethodName());
    Varchar2 classId = new Varchar2(changeState.getClassId());
    executor.change_state(objectId, newState, methodName, classId, Boolean.TRUE);
    OperationContext.get().flush();
  }
	
  @Override public void action( final RequestLock requestLock ) throws Exception
   {
    Varchar2 objectId = new Varchar2(requestLock.getObjectId());
    Varchar2 classId = new Varchar2(requestLock.getClassId());
    Varchar2 self = new Varchar2(requestLock.getSelf());
    Varchar2 chk = new Varchar2(requestLock.getChk());
    Varchar2 key = new Varchar2(requestLock.getKey());
    Varchar2 info = new Varchar2(requestLock.getInfo());
    
    // A null or empty class id replaces the value wrapped above with the current class id of the
    // action's adapter. Fetching that adapter may create and push it.
    if(requestLock.getClassId() == null || requestLock.getClassId().isEmpty())
    {
    	classId = new Varchar2(this.getMethod(requestLock).getCurrentClassId());
    }
    
    Varchar2 result = new Varchar2();
    result.assign(LockManager.getService().request_lock ( objectId, classId, info ));
    // Throws only when chk is "1", the lock result is non-null, and instr gives a position below
    // 1, meaning the text does not contain OBJECT_NOT_FOUND. Example: a result beginning with
    // OBJECT_NOT_FOUND gives position 1, so no exception; a null result never throws.
    if( chk.eq("1").booleanValue() && !result.isNull().booleanValue() && result.instr("OBJECT_NOT_FOUND").lt( 1 ).booleanValue() )
    {
      throw new LockObjectException(Packages.message().info_error_number().getIntValue(), result.getValue());
    }
  }
  
  /**
   * Creates the object through valmgr without touching any method adapter and without a flush.
   */
  @Override public void action( final NewObject newObject ) throws Exception
  {
    Varchar2 class_id =new Varchar2 (newObject.getClassId());
    Number collection_id =new Number (newObject.getCollectionId());
    valmgr.new_object(class_id, collection_id );
  }
  
  /**
   * Flushes after set_value so the new attribute value is pushed to the operation context before
   * the next action.
   */
  @Override public void action( final SetValue setValue ) throws Exception
  {
    Varchar2 objectId = new Varchar2(setValue.getObjectId());
    Varchar2 classId = new Varchar2(setValue.getClassId());
    Varchar2 qual = new Varchar2(setValue.getQual());
    Varchar2 value = new Varchar2(setValue.getValue());
    valmgr.set_value(objectId, qual, value, classId);
    OperationContext.get().flush();
  }
  
  /**
   * Refreshes the resolved adapter, creating it first if it is not yet on the stack.
   */
  @Override public void action( final Clear clear ) throws Exception
  {
    this.getMethod( clear ).refresh( false, true );
  }
  
  @Override public void action( final Bindings bindings ) throws Exception
  {
    // Лучше что бы игнорировал направление байндингов (set) , т.к. фреймворк
    // раскладывает их как для ядра (вход на форму), так и для яловского метода
    // , (при рефреше метода), а это и не требуется и не поддерживается.
    if( "1".equals( bindings.getSet() ) )
    {
      // игнорируем по необходимости
      return;
    }
    // Binding processing runs only for a set value other than "1". The adapter then updates its
    // changed control values from the bound data.
    MethodAdapter adapter = this.getMethod( bindings );
    new BindingManager( adapter ).processBinds( bindings.getSet() );
    adapter.updateChangedControlsValues( false );
  }

  /**
   * Order matters here. An adapter whose init failed is refreshed first, then its instance is
   * checked and pending events are processed. Execution happens only if the adapter reports itself
   * initialised. Exceptions in Context are cleared only for an adapter under external control.
   */
  @Override public void action( final Executor executorAction ) throws Exception
  {
    MethodAdapter adapter = this.getMethod( executorAction );
    if( adapter.isErrorOnInit() )
    {
      adapter.refresh( false, true );
    }
    adapter.checkInstance();
    new EventManager().processEvents( false );
    if( adapter.isInited() )
    {
      adapter.checkAndExecute();
    }
    
    OperationContext.get().flush();
    
    if( adapter.isExternalControl() ) Context.clearExceptions(); 
  }
  
  @Override public void action( final Validator validator ) throws Exception
  {
    MethodAdapter adapter = this.getMethod( validator );
    // For the DEFAULT message, a null object id becomes an empty string, and the adapter is
    // refreshed only when its info is null or empty. Any other message refreshes the adapter when
    // its init failed or it is not yet initialised.
    if( "DEFAULT".equals( adapter.getMessage() ) )
    {
    	if (adapter.getObjectId() == null) adapter.setObjectId(""); //объект перешел в стили, а признака удаления все равно нет
      //0 на следующий ... и надо подгрузить грид, если он еще не подгружен
      if( adapter.getInfo() == null || adapter.getInfo().length() == 0 )
      {
        adapter.refresh( false, true );  
      }
    }
    else 
    {
      if( adapter.isErrorOnInit() || !adapter.isInited() )
      {
        adapter.refresh( false, true );
      }
    }
    
    // Same tail as the executor handler, but it validates with a null argument instead of
    // executing. It then collects the changed control values before the flush.
    adapter.checkInstance();
    new EventManager().processEvents( false );
    adapter.checkAndValidate(null);
    adapter.getChangedControlsValues();

    OperationContext.get().flush();
    if( adapter.isExternalControl() ) Context.clearExceptions(); 
  }

  
  @Override public void action( final SetParam setParam ) throws Exception
  {
    MethodAdapter adapter = this.getMethod( setParam );
    if( setParam.getThis() != null )
    {
      adapter.setThis( setParam.getThis() );
    }
    if( setParam.getClassId() != null )
    {
      adapter.setClassId( setParam.getClassId() );
    }
    // Every parameter's qual must name a feature of the target method, otherwise
    // ValueErrorException is thrown with the qual. Parameters already handled stay set. With no
    // parameters, only this and class id are applied.
    for( final Parameter p : setParam.getParameters() )
    {
        // Проверка параметра на наличие в LIFE
        MetaMethodFeature dst = adapter.getMethod().getFeature( p.getQual() );
        if (dst==null)
          throw new ValueErrorException("'"+ p.getQual() + "'");
        // Нужно отмечать грид, перед его обновянием в refresh() чтобы он не
        // перетёр выставленные в первом цикле значения
        if( !adapter.isInited() ) adapter.refresh( false, true );
        
        // The value string is parsed into a source method id, a kind and a qual. That source
        // method is fetched from MethodStack before the switch, for every kind.
        Object src_value = null;

        // приводим форматы sql2
        Values.SetParamFeature feature = Values.identifyFeature( p.getValue() );

        // Получаем метод, посредством которого заполняем данные
        IMethod methodAdapter = MethodStack.get().getMethodAdapter(feature.metod_id);
        
        // Формируем значение параметра для адаптера, в зависимости от типа.
        switch(feature.type)
        {
          case PAR:
          case VAR:
          case UNKNOWN:
            // UNKNOWN is handled like PAR and VAR: the value is read from the named feature of the
            // source method, which must be an IBaseMethod.
            MetaMethodFeature src = ((IBaseMethod) methodAdapter).getMethod().getFeature(feature.qual);
            src_value = ((IBaseMethod)methodAdapter).getFeatureValue( src, null, null );
            break;
          case RES :
            src_value = ((IBaseMethod)methodAdapter).getResultAsObject();
            break;
            
          default:
            // Any other kind copies the raw parameter value unchanged.
            src_value = p.getValue();
            break;
        }
        
        adapter.setFeatureValue( dst, null, null, src_value );
    }
  }
  
  @Override public void action(PlpCall plpCall) throws Exception
  {
	  MethodInterface methodInterface = this.getMethod(plpCall);
	  for(final Parameter p : plpCall.getParameters())
	  {
		  // The qual is mapped through MethodInterface.getParamName to find the feature. The
		  // unmapped qual is still passed as the third argument when setting the value. A missing
		  // feature stops the loop with NotImplemented, after the earlier parameters have been
		  // set.
		  MetaMethodFeature feature = methodInterface.getMethod().getFeature(MethodInterface.getParamName(p.getQual()));
		  if(feature != null)
		  {
			  methodInterface.setFeatureValue(feature, null, p.getQual(), p.getValue());
		  }
		  else
		  {
			  throw new NotImplemented("Unsupported PLPCALL.");
		  }
	  }
  }

  @Override public void action( final Set set ) throws Exception
  {
    MethodAdapter adapter = getMethod( set );

    // установим thisid, но не окажется ли он противоречим с classid не известно, 
    // по этому для veiwer'a не будем ставить the$$id, если установлен classid (тоже потенциально проблема)
    // то нам придется переинициализировать метод snap'ом. Но если classId не известно, то возьмется из TheClassOfViewedObject 
    // (она нужна только для viewerItem), то возьмем id из того, что передал сторона формы
    boolean IsNeedSetIdCLassId = true;
    // The flag is false only when the class id passes isClassIdHas$$$ and message or info is null.
    // Example: a marked class id with both message and info set keeps the flag true. A marked id
    // with a null info makes it false, so this and class id are then not applied. An unmarked id
    // keeps it true.
    if ( MethodUtils.isClassIdHas$$$( set.getClassId() ) && ((set.getMessage() != null) && (set.getInfo() != null)) ) //новая или старая запись
      IsNeedSetIdCLassId = true;
    else if (MethodUtils.isClassIdHas$$$( set.getClassId() ))
      IsNeedSetIdCLassId = false;
      
    if( (set.getThis() != null) && IsNeedSetIdCLassId )
    {
      adapter.setThis( set.getThis() );
    }
    if( set.getInfo() != null )
    {
      adapter.setInfo( set.getInfo() );
      // An info of NEXT, in any case, re-refreshes an already initialised adapter with both flags
      // false.
      if( adapter.isInited() && "NEXT".equalsIgnoreCase( set.getInfo() ) )
      {
        adapter.refresh( false, false );
      }
    }
    if( set.getLockClear() != null )
    {
      // бит 1 снимает признак вызова из другого метода, бит 2 включает режим только для чтения
      Number LockClear = new Number( set.getLockClear() );
      // Worked values: LockClear 3 gives called-from-another-method false and read-only true.
      // LockClear 0 gives called-from-another-method true and read-only false.
      adapter.setCalledFromAnotherMethod(Boolean.not(standard.bitand(LockClear,  Number.ONE() ).gt(0)).getValue());
      adapter.setReadOnly( standard.bitand( LockClear, new Number(2) ).gt(0).booleanValue() );
    }
    if( set.getClassId() != null && IsNeedSetIdCLassId )
    {
      adapter.setClassId( set.getClassId() );
    }
    if( set.getMessage() != null )
    {
      adapter.setMessage( set.getMessage() );
    }
    
    if( set.getClassLock() != null )
    {
      adapter.setLockObjectClassId( set.getClassLock() );
    }
      
    if( set.getDebugLevel() != null )
    {
      adapter.setDebugLevel( set.getDebugLevel() );
    }
    // обработка группы параметров.
    for( final Parameter p : set.getParameters() )
    {
      // Scalar settings above are applied before any parameter. Grid-event parameters run their
      // handler against the adapter, while the others set a control value by qual.
      if( p.isGridEvent() )
      {
        // парсинг + конструирование
        p.getGridEvent().run( adapter );
      }
      else 
      {
        adapter.setControlValueByQual( p.getQual(), p.getValue() );  
      }
    }

  }

  @Override
  public String convertErrorMessage(CoreRuntimeException e)
  {
    String res = "";
    final int MAX_LENGTH = 4000;
    
    if(e == null)
    {
      return "";
    }
    
    // When the cause is an SQLException, a single-line message is returned as is, before the
    // length cap.
    if(e.getCause() != null && e.getCause() instanceof SQLException)
    {
      String[] lines = e.getMessage().split("\n");
      
      if(lines.length <= 1)
      {
        return e.getMessage();
      }
      
      String line = lines[1];
      
      String output = "";
      String stack = "";
      boolean found = false;
      
      for (int i = 0; i < lines.length; i++)
      {
        if(found) {
          stack = stack + (stack.length() > 0 ? "\n" : "") + lines[i];
        } else {
          output =  output + (i > 0 ? "\n" : "") + lines[i];
        }
        
        // The test looks at the second line for every i, not lines[i]. If that line starts with
        // ORA-, the first line becomes the output and all later lines become the stack. Otherwise
        // every line goes to the output and the stack stays empty. Example: "Err\nORA-1\nORA-2"
        // gives output "Err" and stack "ORA-1\nORA-2".
        if(!found && line.indexOf("ORA-") == 0) 
        {
          found = true;
        }
      }
    
      res =  output + "\nERROR_STACK:\n" + stack;
      
    }
    else 
    {
       res =  e.getMessage() + "\nERROR_STACK:\n" + CallStackUtil.getCallStackAsString(e.getStackTrace());
    }
    // Results longer than MAX_LENGTH are cut to their first MAX_LENGTH-1 characters, so 3999.
    if(res != null && res.length() > MAX_LENGTH)
    {
      res = res.substring(0, MAX_LENGTH-1);
    }
    
    return res;
  }
  @Override public String getEngineName()
  {
    return "JAVA" ;
  }
  
  @Override public void createInputFiles(final Scripts script)
  {
    log.debug("Создание файлов, необходимых для воспроизведения теста на СП ТЯ2");
    // The script's file count or id is passed to Loader as a long.
    Loader.createFiles(script.getFiles().getLongValue());
  }

  @Override public void removeInputFiles(Scripts script)
  {
    log.debug("Удаление файлов, необходимых для воспроизведения теста на СП ТЯ2");
    Loader.removeFiles(script.getFiles().getLongValue());
  }

  @Override
  public void sendResultFiles(Long session,Number sc_test, Number repl_id)
  {
    // If Player.API reports that the interface version lacks file sending, the method logs an
    // error and returns without uploading anything.
    if(!Player.API("4.6"))
    {
      log.error(String.format("Текущая версия интерфейса(%s) не имеет функций отправки файлов", Player.getAPIVersion().getStringVersion() ) );
      return;
    }
    log.debug("Отправка Файлов, созданных во время выполнения теста на СП ТЯ2, на сервер БД для сравнения");
    Loader.uploadFiles(session, sc_test, repl_id);
  }
  
}
